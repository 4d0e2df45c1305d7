/*
 * Reads item relations from INVR_ITM_SUB for one entity, keeping only rows in state A.
 * countRelated counts rows naming the item in INVREL_ITEM, while listRelated lists rows whose
 * INVITM_CODE is the item, so the two look at opposite sides of the relation.
 */
package app.sales;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;

public final class RelatedItemDao extends LabelRecord {
    /**
     * Returns -1 when the query fails; the exception is swallowed without logging.
     */
    public static int countRelated(String entityCode, String itemCode, SQLiteDatabase db) {
        Cursor cursor;
        int cont = -1;
        try {
            cursor = db.rawQuery("SELECT count(*) FROM INVR_ITM_SUB stk WHERE  stk.GENENT_CODE = ? and stk.INVREL_ITEM = ? and stk.INVREL_STATE = 'A' ",
                    new String[]{String.valueOf(entityCode), String.valueOf(itemCode)});
            if (cursor.moveToNext()) {
                cont = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            try {
                e.getMessage();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return cont;
    }

    /**
     * Lint's Range check, raised because getColumnIndex can return -1, is suppressed; every named
     * column is in the select list. Returns null when no rows match or the query fails; the array
     * is sized from getCount, and the inner join drops relations whose related item has no
     * INVM_ITEMS row.
     */
    @SuppressLint("Range")
    public static LabelRecord[] listRelated(String entityCode, String itemCode, SQLiteDatabase db) {
        Cursor cursor = null;
        LabelRecord[] results = null;
        try {
            cursor = db.rawQuery("SELECT stk.GENENT_CODE,stk.INVITM_CODE,stk.INVREL_ITEM,i.INVITM_NAME,stk.INVREL_TYPE,stk.INVREL_STATE FROM INVR_ITM_SUB stk inner join INVM_ITEMS i on stk.GENENT_CODE=i.GENENT_CODE AND stk.INVREL_ITEM=i.INVITM_CODE WHERE stk.GENENT_CODE = ? and stk.INVITM_CODE = ? and stk.INVREL_STATE = 'A' ",
                    new String[]{String.valueOf(entityCode), String.valueOf(itemCode)});
            int count = cursor.getCount();
            if (count > 0) {
                results = new LabelRecord[count];
                for (int i = 0; cursor.moveToNext(); i++) {
                    results[i] = new LabelRecord();
                    // entity, item and state columns are read but not kept
                    DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("GENENT_CODE")));
                    DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("INVITM_CODE")));
                    // code holds the related item, name its master-table name and detail the
                    // relation type.
                    results[i].code = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("INVREL_ITEM")));
                    results[i].name = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("INVITM_NAME")));
                    DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("INVREL_STATE")));
                    results[i].detail = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("INVREL_TYPE")));
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return results;
    }
}
