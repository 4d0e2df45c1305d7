/*
 * Plain holder pairing a category code with its display name.
 */
package app.sales;

public class Category {

    // atributos
    public String categoryCode;
    public String categoryName;

}
