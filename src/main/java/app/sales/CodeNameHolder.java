/*
 * Holds a string name and code pair with no behaviour.
 */
package app.sales;

public class CodeNameHolder {
    public String name;
    public String code;
}
