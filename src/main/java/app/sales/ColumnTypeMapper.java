package app.sales;

public final class ColumnTypeMapper {
    public String columnName;
    public boolean primaryKey;
    public int sqlType;

    /**
     * Matches case-insensitive substrings in order: text kinds give 0, int 1, numeric 2, blob or
     * image 3, anything else -1. E.g. "VARCHAR(20)", "nchar" and "date" give 0, "BIGINT" gives 1 and
     * "double" gives 2. "datetime" hits the first check before any later ones.
     */
    public final int getAffinity(String type) {
        String title = type.toLowerCase();
        if (title.contains("char") || title.contains("text") || title.contains("date")) {
            return 0;
        }
        if (title.contains("int") || title.contains("integer")) {
            return 1;
        }
        if (title.contains("numeric") || title.contains("double") || title.contains("real") || title.contains("number")) {
            return 2;
        }
        if (title.contains("image") || title.contains("blob")) {
            return 3;
        }
        return -1;
    }
}
