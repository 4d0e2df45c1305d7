package app.survey;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;
import app.sales.BaseEntity;
import app.sales.StockLevel;

/**
 * Survey data access: the questions of a survey catalogue, the SURP_RESULT_HEAD header of a saved
 * form and the counts and values of the SURP_RESULT answers stored under it.
 */
public final class ContactQueries {

    private static final String HEAD_WHERE = " GENENT_CODE=? AND GENSUB_CODE=? AND SURRSH_DATE=? AND SCHCON_CODE=?"
            + " AND SURCAT_CODE=? AND SURRSH_TYPE=? ";

    private ContactQueries() { }

    private static String[] headArgs(BaseEntity head, String... more) {
        String[] args = new String[6 + more.length];
        args[0] = String.valueOf(head.genentCode);
        args[1] = String.valueOf(head.gensubCode);
        args[2] = String.valueOf(head.surrshDate);
        args[3] = String.valueOf(head.schconCode);
        args[4] = String.valueOf(head.surcatCode);
        args[5] = String.valueOf(head.headerCode);
        System.arraycopy(more, 0, args, 6, more.length);
        return args;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    /**
     * Names the key fields of the header (the SURP_RESULT_HEAD primary key) that are still empty,
     * comma separated; "" when the header is complete.
     */
    public static String getMissingHeaderFields(BaseEntity head) {
        StringBuilder missing = new StringBuilder();
        if (head == null) {
            return "GENENT_CODE,GENSUB_CODE,SURRSH_DATE,SCHCON_CODE,SURCAT_CODE,SURRSH_TYPE";
        }
        if (isEmpty(head.genentCode)) missing.append("GENENT_CODE,");
        if (isEmpty(head.gensubCode)) missing.append("GENSUB_CODE,");
        if (isEmpty(head.surrshDate)) missing.append("SURRSH_DATE,");
        if (isEmpty(head.schconCode)) missing.append("SCHCON_CODE,");
        if (head.surcatCode <= 0) missing.append("SURCAT_CODE,");
        if (isEmpty(head.headerCode)) missing.append("SURRSH_TYPE,");
        if (missing.length() > 0) {
            missing.setLength(missing.length() - 1);
        }
        return missing.toString();
    }

    /**
     * Inserts the header, or refreshes its state and time when it is already stored. Returns
     * false when the database refuses it.
     */
    public static boolean saveHeader(BaseEntity head, SQLiteDatabase db) {
        try {
            ContentValues values = new ContentValues();
            values.put("SURRSH_STATE", head.state);
            values.put("SURRSH_MODIFIED", DeviceUtils.getIsoDateTimeUtc());
            if (db.update("SURP_RESULT_HEAD", values, HEAD_WHERE, headArgs(head)) > 0) {
                return true;
            }
            values.put("GENENT_CODE", head.genentCode);
            values.put("GENSUB_CODE", head.gensubCode);
            values.put("SURRSH_DATE", head.surrshDate);
            values.put("SCHCON_CODE", head.schconCode);
            values.put("SURCAT_CODE", head.surcatCode);
            values.put("SURRSH_TYPE", head.headerCode);
            values.put("SCHVIS_CODE", head.schvisCode);
            values.put("SURRSH_OBSERV", head.observ);
            values.put("SURRSH_VER", head.version);
            return db.insertOrThrow("SURP_RESULT_HEAD", null, values) != -1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static int count(SQLiteDatabase db, String where, String[] args) {
        int result = -1;
        try {
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM SURP_RESULT WHERE " + where, args);
            if (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Answers saved under the header for one question; -1 when the query fails.
     */
    public static int countQuestions(BaseEntity head, SQLiteDatabase db, int surqueCode) {
        return count(db, HEAD_WHERE + " AND SURQUE_CODE=?", headArgs(head, String.valueOf(surqueCode)));
    }

    /**
     * Answers saved under the header for one question and one response; -1 when the query fails.
     */
    public static int countSavedResponses(BaseEntity head, SQLiteDatabase db, int surqueCode, int surresCode) {
        return count(db, HEAD_WHERE + " AND SURQUE_CODE=? AND SURRES_CODE=?",
                headArgs(head, String.valueOf(surqueCode), String.valueOf(surresCode)));
    }

    /**
     * The text saved as the answer to one question, "" when there is none.
     */
    public static String getSavedResponse(BaseEntity head, SQLiteDatabase db, int surqueCode) {
        String value = "";
        Cursor cursor = db.rawQuery("SELECT SURRSL_OBSERV FROM SURP_RESULT WHERE " + HEAD_WHERE + " AND SURQUE_CODE=?",
                headArgs(head, String.valueOf(surqueCode)));
        if (cursor.moveToNext()) {
            value = DeviceUtils.toStringSafe(cursor.getString(0));
        }
        cursor.close();
        return value;
    }

    /**
     * The saved forms of one customer and visitor, newest first: SURRSH_DATE, SURCAT_CODE,
     * SURCAT_HEADING and SURRSH_STATE. A non-empty date keeps only the forms of that day.
     */
    public static String buildSurveyResultQuery(String genentCode, String gensubCode, String schconCode,
                                                String schvisCode, String date) {
        StringBuilder sql = new StringBuilder(
                "SELECT h.SURRSH_DATE, h.SURCAT_CODE, IFNULL(c.SURCAT_HEADING,'') AS SURCAT_HEADING, h.SURRSH_STATE"
                        + " FROM SURP_RESULT_HEAD h LEFT JOIN SURM_CATALOG c ON c.SURCAT_CODE=h.SURCAT_CODE"
                        + " WHERE h.GENENT_CODE=").append(DatabaseUtils.sqlEscapeString(String.valueOf(genentCode)))
                .append(" AND h.GENSUB_CODE=").append(DatabaseUtils.sqlEscapeString(String.valueOf(gensubCode)))
                .append(" AND h.SCHCON_CODE=").append(DatabaseUtils.sqlEscapeString(String.valueOf(schconCode)))
                .append(" AND h.SCHVIS_CODE=").append(DatabaseUtils.sqlEscapeString(String.valueOf(schvisCode)));
        if (!isEmpty(date)) {
            sql.append(" AND substr(h.SURRSH_DATE,1,10)=").append(DatabaseUtils.sqlEscapeString(date.trim()));
        }
        return sql.append(" ORDER BY h.SURRSH_DATE DESC").toString();
    }

    /**
     * The active questions of a survey catalogue in their order: quantity holds SURQUE_CODE, unit
     * the heading, minQuantity SURQUE_TYPE, maxQuantity SURRCT_CODE and reference SURRCT_NAME.
     */
    public static StockLevel[] listStockLevels(SQLiteDatabase db, int surcatCode) {
        Cursor cursor = db.rawQuery("SELECT cq.SURQUE_CODE, q.SURQUE_HEADING, q.SURQUE_TYPE, cq.SURRCT_CODE,"
                + " IFNULL(rh.SURRCT_NAME,'') FROM SURR_CAT_QUESTION cq"
                + " INNER JOIN SURR_QUESTION q ON q.SURQUE_CODE=cq.SURQUE_CODE"
                + " LEFT JOIN SURR_RESPONSE_HEAD rh ON rh.SURRCT_CODE=cq.SURRCT_CODE"
                + " WHERE cq.SURCAT_CODE=? AND cq.SURCDE_STATE='A' AND q.SURQUE_STATE='A'"
                + " ORDER BY cq.SURCDE_ORDER, cq.SURQUE_CODE", new String[]{String.valueOf(surcatCode)});
        StockLevel[] levels = new StockLevel[cursor.getCount()];
        int i = 0;
        while (cursor.moveToNext()) {
            StockLevel level = new StockLevel();
            level.quantity = cursor.getInt(0);
            level.unit = DeviceUtils.toStringSafe(cursor.getString(1));
            level.minQuantity = cursor.getInt(2);
            level.maxQuantity = cursor.getInt(3);
            level.reference = DeviceUtils.toStringSafe(cursor.getString(4));
            levels[i++] = level;
        }
        cursor.close();
        return levels;
    }
}
