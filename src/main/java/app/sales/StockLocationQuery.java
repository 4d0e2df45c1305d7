package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Stock of one item per warehouse (INVR_ITM_STK joined with INVM_WH).
 */
public class StockLocationQuery {
    public String entityCode;
    public String itemCode;

    /**
     * Number of stock rows of the item in the entity and subsidiary.
     */
    public static int countStock(SQLiteDatabase db, String entityCode, String subCode, String itemCode) {
        return (int) firstValue(db, "SELECT COUNT(*) FROM INVR_ITM_STK WHERE GENENT_CODE=? AND GENSUB_CODE=? AND INVITM_CODE=?",
                0, entityCode, subCode, itemCode);
    }

    /** The same count under the name the promotion screen calls it by. */
    public static int countByLocation(SQLiteDatabase db, String entityCode, String subCode, String itemCode) {
        return countStock(db, entityCode, subCode, itemCode);
    }

    /**
     * The first column of the query's first row, or fallback when there is no row or the query
     * fails. Each value is bound as its text, a null one as the text null.
     */
    static double firstValue(SQLiteDatabase db, String sql, double fallback, Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            if (cursor.moveToFirst()) {
                return cursor.getDouble(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fallback;
    }

    /**
     * One line per active warehouse holding the item: code, name and its stock as subtotal.
     * Null when the query fails.
     */
    public SubtotalLine[] loadByLocation(SQLiteDatabase db) {
        SubtotalLine[] lines = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT s.INVWAH_CODE,w.INVWAH_NAME,SUM(s.INVSTK_STOCK) FROM INVR_ITM_STK s"
                    + " inner join INVM_WH w on s.GENENT_CODE=w.GENENT_CODE and s.GENSUB_CODE=w.GENSUB_CODE"
                    + " and s.INVWAH_CODE=w.INVWAH_CODE"
                    + " WHERE s.GENENT_CODE=? AND s.INVITM_CODE=? AND coalesce(w.INVWAH_STATE,'A')='A'"
                    + " GROUP BY s.INVWAH_CODE,w.INVWAH_NAME ORDER BY w.INVWAH_NAME",
                    new String[]{entityCode, itemCode});
            lines = new SubtotalLine[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext()) {
                SubtotalLine line = new SubtotalLine();
                line.code = cursor.getString(0);
                line.name = cursor.getString(1);
                line.subtotal = cursor.getDouble(2);
                lines[i++] = line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            lines = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lines;
    }

    /**
     * Stock of the item in one warehouse of the entity and subsidiary (INVSTK_STOCK), or -1 when
     * there is no stock row or the query fails. The contact code does not change the stock.
     */
    public static double getStockQty(SQLiteDatabase db, String entityCode, String subCode, String itemCode,
                                     String warehouseCode, String contactCode) {
        return firstValue(db, "SELECT INVSTK_STOCK FROM INVR_ITM_STK WHERE GENENT_CODE=? AND GENSUB_CODE=? AND INVITM_CODE=? AND INVWAH_CODE=?",
                -1, entityCode, subCode, itemCode, warehouseCode);
    }
}
