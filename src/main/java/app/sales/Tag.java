package app.sales;

/**
 * One line of a detail list: a caption (value) and its content (key); size 1 marks a caption-only
 * line.
 */
public class Tag {
    public String key;
    public String value;
    public int size;
}
