/*
 * Manages rows of FACP_DSALES_SERIES, where each row links a document key to one series code,
 * using DocKey objects. The DocKey fields map to columns as follows: entityCode to GENENT_CODE,
 * subentCode to GENSUB_CODE, schemaCode to SCHVIS_CODE, contractCode to FACSEQ_SEQUENCY (written
 * unquoted), hcoType to FACHSA_TYPE, visitCode to INVITM_CODE and debtSequence to FACDSE_CODE.
 * loadRecords lists the series codes under a key without debtSequence, while countRecords,
 * insertRecord and deleteRecords work on the full seven-column key. updateSequence moves rows
 * stored with sequence -1 to a real sequence.
 */
package app.sales;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.core.DeviceUtils;

public final class SalesSeriesDao extends DocKey {
    /**
     * Appended to by the count, insert and delete methods; updateSequence replaces its whole
     * content instead.
     */
    public static String lastError = "";

    /**
     * The filter ignores debtSequence and returns one entry per series code, in code order;
     * contractCode is put into the SQL unquoted, as in buildWhere.
     */
    public static DocKey[] loadRecords(SQLiteDatabase db, DocKey where) {
        DocKey result[] = new DocKey[0];
        String sql = "SELECT FACDSE_CODE FROM FACP_DSALES_SERIES WHERE "
                + " GENENT_CODE = '" + quoteSql(where.entityCode) + "'"
                + " AND GENSUB_CODE = '" + quoteSql(where.subentCode) + "'"
                + " AND SCHVIS_CODE = '" + quoteSql(where.schemaCode) + "'"
                + " AND FACSEQ_SEQUENCY = " + where.contractCode
                + " AND FACHSA_TYPE = '" + quoteSql(where.hcoType) + "' "
                + " AND INVITM_CODE = '" + quoteSql(where.visitCode) + "'"
                + " ORDER BY FACDSE_CODE";
        try {
            Cursor cur = db.rawQuery(sql, null);
            result = new DocKey[cur.getCount()];
            if (result.length > 0) {
                int i = 0;
                while (cur.moveToNext()) {
                    try {
                        result[i] = new DocKey();
                        // Key fields are copied from the filter, so only debtSequence differs
                        // between entries.
                        result[i].entityCode = where.entityCode;
                        result[i].subentCode = where.subentCode;
                        result[i].schemaCode = where.schemaCode;
                        result[i].contractCode = where.contractCode;
                        result[i].hcoType = where.hcoType;
                        result[i].visitCode = where.visitCode;
                        result[i].debtSequence = DeviceUtils.toStringSafe(cur.getString(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A row that fails to read stays in the array: schemaCode is cleared and
                        // visitCode (the item) carries the exception text.
                        result[i].schemaCode = "";
                        result[i].visitCode = e.toString();
                    }
                    i++;
                }
            }
            cur.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Matches all seven key columns, the series (debtSequence) included. A value that is a number is put into the
     * SQL without quotes.
     */
    public static String buildWhere(DocKey templateCode) {
        String where = " GENENT_CODE = '" + quoteSql(templateCode.entityCode) + "'"
                + " AND GENSUB_CODE = '" + quoteSql(templateCode.subentCode) + "'"
                + " AND SCHVIS_CODE = '" + quoteSql(templateCode.schemaCode) + "'"
                + " AND FACSEQ_SEQUENCY = " + templateCode.contractCode
                + " AND FACHSA_TYPE = '" + quoteSql(templateCode.hcoType) + "' "
                + " AND INVITM_CODE = '" + quoteSql(templateCode.visitCode) + "'"
                + " AND FACDSE_CODE = '" + quoteSql(templateCode.debtSequence) + "' ";
        return where;
    }//buildWhere


    /**
     * Returns -1 when the query fails; otherwise returns the number of rows matching all seven
     * columns, so 0 means the series is not yet stored for this key.
     */
    public static int countRecords(DocKey where, SQLiteDatabase db) {
        int rc = -1;
        try {
            String sql = "SELECT COUNT(*) FROM FACP_DSALES_SERIES WHERE " + buildWhere(where);
            Cursor cur = db.rawQuery(sql, null);
            if (cur.moveToNext()) {
                rc = cur.getInt(0);
            }
            cur.close();
        } catch (Exception ex) {
            lastError += "Excepcion contando: " + ex;
        }
        return rc;
    }//countRecords


    /**
     * Returns true when insertOrThrow gives a row id; a constraint failure is caught, added to
     * lastError, and reported as false.
     */
    public static boolean insertRecord(DocKey templateCode, SQLiteDatabase db) {
        boolean result = false;
        long id = -1;
        try {
            ContentValues cv = new ContentValues();
            cv.put("GENENT_CODE", templateCode.entityCode);
            cv.put("GENSUB_CODE", templateCode.subentCode);
            cv.put("SCHVIS_CODE", templateCode.schemaCode);
            cv.put("FACSEQ_SEQUENCY", templateCode.contractCode);
            // The key carries no contact: SCHCON_CODE (NOT NULL in the table) is stored empty and
            // FACDSE_STATE as SQL NULL.
            cv.put("SCHCON_CODE", "");
            cv.put("FACHSA_TYPE", templateCode.hcoType);
            cv.put("INVITM_CODE", templateCode.visitCode);
            cv.put("FACDSE_CODE", templateCode.debtSequence);
            // Each insert is stamped with the current UTC time, not a value taken from the key.
            cv.put("FACDSE_DATMOD", DeviceUtils.getIsoDateTimeUtc());
            cv.put("FACDSE_STATE", (String) null);
            id = db.insertOrThrow("FACP_DSALES_SERIES", null, cv);
        } catch (Exception ex) {
            ex.printStackTrace();
            lastError += ex;
        }
        if (id != -1) result = true;
        return result;
    }//insertRecord


    /**
     * Returns true only when exactly one row was deleted; deleting nothing returns false.
     */
    public static boolean deleteRecords(DocKey where, SQLiteDatabase db) {
        boolean result = false;
        int rows = 0;
        try {
            rows = db.delete("FACP_DSALES_SERIES", buildWhere(where), null);
        } catch (Exception ex) {
            ex.printStackTrace();
            lastError += ex;
        }
        if (rows == 1) result = true;
        return result;
    }//deleteRecords


    /**
     * Only rows with FACSEQ_SEQUENCY=-1 for this entity, sub and schema change. Because sequence
     * is a double, 42 is written as "FACSEQ_SEQUENCY=42.0". Returns true whenever execSQL does not
     * throw, even if no row matched.
     */
    public static boolean updateSequence(String genCode, String subCode, String codMO, double sequence, SQLiteDatabase db) {
        boolean result = false;
        try {
            String sql = "UPDATE FACP_DSALES_SERIES"
                    + " SET FACSEQ_SEQUENCY=" + sequence + ","
                    + "FACDSE_DATMOD='" + DeviceUtils.getIsoDateTimeUtc() + "'"
                    + " WHERE GENENT_CODE = '" + quoteSql(genCode) + "' "
                    + " AND GENSUB_CODE = '" + quoteSql(subCode) + "'"
                    + " AND SCHVIS_CODE = '" + quoteSql(codMO) + "'"
                    + " AND FACSEQ_SEQUENCY=-1 ";
            db.execSQL(sql);
            result = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Replaces any earlier text rather than appending to it; getMessage can return null.
            lastError = ex.getMessage();
        }
        return result;
    }//updateSequence

    // Doubles single quotes so a value stays inside its SQL string literal
    private static String quoteSql(String value) {
        // A null value becomes the text null.
        return String.valueOf(value).replace("'", "''");
    }//quoteSql


}//SalesSeriesDao
