package app.contacts;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;
import app.sales.ClientRecord;
import app.sales.ItemInfo;
import app.sales.ItemSummary;

/**
 * Document sequences of a visitor in FACR_SEQUENCY, one row per entity, sub-entity, visitor
 * (FACSEQ_ID), document type (FACSEQ_TDOC, e.g. "CO" receipts, "OR" orders) and FACSEQ_TYPE.
 */
public final class ContactQueries {
    public static String lastError = "";

    /**
     * The stored sequence (FACSEQ_SEQUENCY) of the visitor's document type; -1 when there is none
     * or the query fails.
     */
    public static int getNextSequence(String entCode, String subCode, String visitorCode, String docType, SQLiteDatabase db) {
        int result = -1;
        try {
            Cursor cursor = db.rawQuery("SELECT MAX(FACSEQ_SEQUENCY) FROM FACR_SEQUENCY WHERE GENENT_CODE=? AND GENSUB_CODE=? AND FACSEQ_ID=? AND FACSEQ_TDOC=?",
                    new String[]{String.valueOf(entCode), String.valueOf(subCode), String.valueOf(visitorCode), String.valueOf(docType)});
            if (cursor.moveToNext() && !cursor.isNull(0)) {
                result = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            lastError += e;
        }
        return result;
    }

    /**
     * Stores record.amount as the sequence of the visitor (schvisCode) for the document type in
     * record.date and the FACSEQ_TYPE in record.code: updates the row, or inserts it when missing.
     * True when one row was written.
     */
    public static boolean updateClientRecord(ClientRecord record, SQLiteDatabase db) {
        try {
            ContentValues values = new ContentValues();
            values.put("FACSEQ_SEQUENCY", record.amount);
            values.put("FACSEQ_STATE", record.state);
            values.put("FACSEQ_MODIFIED", DeviceUtils.getIsoDateTimeUtc());
            String[] key = {String.valueOf(record.genentCode), String.valueOf(record.gensubCode), String.valueOf(record.schvisCode),
                    String.valueOf(record.date), String.valueOf(record.code)};
            int rows = db.update("FACR_SEQUENCY", values,
                    "GENENT_CODE=? AND GENSUB_CODE=? AND FACSEQ_ID=? AND FACSEQ_TDOC=? AND FACSEQ_TYPE=?", key);
            if (rows == 0) {
                values.put("GENENT_CODE", record.genentCode);
                values.put("GENSUB_CODE", record.gensubCode);
                values.put("FACSEQ_ID", record.schvisCode);
                values.put("FACSEQ_TDOC", record.date);
                values.put("FACSEQ_TYPE", record.code);
                return db.insertOrThrow("FACR_SEQUENCY", null, values) != -1;
            }
            return rows == 1;
        } catch (Exception e) {
            lastError += e;
            return false;
        }
    }

    /**
     * Readies CXCM_MODEPAY for the payment-mode spinner, which reads one row per position: an index
     * on entity, state and order keeps those lookups cheap.
     */
    public static void preparePaymentModes(SQLiteDatabase db, String entCode) {
        try {
            db.execSQL("CREATE INDEX IF NOT EXISTS IDX_CXCM_MODEPAY_ORDER ON CXCM_MODEPAY (GENENT_CODE, CXCPAY_STATE, CXCPAY_ORDER)");
        } catch (Exception e) {
            lastError += e;
        }
    }

    /**
     * The position-th active payment mode of the entity in CXCPAY_ORDER order: code CXCPAY_CODE,
     * name CXCPAY_NAME and quantity CXCPAY_TPAY (the payment kind). Empty when there is none.
     */
    public static ItemInfo getPaymentMode(SQLiteDatabase db, String entCode, int position) {
        ItemInfo item = new ItemInfo();
        Cursor cursor = db.rawQuery("SELECT CXCPAY_CODE, CXCPAY_NAME, CXCPAY_TPAY FROM CXCM_MODEPAY WHERE GENENT_CODE=? AND CXCPAY_STATE = 'A' ORDER BY CXCPAY_ORDER, CXCPAY_CODE LIMIT 1 OFFSET ?",
                new String[]{String.valueOf(entCode), String.valueOf(position)});
        if (cursor.moveToNext()) {
            item.code = DeviceUtils.toStringSafe(cursor.getString(0));
            item.name = DeviceUtils.toStringSafe(cursor.getString(1));
            item.quantity = cursor.getInt(2);
        }
        cursor.close();
        return item;
    }

    /**
     * Every active payment mode of the entity, in the order getPaymentMode reads them; an empty
     * array when there is none.
     */
    public static ItemInfo[] getPayTools(SQLiteDatabase db, String entCode) {
        ItemInfo[] items = new ItemInfo[0];
        try {
            Cursor cursor = db.rawQuery("SELECT CXCPAY_CODE, CXCPAY_NAME, CXCPAY_TPAY FROM CXCM_MODEPAY WHERE GENENT_CODE=? AND CXCPAY_STATE = 'A' ORDER BY CXCPAY_ORDER, CXCPAY_CODE",
                    new String[]{String.valueOf(entCode)});
            items = new ItemInfo[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext()) {
                items[i] = new ItemInfo();
                items[i].code = DeviceUtils.toStringSafe(cursor.getString(0));
                items[i].name = DeviceUtils.toStringSafe(cursor.getString(1));
                items[i].quantity = cursor.getInt(2);
                i++;
            }
            cursor.close();
        } catch (Exception e) {
            lastError += e;
        }
        return items;
    }

    // Error text shown by SCHP_OTHERJOB_VIS when insertItemSummary fails.
    public static final String SAVE_ERROR = "Error al insertar registro de tarea";

    /**
     * Inserts the agent's other-job row (SCHP_OTHERJOB_VIS) that SCHP_OTHERJOB_VIS.saveOtherJobVis
     * builds; TrackingHelper.updateOtherJobVis later closes it with the same key
     * (code, name, description, sequence, type). Returns true when the row was inserted.
     */
    public static boolean insertItemSummary(SQLiteDatabase db, ItemSummary job) {
        ContentValues values = new ContentValues();
        values.put("GENENT_CODE", job.code);
        values.put("GENSUB_CODE", job.name);
        values.put("SCHVIS_CODE", job.description);
        values.put("SCHOJV_CODE", job.sequence);
        values.put("SCHOPV_SINCE", job.type);
        values.put("SCHOPV_OBS", job.visitCode);
        values.put("SCHOPV_TYPE", job.state);
        values.put("SCHVTH_SINCE", job.note);
        values.put("SCHVTD_SINCE", job.modifiedDate);
        values.put("SCHOPV_VER", job.createdDate);
        values.put("SCHOPV_SCRCRT", job.itemCode);
        values.put("SCHOPV_DATMOD", DeviceUtils.getIsoDateTimeUtc());
        return db.insert("SCHP_OTHERJOB_VIS", null, values) != -1;
    }
}
