/*
 * Reads and updates MSGP_NOTIFY rows scoped by GENENT_CODE, GENSUB_CODE and SCHVIS_CODE, using
 * SeriesEntry as a generic carrier for listed notifications. The two counters differ only in the
 * states they accept. listNotifications returns rows newest first with an optional text filter,
 * and rejectNotification sets one row's state to 'R'. Failures are caught and recorded in the
 * shared static errorLog rather than thrown.
 */
package app.sales;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;

public final class NotifyDao extends SeriesEntry {

    /**
     * Static and shared by all callers; messages are appended to it and never cleared in this
     * class.
     */
    public static String errorLog = "";

    /*
     * Contar notificaciones
     */
    public static int countRejectable(String genentCode, String gensubCode, String schvisCode, SQLiteDatabase db) {
        int result;
        String sql = "SELECT COUNT(*)"
                + " FROM MSGP_NOTIFY "
                + "WHERE GENENT_CODE=?"
                + " AND GENSUB_CODE=? and SCHVIS_CODE=?"
                + " AND MSGNOT_STATE in ('A','R')";
        // Stays -1 if the query fails, so callers can tell an error from a real count of 0.
        result = -1;
        try {
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(genentCode),
                    String.valueOf(gensubCode), String.valueOf(schvisCode)});
            if (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            errorLog += "Excepcion contando: " + e;
            result = -1;
        }
        return result;
    }

    /**
     * Same query as countRejectable, but it counts only state 'A' and leaves out rejected rows.
     */
    public static int countActive(String genentCode, String gensubCode, String schvisCode, SQLiteDatabase db) {
        int result;
        String sql;

        sql = "SELECT COUNT(*)"
                + " FROM MSGP_NOTIFY "
                + "WHERE GENENT_CODE=?"
                + " AND GENSUB_CODE=? and SCHVIS_CODE=?"
                + " AND MSGNOT_STATE='A'";
        result = -1;
        try {
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(genentCode),
                    String.valueOf(gensubCode), String.valueOf(schvisCode)});
            if (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            errorLog += "Excepcion contando: " + e;
            result = -1;
        }
        return result;
    }

    /*
     * Listar notificaciones
     */
    public static SeriesEntry[] listNotifications(String genentCode, String gensubCode, String schvisCode, String filter, SQLiteDatabase db) {
        SeriesEntry[] result = new SeriesEntry[0];
        String sql;

        // An empty filter lists all; otherwise the subject or the message must contain it.
        sql = "SELECT MSGNOT_DATE,MSGNOT_SUBJECT,MSGNOT_MESSAGE,MSGNOT_STATE FROM MSGP_NOTIFY"
                + " WHERE GENENT_CODE=? AND GENSUB_CODE=?"
                + " and SCHVIS_CODE=? AND MSGNOT_STATE IN ('A','R')"
                + " AND (?='' OR MSGNOT_SUBJECT LIKE ? OR MSGNOT_MESSAGE LIKE ?)"
                + " ORDER BY MSGNOT_DATE DESC";
        try {
            // filter is bound three times: once raw for the empty test and twice wrapped in % for
            // substring LIKE matches, so "abc" becomes "%abc%"; a % or _ typed in the filter also
            // acts as a wildcard.
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(genentCode),
                    String.valueOf(gensubCode), String.valueOf(schvisCode), filter, "%" + filter + "%", "%" + filter + "%"});
            int rowCount = cursor.getCount();
            result = new SeriesEntry[rowCount];
            if (rowCount > 0) {
                int i = 0;
                while (cursor.moveToNext()) {
                    try {
                        result[i] = new SeriesEntry();
                        // Columns map onto unrelated SeriesEntry names: date into sequence,
                        // subject into typeCode, message into itemCode and state into seriesCode.
                        result[i].sequence = DeviceUtils.toStringSafe(cursor.getString(0));
                        result[i].typeCode = DeviceUtils.toStringSafe(cursor.getString(1));
                        result[i].itemCode = DeviceUtils.toStringSafe(cursor.getString(2));
                        result[i].seriesCode = DeviceUtils.toStringSafe(cursor.getString(3));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A row that fails to read is kept, marked with typeCode "error" and with
                        // the exception text in itemCode.
                        result[i].typeCode = "error";
                        result[i].itemCode = e.toString();
                    }
                    i++;
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            errorLog += "Excepcion listando: " + e;
            result = new SeriesEntry[0];
        }
        return result;
    }

    /*
     * Cambiar el estado de una notificación a 'R'
     */
    public static boolean rejectNotification(SeriesEntry full, SQLiteDatabase db) {
        boolean ok;
        int result;
        ContentValues row;
        String where;

        try {
            row = new ContentValues();
            row.put("MSGNOT_STATE", "R");
            where = " GENENT_CODE = ? AND GENSUB_CODE = ? AND SCHVIS_CODE = ? AND MSGNOT_DATE = ?";
            // MSGNOT_DATE is matched against sequence, which is where listNotifications puts the
            // date; that listing does not fill entityCode, subCode or scheduleCode, so the caller
            // must set them first.
            result = db.update("MSGP_NOTIFY", row, where, new String[]{String.valueOf(full.entityCode),
                    String.valueOf(full.subCode), String.valueOf(full.scheduleCode),
                    String.valueOf(full.sequence)});
        } catch (Exception e) {
            e.printStackTrace();
            errorLog += e.getMessage();
            result = 0;
        }
        // Success means exactly one row changed; zero matches or several matches both give false.
        ok = (result == 1);
        return ok;
    }

    // condición de búsqueda de la notificación
    public static String notifyWhereClause(SeriesEntry log) {
        // Inline-literal form of the same four-column key; for example, codes E1, S1, V1 and
        // sequence D give GENENT_CODE = 'E1' AND GENSUB_CODE = 'S1' AND SCHVIS_CODE = 'V1' AND
        // MSGNOT_DATE='D'.
        StringBuilder builder = new StringBuilder();
        builder.append(" GENENT_CODE = '").append(log.entityCode).append("'");
        builder.append(" AND GENSUB_CODE = '").append(log.subCode).append("'");
        builder.append(" AND SCHVIS_CODE = '").append(log.scheduleCode).append("'");
        builder.append(" AND MSGNOT_DATE=");
        builder.append("'").append(log.sequence).append("'");
        return builder.toString();
    }

}
