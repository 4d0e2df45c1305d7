/*
 * Queries INVM_SUBFAMILY for a count, one name by family and code, or the active subfamilies of a
 * family sorted by name. Failures are printed and produce a fallback value instead of an
 * exception; only listSubFamilies appends to lastError.
 */
package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;

public final class SubFamilyDao extends PairRecord {
    public static String lastError = "";

    /**
     * Counts every row regardless of state; -1 means the query failed.
     */
    public static int countSubFamilies(SQLiteDatabase db) {
        Cursor cursor;
        int response = -1;
        try {
            cursor = db.rawQuery("SELECT count(*) FROM INVM_SUBFAMILY", null);
            if (cursor.moveToNext()) {
                response = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return response;
    }

    /**
     * Returns Ninguno when family or code is empty, an empty string when no row matches or a null
     * argument throws, and otherwise the stored name.
     */
    public static String findSubFamilyName(SQLiteDatabase db, String family, String code) {
        Cursor cursor;
        String response = "";
        try {
            if (family.equals("") || family.length() == 0 || code.equals("") || code.length() == 0) {
                response = "Ninguno";
            } else {
                cursor = db.rawQuery("SELECT INVSFA_NAME FROM INVM_SUBFAMILY WHERE INVFAM_CODE = ? AND INVSFA_CODE = ?", new String[]{family, code});
                if (cursor.moveToNext()) {
                    response = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return response;
    }

    /**
     * Returns an empty array when the family has no active subfamilies and null when the query
     * itself fails. first holds INVSFA_CODE and second INVSFA_NAME; a row whose read fails keeps
     * an empty first and the exception text as second.
     */
    public static PairRecord[] listSubFamilies(SQLiteDatabase db, String family) {
        Cursor cursor;
        PairRecord[] sub = null;
        try {
            cursor = db.rawQuery("SELECT INVFAM_CODE,INVSFA_CODE,INVSFA_NAME FROM INVM_SUBFAMILY WHERE INVSFA_STATE='A' and INVFAM_CODE =? ORDER BY INVSFA_NAME ASC", new String[]{String.valueOf(family)});
            int count = cursor.getCount();
            sub = new PairRecord[count];
            if (count > 0) {
                for (int i = 0; cursor.moveToNext(); i++) {
                    try {
                        sub[i] = new PairRecord();
                        // the family code column is read but not kept
                        DeviceUtils.toStringSafe(cursor.getString(0));
                        sub[i].first = DeviceUtils.toStringSafe(cursor.getString(1));
                        sub[i].second = DeviceUtils.toStringSafe(cursor.getString(2));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        sub[i].first = "";
                        sub[i].second = ex.toString();
                    }
                }
            }
            cursor.close();
        } catch (Exception ex2) {
            ex2.printStackTrace();
            lastError += "Excepcion consultando: " + ex2.getMessage();
        }
        return sub;
    }
}
