/*
 * Runs one SQLite query for active categories that have at least one active item, sorted by name,
 * and copies each row into a Category array through DeviceUtils.toStringSafe.
 */
package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;

/**
 * DAO para categorías de ítems.
 */
public final class CategoryDao2 extends Category {

    /*
     * listar categorías activas que tienen ítems activos
     */
    public static Category[] listCategories(SQLiteDatabase db) {
        Category[] records;
        String sql;

        // The result stays an empty array when the query throws before the real array is made.
        records = new Category[0];
        sql = "SELECT INVCT4_CODE,INVCT4_NAME FROM INVM_CAT4 WHERE INVCT4_STATE='A'"
                + " AND INVCT4_CODE in (select "
                + "INVCT4_CODE from INVM_ITEMS where INVITM_STATE='A' "
                + ""
                + ""
                + ""
                + ")"
                + " "
                + " ORDER BY INVCT4_NAME ASC";
        try {
            Cursor cursor = db.rawQuery(sql, null);
            int rowCount = cursor.getCount();
            // The array is sized from the row count first, so each moveToNext fills exactly slot
            // i.
            records = new Category[rowCount];
            if (rowCount > 0) {
                int i = 0;
                while (cursor.moveToNext()) {
                    try {
                        records[i] = new Category();
                        records[i].categoryCode = DeviceUtils.toStringSafe(cursor.getString(0));
                        records[i].categoryName = DeviceUtils.toStringSafe(cursor.getString(1));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A row that cannot be read stays in the array with an empty code and the
                        // exception text as its name.
                        records[i].categoryCode = "";
                        records[i].categoryName = e.toString();
                    }
                    i++;
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }

}
