/*
 * Reads active rows (INVSUB_STATE 'A') of INVR_ITM_SUB for one entity. countStockRows counts the
 * rows whose INVSUB_ITEM matches the given code, while findStockItems matches INVITM_CODE and
 * joins INVM_ITEMS. findStockItems copies three columns of each row into a LabeledRecord. Both
 * methods are static and catch every exception, reporting failure as -1 or null.
 */
package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;

public final class InventoryStockDao extends LabeledRecord {
    /**
     * Returns -1 when the query fails, which keeps a failure apart from zero matching rows.
     */
    public static int countStockRows(String entityCode, String itemCode, SQLiteDatabase db) {
        int count = -1;
        try {
            Cursor cursor = db.rawQuery("SELECT count(*) FROM INVR_ITM_SUB stk WHERE  stk.GENENT_CODE = ? and stk.INVSUB_ITEM = ? and stk.INVSUB_STATE = 'A' ", new String[]{String.valueOf(entityCode), String.valueOf(itemCode)});
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            try {
                e.getMessage();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Columns are read by name, so the SELECT order can change without touching the reads; the
     * inner join drops stock rows whose INVSUB_ITEM has no INVM_ITEMS entry.
     */
    public static LabeledRecord[] findStockItems(String entityCode, String itemCode, SQLiteDatabase db) {
        // Stays null, not an empty array, when no row matches or the query throws.
        LabeledRecord[] records = null;
        try {
            Cursor cursor = db.rawQuery("SELECT stk.GENENT_CODE,stk.INVITM_CODE,stk.INVSUB_ITEM,i.INVITM_NAME,stk.INVSUB_TYPE,stk.INVSUB_STATE FROM INVR_ITM_SUB stk inner join INVM_ITEMS i on stk.GENENT_CODE=i.GENENT_CODE AND stk.INVSUB_ITEM=i.INVITM_CODE WHERE stk.GENENT_CODE = ? and stk.INVITM_CODE = ? and stk.INVSUB_STATE = 'A' ", new String[]{String.valueOf(entityCode), String.valueOf(itemCode)});
            int count = cursor.getCount();
            int i = 0;
            if (count > 0) {
                records = new LabeledRecord[count];
                while (cursor.moveToNext()) {
                    records[i] = new LabeledRecord();
                    // read but not kept on the record
                    DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("GENENT_CODE")));
                    DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("INVITM_CODE")));
                    records[i].name = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("INVSUB_ITEM")));
                    records[i].code = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("INVITM_NAME")));
                    // read but not kept on the record
                    DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("INVSUB_STATE")));
                    records[i].description = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("INVSUB_TYPE")));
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
