/*
 * Finds the active price rows of one promotion header whose quantity range contains a given amount
 * and returns their price, percent discount and stPrice.
 */
package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class PromoPriceQuery extends PromoPriceRow {
    // Buscar promo por grupo empresa, id de cabecera y cantidad
    public static PromoPriceRow[] findPromoPrices(SQLiteDatabase db, String genentCode, int headerId, double amount) {
        // Both bounds are inclusive: an amount of 12 matches ranges 10 to 20 and 12 to 15 but not
        // 13 to 20. The header id and the amount are concatenated, the amount as Java's double
        // text such as 12.0.
        String query = "SELECT * FROM INVM_DPROM_ESC_EX  " +
                "WHERE INVDPE_STATE='A' AND GENENT_CODE=? AND INVHPR_CODE=" +
                headerId + " AND INVDPE_QTYMN<=" + amount + " AND INVDPE_QTYMX>=" + amount;
        PromoPriceRow[] result = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[]{String.valueOf(genentCode)});
            final int size = cursor.getCount();
            int pos = 0;
            result = new PromoPriceRow[size];
            while (cursor.moveToNext()) {
                result[pos] = new PromoPriceRow();
                // These reads are discarded; only the three fields set below are filled.
                cursor.getString(cursor.getColumnIndex("GENENT_CODE"));
                cursor.getInt(cursor.getColumnIndex("INVHPR_CODE"));
                cursor.getInt(cursor.getColumnIndex("INVHPE_CODE"));
                cursor.getInt(cursor.getColumnIndex("INVDPE_LINE"));
                result[pos].price = cursor.getDouble(cursor.getColumnIndex("INVDPE_PRICE"));
                result[pos].percentDiscount = cursor.getDouble(cursor.getColumnIndex("INVDPE_PDSCT"));
                cursor.getDouble(cursor.getColumnIndex("INVDPE_VDSCT"));
                String stPrice = cursor.getString(cursor.getColumnIndex("INVDPE_STPRICE"));
                result[pos].stPrice = stPrice;
                pos++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns null, even after some rows were read, and the finally block
            // closes the cursor on every path once it exists.
            result = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }
}
