/*
 * Static count, read, insert and update helpers for DISP_TRUCK_CHK rows keyed by five CheckRecord
 * fields joined into literal SQL by buildWhere. Unlike ItemCommentSaver, no method here chooses
 * between insert and update, so the caller has to, for example from countChecks. Failures are
 * appended to the shared static lastError and reported through -1, null or false.
 */
package app.sales;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class TruckCheckStore
        extends CheckRecord {

    public static String lastError = "";

    public static int countChecks(CheckRecord check, SQLiteDatabase db) {
        // Returned as -1 only when the query throws, since COUNT(*) yields one row.
        int count = -1;
        try {
            String query = "SELECT COUNT(*) FROM DISP_TRUCK_CHK WHERE " + buildWhere(check);
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToNext())
                count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            lastError += "Excepcion contando: " + e;
            count = -1;
        }
        return count;
    }

    /**
     * Fills only value from the first matching row; the key and other fields of the returned
     * record stay null, and null also means no match or an error.
     */
    public static CheckRecord findCheck(CheckRecord check, SQLiteDatabase db) {
        CheckRecord mpt = null;
        try {
            String query = "SELECT * FROM DISP_TRUCK_CHK WHERE " + buildWhere(check);
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToNext()) {
                mpt = new CheckRecord();
                mpt.value = cursor.getInt(cursor.getColumnIndex("DISCCK_VALUE"));
            }
            cursor.close();
        } catch (Exception e) {
            lastError += "Excepcion contando: " + e;
            mpt = null;
        }
        return mpt;
    }

    public static boolean insertCheck(CheckRecord comment, SQLiteDatabase db) {
        boolean result = false;
        long id = -1;
        try {
            ContentValues cv = new ContentValues();
            // Datos llave
            cv.put("GENENT_CODE", comment.genentCode);
            cv.put("GENSUB_CODE", comment.gensubCode);
            cv.put("SCHVIS_CODE", comment.visitCode);
            cv.put("DISTRU_CODE", comment.distributorCode);
            cv.put("DISCCK_DATE", comment.date);
            cv.put("DISCCK_VALUE", comment.value);
            cv.put("DISCCK_STATE", comment.state);
            // remarks is not written; insertOrThrow throws on failure and the catch turns that
            // into false.
            id = db.insertOrThrow("DISP_TRUCK_CHK", null, cv);
        } catch (Exception e) {
            lastError += e;
            id = -1;
        }
        result = (id != -1);
        return result;
    }

    public static boolean updateCheck(CheckRecord record, SQLiteDatabase db) {
        boolean result = false;
        int count = 0;
        try {
            ContentValues cv = new ContentValues();
            // Otros datos
            cv.put("DISCCK_VALUE", record.value);
            // Only DISCCK_VALUE changes; true requires exactly one matching row, so zero or
            // duplicate matches both give false.
            count = db.update("DISP_TRUCK_CHK", cv, buildWhere(record), null);
        } catch (Exception e) {
            lastError += e;
            count = 0;
        }
        result = (count == 1);
        return result;
    }

    /**
     * Column order and the DISTRU_CODE term differ from ItemCommentSaver.buildWhere; values pass
     * through the same quote doubling, and a null field becomes the text null.
     */
    public static String buildWhere(CheckRecord record) {
        String where = " GENENT_CODE = '" + escape(record.genentCode) + "' "
                + "AND  GENSUB_CODE = '" + escape(record.gensubCode) + "' "
                + "AND  DISTRU_CODE = '" + escape(record.distributorCode) + "' "
                + "AND  SCHVIS_CODE = '" + escape(record.visitCode) + "' "
                + "AND  DISCCK_DATE = '" + escape(record.date) + "' ";
        return where;
    }

    // Escapa comillas simples para el literal SQL
    private static String escape(String value) {
        return String.valueOf(value).replace("'", "''");
    }
}
