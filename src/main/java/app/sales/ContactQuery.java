/*
 * Reads one contact's billing settings from SCHR_DCONTACT into a new ContactData. The static
 * method binds the three key codes as query arguments, walks every returned row and copies a
 * chosen subset of columns into the result, reading and dropping the rest. It never returns null:
 * with no rows, or when the query fails, the caller gets a ContactData with its field defaults,
 * and errors are only printed.
 */
package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;

public final class ContactQuery
        extends ContactData {

    /**
     * Each row overwrites the same object, so if the key matches several rows the values of the
     * last row read win; fields no row fills keep the defaults ContactData gives them.
     */
    public static ContactData findContact(SQLiteDatabase db, String genentCode, String gensubCode, String code) {
        ContactData billing = new ContactData();
        String sql = "SELECT * FROM SCHR_DCONTACT WHERE GENENT_CODE=? AND GENSUB_CODE=? AND SCHCON_CODE=?";
        try {
            // String.valueOf turns a null argument into the text "null", so a null code binds that
            // literal string rather than SQL NULL.
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(genentCode), String.valueOf(gensubCode), String.valueOf(code)});
            final int size = cursor.getCount();
            if (size > 0) {
                while (cursor.moveToNext()) {
                    // A failure while reading one row is printed and the loop goes on, so fields
                    // assigned before the failing read keep that row's values while later fields
                    // keep what an earlier row or the default left.
                    try {
                        // Solo se guardan algunas columnas; las demas se leen y se descartan
                        DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("GENENT_CODE")));
                        DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("GENSUB_CODE")));
                        DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHCON_CODE")));
                        DeviceUtils.parseSoapDouble(cursor.getDouble(cursor.getColumnIndex("SCHDCO_PDSCT")));
                        // Assignments follow the column named in getColumnIndex, and several
                        // fields take columns whose names differ from their own, so trace a field
                        // by its column here before changing the mapping.
                        billing.paymentDays = DeviceUtils.toIntSafe(cursor.getInt(cursor.getColumnIndex("SCHDCO_DAYFAC")));
                        DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHDCO_TYPE")));
                        billing.promoCode = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("INVPRO_CODE")));
                        billing.paymentCode = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("FACPAY_CODE")));
                        billing.cxcPaymentCode = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("CXCPAY_CODE")));

                        DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHDCO_DATEXP")));
                        DeviceUtils.parseSoapDouble(cursor.getDouble(cursor.getColumnIndex("SCHDCO_FSOLV")));
                        DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHDCO_DEBTDOC")));
                        DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHDCO_CXCSEGM")));
                        DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHDCO_CXCSTAG")));
                        DeviceUtils.toIntSafe(cursor.getInt(cursor.getColumnIndex("SCHDCO_CXCDPV")));
                        // The quota values are read as raw doubles, without the DeviceUtils helper
                        // used for the other numeric columns.
                        billing.quotaTotal = cursor.getDouble(cursor.getColumnIndex("SCHDCO_QUOTOTAL"));

                        // Read and discarded like the other unassigned columns; the read still has
                        // to succeed for the rest of the row to be copied.
                        cursor.getDouble(cursor.getColumnIndex("SCHDCO_QUOUSED"));

                        billing.quotaAvailable = cursor.getDouble(cursor.getColumnIndex("SCHDCO_QUOAVAIL"));
                        DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHDCO_ST_DVSA")));
                        billing.distributionCode = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("FACTDI_CODE")));
                        DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("FACADD_CODE")));
                        DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHDCO_STTAX")));

                        cursor.getDouble(cursor.getColumnIndex("SCHDCO_PMARGMN"));

                        DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHDCO_MARGEXC")));
                        billing.promoFlag = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHDCO_STPROM")));
                        billing.lockCatalog = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHDCO_STBLOCK")));
                        billing.departmentId = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHDCO_ID")));
                        billing.sucursalId = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHDCO_IDSUB")));
                        billing.officeId = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHDCO_IDGRP")));
                        billing.lineId3 = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHCT3_CODE")));
                        billing.lineId2 = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHCT2_CODE")));
                        billing.shelfState = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("FACPOS_CODE")));
                        billing.creditState = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHDCO_CITY")));
                        billing.stateText = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHDCO_DISGRP")));
                        billing.dateMod = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("INVGRH_CODE")));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            cursor.close();
        } catch (Exception e2) {
            // Query failures are only printed; the caller cannot tell them apart from a key with
            // no rows.
            e2.printStackTrace();
        }
        return billing;
    }
}
