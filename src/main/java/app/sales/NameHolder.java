/*
 * Mutable holder of a single public name string, no behavior.
 */
package app.sales;

public final class NameHolder {
    public String name;
}
