/*
 * Pairs a string code with its display name.
 */
package app.sales;

public class CodeName {
    public String code;
    public String name;
}
