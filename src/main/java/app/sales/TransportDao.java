/*
 * Reads the active transports of one entity from DISM_TRANSPORT into Transport objects sorted by
 * DISTRA_NAME. findTransports returns all of them, and findTransportsByCity returns only those
 * with an active DISR_TRANSCITY link to the given city. Both bind their values as parameters and
 * return a list that is never null. The list is empty when nothing matches and holds the rows read
 * so far if an exception occurs.
 */
package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class TransportDao extends Transport {

    public static ArrayList<Transport> findTransportsByCity(SQLiteDatabase db, String genentCode, String cityCode) {
        ArrayList<Transport> transports = new ArrayList<>();
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT DISTRA_CODE,DISTRA_NAME FROM DISM_TRANSPORT t WHERE DISTRA_STATE='A' ");
            sb.append("AND GENENT_CODE=? ");
            // The subquery correlates on the outer row's GENENT_CODE through alias t, so a city
            // link counts only within the same entity.
            sb.append("AND DISTRA_CODE in (select DISTRA_CODE FROM DISR_TRANSCITY c where c.GENENT_CODE=t.GENENT_CODE AND DISTRC_STATE='A'");
            sb.append("  AND SCHDCO_CITY=?) ");
            String sql = sb.append("ORDER BY DISTRA_NAME ").toString();

            // Arguments bind in order: genentCode to the outer GENENT_CODE and cityCode to
            // SCHDCO_CITY.
            Cursor cursor = db.rawQuery(sql, new String[]{genentCode, cityCode});
            while (cursor.moveToNext()) {
                Transport transport = new Transport();
                transport.code = cursor.getString(0);
                transport.name = cursor.getString(1);
                transports.add(transport);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return transports;
    }

    public static ArrayList<Transport> findTransports(SQLiteDatabase db, String genentCode) {
        ArrayList<Transport> transports = new ArrayList<>();
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT DISTRA_CODE,DISTRA_NAME FROM DISM_TRANSPORT ");
            sb.append("WHERE DISTRA_STATE='A' ");
            sb.append("AND GENENT_CODE=? ");
            sb.append("ORDER BY DISTRA_NAME ");
            String sql = sb.toString();

            Cursor cursor = db.rawQuery(sql, new String[]{genentCode});
            while (cursor.moveToNext()) {
                // Column 0 is DISTRA_CODE and column 1 is DISTRA_NAME, following the SELECT list.
                Transport transport = new Transport();
                transport.code = cursor.getString(0);
                transport.name = cursor.getString(1);
                transports.add(transport);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return transports;
    }
}
