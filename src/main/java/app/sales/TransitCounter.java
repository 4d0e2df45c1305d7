package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Counts the active transit rows (INVR_ITMTRANSIT) of an item.
 */
public final class TransitCounter {

    /**
     * Number of active transit rows of the item, or 0 when the query fails.
     */
    public static int countTransit(String entityCode, String itemCode, SQLiteDatabase db) {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM INVR_ITMTRANSIT WHERE GENENT_CODE=? AND INVITM_CODE=? AND INVITT_STATE='A'",
                    new String[]{entityCode, itemCode});
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }
}
