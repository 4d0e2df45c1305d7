package app.sales;

public final class ColumnTypeMapper {
    public String columnName;
    public boolean nullable;
    public int sqlType;

    /**
     * Matches case-insensitive substrings in order: text kinds give 0, int 1, numeric 2, blob or
     * image 3, anything else -1. E.g. "VARCHAR(20)" gives 0 and "BIGINT" gives 1. "datetime" hits
     * the first check before any later ones.
     */
    public final int getAffinity(String type) {
        String title = type.toLowerCase();
        if (title.contains("varchar") || title.contains("text") || title.contains("datetime")) {
            return 0;
        }
        if (title.contains("int") || title.contains("integer")) {
            return 1;
        }
        if (title.contains("numeric")) {
            return 2;
        }
        if (title.contains("image") || title.contains("blob")) {
            return 3;
        }
        return -1;
    }
}
