/*
 * Inserts or updates one row of INVP_ITM_COMM keyed by five TruckSummary fields. saveComment
 * counts rows matching the WHERE text from buildWhere, inserts when none exist, updates the
 * non-key columns when exactly one exists, and returns false otherwise. Errors are appended to the
 * shared static lastError instead of being thrown.
 */
package app.sales;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;

public final class ItemCommentSaver
        extends TruckSummary {

    /**
     * saveComment only appends to it, so messages from successive calls run together.
     */
    public static String lastError = "";

    public static boolean saveComment(TruckSummary comment, SQLiteDatabase db) {
        boolean result = false;
        // Stays -1 only when the count query throws, since COUNT(*) without GROUP BY returns
        // exactly one row; -1 then selects the error branch.
        int count = -1;

        try {
            String query = "SELECT COUNT(*) FROM INVP_ITM_COMM WHERE " + buildWhere(comment);
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToNext())
                count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            lastError += "Excepcion contando: " + e;
            count = -1;
        }


        if (count == 0) {
            long id = -1;

            try {
                ContentValues cv = new ContentValues();
                // Datos llave
                cv.put("GENENT_CODE", comment.code);
                // TruckSummary fields are reused: name holds GENSUB_CODE, date the visit code, value
                // the item code and plate the comment date.
                cv.put("GENSUB_CODE", comment.name);
                cv.put("SCHVIS_CODE", comment.date);
                cv.put("INVITM_CODE", comment.value);
                cv.put("INVCOM_DATE", comment.plate);
                // Otros datos
                cv.put("INVCOM_OBS", comment.remark);
                cv.put("INVCOM_STATE", comment.category);
                cv.put("INVCOM_DATMOD", DeviceUtils.getIsoDateTimeUtc());

                // insertOrThrow throws rather than returning -1 on a failed insert, so the catch
                // is what sets id to -1 and makes the result false.
                id = db.insertOrThrow("INVP_ITM_COMM", null, cv);

            } catch (Exception e) {
                lastError += e;
                id = -1;
            }

            result = (id != -1);

        } else if (count == 1) {

            int record = 0;

            try {

                // Only the non-key columns are written; the key columns already match because the
                // same buildWhere selects the row.
                ContentValues cv = new ContentValues();
                // Otros datos
                cv.put("INVCOM_OBS", comment.remark);
                cv.put("INVCOM_STATE", comment.category);
                cv.put("INVCOM_DATMOD", DeviceUtils.getIsoDateTimeUtc());

                record = db.update("INVP_ITM_COMM", cv, buildWhere(comment), null);
            } catch (Exception e) {
                lastError += e;
                record = 0;
            }

            // update returns the number of rows changed, so true needs exactly one.
            result = (record == 1);

        } else {
            // Se encontro mas de un registro
            if (count > 1) {
                lastError += "Se ah detectado mas de un registro";
            }
            // Error al contar el registro
            else if (count == -1) {
                lastError += "Error al contar el registro";
            }
            // For example a count of 2 appends the duplicate message and -1 the counting-error
            // message; both return false without writing anything.
            result = false;
        }
        return result;
    }

    public static String buildWhere(TruckSummary item) {
        String where = " GENENT_CODE = '" + escape(item.code) + "' "
                + "AND GENSUB_CODE = '" + escape(item.name) + "' "
                + "AND SCHVIS_CODE = '" + escape(item.date) + "' "
                + "AND INVITM_CODE = '" + escape(item.value) + "' "
                + "AND INVCOM_DATE='" + escape(item.plate) + "'";
        return where;
    }

    // Escapa comillas simples para el literal SQL
    private static String escape(String value) {
        // Doubling single quotes keeps the value inside its literal, e.g. it's becomes it''s; a
        // null value becomes the text null via String.valueOf.
        return String.valueOf(value).replace("'", "''");
    }

}
