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
        String lower = type.toLowerCase();
        if (lower.contains("char") || lower.contains("text") || lower.contains("date")) {
            return 0;
        }
        if (lower.contains("int") || lower.contains("integer")) {
            return 1;
        }
        if (lower.contains("numeric") || lower.contains("double") || lower.contains("real") || lower.contains("number")) {
            return 2;
        }
        if (lower.contains("image") || lower.contains("blob")) {
            return 3;
        }
        return -1;
    }
}
