package app.sales;

/**
 * One fixed spinner choice: an id, the title shown for it and a note (e.g. the column a
 * sort choice orders by).
 */
public final class Choice {
    public int id;
    public String title;
    public String note;
}
