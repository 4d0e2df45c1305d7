/*
 * Exposes a label, an integer count and a double weight through getters, while the fields
 * themselves stay public and writable.
 */
package app.sales;

public final class CountLabelWeight {
    public String label;
    public int count;
    public double weight;

    public final String getLabel() {
        return this.label;
    }

    public final int getCount() {
        return this.count;
    }

    public final double getWeight() {
        return this.weight;
    }
}
