/*
 * Reads active categories from FACM_CAT1 one at a time: first a count of the active rows, then a
 * load by zero-based position. A failed count is appended to the shared static errorLog and gives
 * -1. A failure while running the load query is only printed, and the returned category keeps a
 * null name. A failure while reading the row's columns puts the exception text in the name
 * instead.
 */
package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;

public final class CategoryQuery extends CategoryBase {
    public static String errorLog = "";

    public static int countCategories(SQLiteDatabase sqLiteDatabase) {
        try {
            Cursor cursor = sqLiteDatabase.rawQuery("SELECT COUNT(*) FROM FACM_CAT1 WHERE FACCT1_STATE='A'", null);
            // Gives -1 when the count query yields no row, which is the same value returned after
            // an exception.
            int count = cursor.moveToNext() ? cursor.getInt(0) : -1;
            cursor.close();
            return count;
        } catch (Exception exception) {
            StringBuilder sb = new StringBuilder();
            sb.append(errorLog);
            sb.append("Excepcion contando: ");
            sb.append(exception);
            errorLog = sb.toString();
            return -1;
        }
    }


    public static CategoryBase loadCategory(SQLiteDatabase sqLiteDatabase, int index) {
        CategoryBase category = new CategoryBase();
        try {
            // LIMIT ?,1 skips index rows and takes one, so index 0 is the first active category.
            // With no ORDER BY, the position follows whatever order SQLite returns.
            Cursor cursor = sqLiteDatabase.rawQuery("SELECT FACCT1_CODE,FACCT1_NAME,FACCT1_STATE FROM FACM_CAT1 WHERE FACCT1_STATE='A' LIMIT ?,1", new String[]{Integer.toString(index)});
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                try {
                    DeviceUtils.toStringSafe(cursor.getString(0));
                    category.name = DeviceUtils.toStringSafe(cursor.getString(1));
                    DeviceUtils.toStringSafe(cursor.getString(2));
                } catch (Exception exception) {
                    exception.printStackTrace();
                    // When a column read fails, the name field carries the exception text in place
                    // of a name.
                    category.name = exception.toString();
                }
            }
            cursor.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return category;
    }
}
