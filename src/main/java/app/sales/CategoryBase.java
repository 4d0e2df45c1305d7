/*
 * Base holder for a category, carrying only its name.
 */
package app.sales;

public class CategoryBase {
    public String name;
}
