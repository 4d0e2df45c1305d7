/*
 * Works with the collection header table CXCP_HCOLLECT and counts rows in the two detail tables
 * CXCP_DCOLLECT and CXCP_DOCCOLLE. A header is identified by six columns: general code, sub code,
 * contract code, scheme code, type and receipt sequence. maxReceiptNumber finds the highest
 * receipt in use, and saveChargeRecord inserts a header. The count methods count the detail rows
 * under a header, and the update methods write those counts back into the header together with a
 * new UTC modified stamp. Failures in count, insert and update are appended to the static
 * lastError; maxReceiptNumber only prints its failure.
 */
package app.sales;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.core.DeviceUtils;

public final class CollectionDao2 extends ChargeRecord {

    /**
     * Shared by every caller and only ever appended to, so messages from different calls run
     * together.
     */
    public static String lastError = "";


    /**
     * The parameter conentCode is compared to SCHVIS_CODE; no contract column is used. Returns -1
     * only when the query throws or returns no row.
     */
    public static int maxReceiptNumber(String genentCode, String gensubCode, String conentCode, SQLiteDatabase db) {
        int result = -1;
        try {
            String cql = "SELECT max(FACSEQ_RECEIPT) FROM CXCP_HCOLLECT WHERE "
                    + "GENENT_CODE = '" + quoteSql(genentCode) + "'"
                    + " AND GENSUB_CODE = '" + quoteSql(gensubCode) + "' "
                    + " AND SCHVIS_CODE = '" + quoteSql(conentCode) + "'";

            Cursor cur = db.rawQuery(cql, null);
            if (cur.moveToNext()) result = cur.getInt(0);
            cur.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }// maxReceiptNumber

    /**
     * entityCode is matched against SCHCON_CODE and visiteCode against SCHVIS_CODE. receiptNumber
     * goes into the SQL unquoted, so 12 gives "FACSEQ_RECEIPT = 12". Returns -1 on failure.
     */
    public static int countDetail(String genentCode, String gensubCodep, String entityCode, String visiteCode,
                           int receiptNumber, String crRecType, SQLiteDatabase db) {
        int rc = -1;
        try {
            String where = " GENENT_CODE = '" + quoteSql(genentCode) + "'"
                    + " and   GENSUB_CODE = '" + quoteSql(gensubCodep) + "'"
                    + " and  SCHCON_CODE = '" + quoteSql(entityCode) + "'"
                    + " and SCHVIS_CODE = '" + quoteSql(visiteCode) + "'"
                    + " and CXCHCO_TYPE = '" + quoteSql(crRecType) + "'"
                    + " and  FACSEQ_RECEIPT = " + receiptNumber;
            String sql = "SELECT COUNT(*) FROM CXCP_DCOLLECT WHERE " + where;
            Cursor cur = db.rawQuery(sql, null);
            if (cur.moveToNext()) {
                rc = cur.getInt(0);
            }
            cur.close();
        } catch (Exception ex) {
            lastError += "Excepcion contando: " + ex;
        }
        return rc;
    }//countDetail


    /**
     * Uses the same six-column key as countDetail but counts rows in CXCP_DOCCOLLE; returns -1 on
     * failure.
     */
    public static int countDocCollect(String genentCode, String gensubCodep, String entityCode, String visiteCode,
                               int receiptNumber, String crRecType, SQLiteDatabase db) {
        int rc = -1;

        try {

            String where = " GENENT_CODE = '" + quoteSql(genentCode) + "'"
                    + " and   GENSUB_CODE = '" + quoteSql(gensubCodep) + "'"
                    + " and  SCHCON_CODE = '" + quoteSql(entityCode) + "'"
                    + " and SCHVIS_CODE = '" + quoteSql(visiteCode) + "'"
                    + " and CXCHCO_TYPE = '" + quoteSql(crRecType) + "'"
                    + " and  FACSEQ_RECEIPT = " + receiptNumber;
            String sql = "SELECT COUNT(*) FROM CXCP_DOCCOLLE WHERE " + where;
            Cursor cur = db.rawQuery(sql, null);
            if (cur.moveToNext()) {
                rc = cur.getInt(0);
            }
            cur.close();
        } catch (Exception ex) {
            lastError += "Excepcion contando: " + ex;
        }


        return rc;
    }//countDocCollect

    /**
     * Inserts one header row. The two count columns are not set here, so they keep the table
     * default until updateCountDetail, updateCountOcc or updateCounts runs with the same six key
     * values. Returns true when insertOrThrow gives a row id.
     */
    public static boolean saveChargeRecord(ChargeRecord rec, SQLiteDatabase db) {
        boolean result = false;
        long id = -1;
        try {
            ContentValues cv = new ContentValues();
            cv.put("GENENT_CODE", rec.generalCode);
            cv.put("GENSUB_CODE", rec.subCode);
            cv.put("SCHCON_CODE", rec.contractCode);
            cv.put("SCHVIS_CODE", rec.schemeCode);
            cv.put("FACSEQ_RECEIPT", rec.receiptSeq);
            cv.put("CXCHCO_TYPE", rec.typeCode);
            cv.put("CXCHCO_AMOUNT", rec.amount);
            cv.put("CXCHCO_NRECEIPT", rec.receiptNumber);
            cv.put("CXCHCO_DATE", rec.dateText);
            cv.put("CXCHCO_STATE", rec.state);
            // The cast selects ContentValues.put(String, String), because a bare null would match
            // several put overloads and not compile; STUP, SCRCRT, WHOPAY and ERRUP are always
            // stored as SQL NULL.
            cv.put("CXCHCO_STUP", (String) null);
            cv.put("CXCHCO_MODIFIED", DeviceUtils.getIsoDateTimeUtc());
            cv.put("CXCHCO_SCRCRT", (String) null);
            cv.put("SCHTAH_SINCE", rec.tahSince);
            cv.put("SCHTAD_SINCE", rec.tadSince);
            cv.put("CXCHCO_WHOPAY", (String) null);
            cv.put("CXCHCO_ERRUP", (String) null);
            cv.put("CXCHCO_OBS", rec.observations);
            cv.put("CXCHCO_ADDMAIL", rec.addMail);
            cv.put("CXCHCO_VER", rec.version);
            // The cash sequence is always stored as 0, whatever the record holds.
            cv.put("FACSEQ_CASHC", 0);
            cv.put("CXCDEB_FILTER", rec.debtFilter);
            cv.put("CXCHCO_SIGN", rec.sign);
            id = db.insertOrThrow("CXCP_HCOLLECT", null, cv);
        } catch (Exception ex) {
            ex.printStackTrace();
            lastError += ex;
        }

        if (id != -1) result = true;
        return result;
    }//saveChargeRecord

    /**
     * Sets only CXCHCO_COUNTDCOL plus the modified stamp. Returns true only when exactly one
     * header matches the six-column key.
     */
    public static boolean updateCountDetail(String genentCode, String gensubCode, String conentCode,
                                     String visiteCode, int receiptSeq, String typeCode,
                                     int countDetail, SQLiteDatabase db) {
        boolean result = false;
        int rc = -1;
        try {
            ContentValues cv = new ContentValues();
            cv.put("CXCHCO_COUNTDCOL", countDetail);
            cv.put("CXCHCO_MODIFIED", DeviceUtils.getIsoDateTimeUtc());

            String where = " GENENT_CODE = '" + quoteSql(genentCode) + "'"
                    + " and   GENSUB_CODE = '" + quoteSql(gensubCode) + "'"
                    + " and  SCHCON_CODE = '" + quoteSql(conentCode) + "'"
                    + " and SCHVIS_CODE = '" + quoteSql(visiteCode) + "'"
                    + " and CXCHCO_TYPE = '" + quoteSql(typeCode) + "'"
                    + " and  FACSEQ_RECEIPT = " + receiptSeq;

            rc = db.update("CXCP_HCOLLECT", cv, where, null);


        } catch (Exception ex) {
            ex.printStackTrace();
            lastError += ex;
        }
        if (rc == 1) result = true;
        return result;
    }

    /**
     * Writes both counts in a single update, so they share one modified stamp; for example,
     * countDetail 3 and countDocCollect 1 store 3 and 1 on the one matching header.
     */
    public static boolean updateCounts(String genentCode, String gensubCode, String conentCode,
                                String visiteCode, int receiptSeq, String typeCode,
                                int countDetail, int countDocCollect, SQLiteDatabase db) {
        boolean result = false;
        int rc = -1;
        try {
            ContentValues cv = new ContentValues();
            cv.put("CXCHCO_COUNTDCOL", countDetail);
            cv.put("CXCHCO_COUNTDOCC", countDocCollect);
            cv.put("CXCHCO_MODIFIED", DeviceUtils.getIsoDateTimeUtc());

            String where = " GENENT_CODE = '" + quoteSql(genentCode) + "'"
                    + " and   GENSUB_CODE = '" + quoteSql(gensubCode) + "'"
                    + " and  SCHCON_CODE = '" + quoteSql(conentCode) + "'"
                    + " and SCHVIS_CODE = '" + quoteSql(visiteCode) + "'"
                    + " and CXCHCO_TYPE = '" + quoteSql(typeCode) + "'"
                    + " and  FACSEQ_RECEIPT = " + receiptSeq;

            rc = db.update("CXCP_HCOLLECT", cv, where, null);


        } catch (Exception ex) {
            ex.printStackTrace();
            lastError += ex;
        }
        if (rc == 1) result = true;
        return result;
    }

    /**
     * Sets only CXCHCO_COUNTDOCC plus the modified stamp; returns true only when exactly one row
     * matched.
     */
    public static boolean updateCountOcc(String genentCode, String gensubCode, String conentCode,
                                  String visiteCode, int receiptSeq, String typeCode,
                                  int countDocCol, SQLiteDatabase db) {
        boolean result = false;
        int rc = -1;
        try {
            ContentValues cv = new ContentValues();
            cv.put("CXCHCO_COUNTDOCC", countDocCol);
            cv.put("CXCHCO_MODIFIED", DeviceUtils.getIsoDateTimeUtc());

            String where = " GENENT_CODE = '" + quoteSql(genentCode) + "'"
                    + " and   GENSUB_CODE = '" + quoteSql(gensubCode) + "'"
                    + " and  SCHCON_CODE = '" + quoteSql(conentCode) + "'"
                    + " and SCHVIS_CODE = '" + quoteSql(visiteCode) + "'"
                    + " and CXCHCO_TYPE = '" + quoteSql(typeCode) + "'"
                    + " and  FACSEQ_RECEIPT = " + receiptSeq;

            rc = db.update("CXCP_HCOLLECT", cv, where, null);


        } catch (Exception ex) {
            ex.printStackTrace();
            lastError += ex;
        }
        if (rc == 1) result = true;
        return result;
    }

    // Doubles single quotes so a value stays inside its SQL string literal
    private static String quoteSql(String value) {
        // A null value becomes the text null, so it never matches a NULL column.
        return String.valueOf(value).replace("'", "''");
    }//quoteSql


}//CollectionDao2
