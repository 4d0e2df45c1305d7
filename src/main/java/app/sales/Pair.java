package app.sales;

/**
 * A code and its label, as listed in spinners: left is the code and right the text shown.
 */
public final class Pair<L, R> {
    public L left;
    public R right;

    public Pair() {
    }

    public Pair(L left, R right) {
        this.left = left;
        this.right = right;
    }
}
