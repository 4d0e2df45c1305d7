package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Stock of one item per warehouse and batch (INVR_BATCH).
 */
public class BatchDao {

    /**
     * Number of batch rows of the item in the entity and subsidiary.
     */
    public static int countBatches(SQLiteDatabase db, String entityCode, String subCode, String itemCode) {
        return (int) StockLocationQuery.firstValue(db, "SELECT COUNT(*) FROM INVR_BATCH WHERE GENENT_CODE=? AND GENSUB_CODE=? AND INVITM_CODE=?",
                0, entityCode, subCode, itemCode);
    }

    /**
     * The batches of the item: code and name of the warehouse, the batch stock as amount and the
     * batch code as description.
     */
    public static DetailRecord[] queryBatches(SQLiteDatabase db, String entityCode, String subCode, String itemCode) {
        Cursor cursor = db.rawQuery("SELECT b.INVWAH_CODE,w.INVWAH_NAME,b.INVBAT_STK,b.INVBAT_CODE FROM INVR_BATCH b"
                + " left join INVM_WH w on b.GENENT_CODE=w.GENENT_CODE and b.GENSUB_CODE=w.GENSUB_CODE"
                + " and b.INVWAH_CODE=w.INVWAH_CODE"
                + " WHERE b.GENENT_CODE=? AND b.GENSUB_CODE=? AND b.INVITM_CODE=? ORDER BY b.INVWAH_CODE,b.INVBAT_CODE",
                new String[]{entityCode, subCode, itemCode});
        try {
            DetailRecord[] records = new DetailRecord[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext()) {
                DetailRecord record = new DetailRecord();
                record.code = cursor.getString(0);
                record.name = cursor.getString(1);
                record.amount = cursor.getDouble(2);
                record.description = cursor.getString(3);
                records[i++] = record;
            }
            return records;
        } finally {
            cursor.close();
        }
    }
}
