package app.sales;

/**
 * One fixed spinner choice: an id and the title shown for it.
 */
public final class Choice {
    public int id;
    public String title;
}
