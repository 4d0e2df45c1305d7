/*
 * Reads active areas that have at least one active item from the local SQLite store, sorted by
 * name, into an array of area records. The array is sized from the cursor row count before any row
 * is read. If the query itself fails, the empty array from the start comes back; a later failure
 * returns the array as far as it was filled.
 */
package app.sales;

import static app.core.DeviceUtils.toStringSafe;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class AreaDao extends AreaRecord {
    
    /**
     * Static, so no instance is needed even though the class extends the record type. The subquery
     * leaves out areas whose items are all inactive.
     */
    public static AreaRecord[] listAreas(SQLiteDatabase db) {
        AreaRecord[] list = new AreaRecord[0];
        try {
            String query="SELECT INVARE_CODE,INVARE_NAME FROM INVM_AREA WHERE INVARE_STATE='A' and INVARE_CODE IN (select INVARE_CODE from INVM_ITEMS WHERE INVITM_STATE='A') ORDER BY INVARE_NAME ASC";

            Cursor cursor = db.rawQuery(query, null);
            list = new AreaRecord[cursor.getCount()];

            int index=0;
            // On zero rows the loop is skipped and the zero-length array is returned.
            if (list.length > 0) {

                while (cursor.moveToNext()) {
                    try {
                        list[index] = new AreaRecord();
                        list[index].code = toStringSafe(cursor.getString(0));
                        list[index].name = toStringSafe(cursor.getString(1));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        list[index].code = "";
                        list[index].name = ex.toString();
                    }
                    ++index;
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }
}
