/*
 * Mutable pair of a code and a name, with no behavior.
 */
package app.sales;

public final class CodePair {
    public String code;
    public String name;
}
