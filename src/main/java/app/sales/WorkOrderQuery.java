/*
 * Reads active work orders from INVR_HWORDER for one entity. loadPriorityCodes lists the distinct
 * priority codes in use, and loadWorkOrder fetches one order by entity, priority and order code.
 * Both print and swallow errors. The list starts as an empty array and returns whatever was
 * filled, and the lookup returns null when no row matched or the query itself failed.
 */
package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class WorkOrderQuery extends WorkOrder {
    public static String[] loadPriorityCodes(String entityCode, SQLiteDatabase sqLiteDatabase) {
        String[] codes = new String[0];
        // distinct leaves one entry per priority code. There is no ORDER BY, so the array follows
        // the order SQLite returns.
        String sql = "SELECT distinct INVPRY_CODE FROM INVR_HWORDER  WHERE INVHWO_STATE='A' AND GENENT_CODE=?   ";
        try {
            Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(entityCode)});
            int count = cursor.getCount();
            codes = new String[count];
            int i = 0;
            // The i < count check keeps writes inside the array sized from getCount.
            while (cursor.moveToNext() && i < count) {
                codes[i] = cursor.getString(0);
                i++;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return codes;
    }

    public static WorkOrder loadWorkOrder(String entityCode, String priorityCode, String orderCode, SQLiteDatabase sqLiteDatabase) {
        String sql = "SELECT GENENT_CODE,INVPRY_CODE,INVHWO_CODE,INVHRQ_CODE,INVACT_CODE,INVWAH_CODE,INVWAH_ZONE,INVWAH_LOCAT FROM INVR_HWORDER WHERE INVHWO_STATE='A' AND GENENT_CODE=? AND INVPRY_CODE=? AND INVHWO_CODE=? ";
        WorkOrder workOrder = null;
        try {
            Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(entityCode), String.valueOf(priorityCode), String.valueOf(orderCode)});
            cursor.getCount();
            // Only the first matching row becomes a WorkOrder. Fields are read by position, so the
            // SELECT column order must match the assignments below.
            if (cursor.moveToNext()) {
                workOrder = new WorkOrder();
                cursor.getString(0);
                workOrder.priorityCode = cursor.getString(1);
                workOrder.orderCode = cursor.getString(2);
                workOrder.requestCode = cursor.getString(3);
                workOrder.activityCode = cursor.getString(4);
                workOrder.warehouseCode = cursor.getString(5);
                workOrder.zone = cursor.getString(6);
                workOrder.location = cursor.getString(7);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return workOrder;
    }
}
