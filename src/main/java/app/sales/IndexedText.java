package app.sales;

/**
 * Plain pairing of an integer code with its name.
 */
public final class IndexedText {
    public int code;
    public String name;
}
