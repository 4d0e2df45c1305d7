package app.sales;

/**
 * Plain pairing of an integer index with its text.
 */
public final class IndexedText {
    public int index;
    public String text;
}
