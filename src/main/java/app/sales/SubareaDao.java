/*
 * Lists the active subareas of one area that have at least one active assignment of an active
 * item, ordered by name. Each row becomes a ProductRef, with the area code in codeTwo. Errors
 * append to lastError, and a failing query returns null rather than an empty array.
 */
package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;

public final class SubareaDao extends ProductRef {
    public static String lastError = "";

    /**
     * The correlated subquery links each assignment to the outer subarea's area and code, so a
     * subarea whose items or assignments are all inactive is left out. A null areaCode is bound as
     * the text "null".
     */
    public static ProductRef[] listSubareas(SQLiteDatabase db, String areaCode) {
        ProductRef[] list = null;
        String query="SELECT INVARE_CODE,INVSAR_CODE,INVSAR_NAME FROM INVM_SUBAREA M "
                + "WHERE INVSAR_STATE='A' and INVARE_CODE =? "
                + " and INVSAR_CODE IN (SELECT app.INVSAR_CODE from INVR_ITM_APP app "
                + "INNER JOIN INVM_ITEMS i on i.GENENT_CODE=app.GENENT_CODE AND i.INVITM_CODE=app.INVITM_CODE "
                + "WHERE app.INVARE_CODE=m.INVARE_CODE AND app.INVSAR_CODE=m.INVSAR_CODE "
                + "AND INVITM_STATE='A' AND INVAPP_STATE='A') "
                + " ORDER BY INVSAR_NAME ASC";

        try {
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(areaCode)});
            list = new ProductRef[cursor.getCount()];

            int index = 0;
            // Zero rows give a zero-length array, not null.
            if (list.length > 0) {

                while (cursor.moveToNext()) {
                    try {
                        list[index] = new ProductRef();
                        list[index].codeTwo = DeviceUtils.toStringSafe(cursor.getString(0));
                        list[index].code = DeviceUtils.toStringSafe(cursor.getString(1));
                        list[index].name = DeviceUtils.toStringSafe(cursor.getString(2));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        list[index].code = "";
                        list[index].name = ex.toString();
                    }
                    index++;
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            lastError += "Excepcion consultando: " + ex;
        }
        return list;
    }
}
