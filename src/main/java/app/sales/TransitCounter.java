package app.sales;

import android.database.sqlite.SQLiteDatabase;

/**
 * Counts the active transit rows (INVR_ITMTRANSIT) of an item.
 */
public final class TransitCounter {

    /**
     * Number of active transit rows of the item, or 0 when the query fails.
     */
    public static int countTransit(String entityCode, String itemCode, SQLiteDatabase db) {
        return (int) StockLocationQuery.firstValue(db, "SELECT COUNT(*) FROM INVR_ITMTRANSIT WHERE GENENT_CODE=? AND INVITM_CODE=? AND INVITT_STATE='A'",
                0, entityCode, itemCode);
    }
}
