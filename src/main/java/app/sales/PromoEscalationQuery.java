/*
 * Lists the active bonus escalation rows for one promotion header and line, with the bonus item's
 * name, as TruckRecord objects.
 */
package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;

public final class PromoEscalationQuery extends TruckRecord {

    public static TruckRecord[] findEscalations(SQLiteDatabase db, String genentCode, int headerId, int rowId) {
        // The entity code is bound while the two ints are concatenated; the value of
        // DeviceUtils.getIsoDateTimeUtc() must fall inclusively between INVDPE_SINCE and
        // INVDPE_UNTIL, and rows without a positive bonus quantity are dropped.
        String query = "SELECT e.GENENT_CODE,e.INVHPR_ID,e.INVDPR_LINE,e.INVDPE_LINE,e.INVDPE_BONQTY,e.INVDPE_BONITM,i.INVITM_NAME as INVITM_NAME FROM INVM_DPROM_ESC e LEFT JOIN INVM_ITEMS i on e.GENENT_CODE=i.GENENT_CODE AND e.INVDPE_BONITM=i.INVITM_CODE WHERE INVDPE_STATE='A' AND e.GENENT_CODE=?"
                + " AND INVHPR_ID=" + headerId
                + " AND INVDPR_LINE=" + rowId
                + " AND " + " '" + DeviceUtils.getIsoDateTimeUtc() + "' BETWEEN e.INVDPE_SINCE AND e.INVDPE_UNTIL AND INVDPE_BONQTY>0";
        TruckRecord[] result = null;
        try {
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(genentCode)});
            final int size = cursor.getCount();

            int pos = 0;

            // Sized from getCount, so no match gives a zero-length array; an exception after this
            // point returns the partly filled array with null slots, while a failed query returns
            // null.
            result = new TruckRecord[size];

            while (cursor.moveToNext()) {

                result[pos] = new TruckRecord();

                result[pos].code = cursor.getString(cursor.getColumnIndex("GENENT_CODE"));
                // TruckRecord fields are reused: checkValue holds INVHPR_ID, checkDay INVDPR_LINE,
                // checkMonth INVDPE_LINE and checkTotal the bonus quantity.
                result[pos].checkValue = cursor.getInt(cursor.getColumnIndex("INVHPR_ID"));
                result[pos].checkDay = cursor.getInt(cursor.getColumnIndex("INVDPR_LINE"));
                result[pos].checkMonth = cursor.getInt(cursor.getColumnIndex("INVDPE_LINE"));
                result[pos].checkTotal = cursor.getInt(cursor.getColumnIndex("INVDPE_BONQTY"));
                result[pos].plate = cursor.getString(cursor.getColumnIndex("INVDPE_BONITM")); // Este es el ID del item de escalado
                // The LEFT JOIN keeps escalations whose bonus item is missing from INVM_ITEMS,
                // leaving name null.
                result[pos].name = cursor.getString(cursor.getColumnIndex("INVITM_NAME"));
                pos++;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
