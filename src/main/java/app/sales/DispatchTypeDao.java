/*
 * Lists the active dispatch types an entity may use: types whose FACTDI_STEXC is 0 or null, plus
 * types granted by an active policy row valid at the current time. UNION merges both sets,
 * dropping duplicate rows, and the result is sorted by FACTDI_STDEF descending, then by name. The
 * full SQL is stored in lastSql before it runs. A failure appends its message and the SQL to
 * lastError and returns null, not an empty array.
 */
package app.sales;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;

public final class DispatchTypeDao extends ProductInfo {
    public static String lastError = "";
    public static String lastSql = "";

    /**
     * Seven arguments bind in order: the entity code twice (once per UNION branch), then SCHCT3,
     * the three SCHDCO ids and SCHCT2. A null id is bound as "%", so it matches only wildcard
     * policy rows; a null SCHCT3 or SCHCT2 code is bound as the text "null".
     */
    public static ProductInfo[] listDispatchTypes(SQLiteDatabase db, String defaultCode, String schdcoId, String schdcoIdSub, String schdcoIdGrp, String schct2Code, String schct3Code) {
        ProductInfo[] list = null;
        String query = "SELECT GENENT_CODE,FACTDI_CODE,FACTDI_NAME,coalesce(FACTDI_STEXC,0) as FACTDI_STEXC,FACTDI_STDEF FROM FACM_TDISPATCH "
                + "WHERE GENENT_CODE=? and coalesce(FACTDI_STEXC,0)=0 and FACTDI_STATE='A' ";

        query += " UNION ";

        // Policy rows must belong to the entity, be active with an active type, and have the
        // current UTC time from SQLite datetime() between their since and until columns, compared
        // as text. Each filter column must equal the argument or hold '%'.
        String where = " Where"
                + " dpr.GENENT_CODE = tdi.GENENT_CODE"
                + " AND dpr.FACTDI_CODE = tdi.FACTDI_CODE "
                + " AND dpr.GENENT_CODE = ? "
                + " AND tdi.FACTDI_STATE = 'A'"
                + " AND dpr.FACPTD_STATE = 'A'"
                + " AND datetime() BETWEEN dpr.FACPTD_SINCE AND dpr.FACPTD_UNTIL"
                + " AND (dpr.SCHCT3_CODE = ? OR dpr.SCHCT3_CODE = '%')"
                + " AND (dpr.SCHDCO_ID = ? OR dpr.SCHDCO_ID = '%')"
                + " AND (dpr.SCHDCO_IDSUB = ? OR dpr.SCHDCO_IDSUB = '%')"
                + " AND (dpr.SCHDCO_IDGRP = ? OR dpr.SCHDCO_IDGRP = '%')"
                + " AND (dpr.SCHCT2_CODE = ? OR dpr.SCHCT2_CODE = '%')";

        where += " AND dpr.INVITM_CODE = '%' AND dpr.INVFAM_CODE = '%' AND dpr.INVSFA_CODE = '%'";

        // Forcing FACTDI_STEXC to 0 here makes a type found by both branches yield identical rows,
        // which UNION collapses to one.
        query += "SELECT tdi.GENENT_CODE,tdi.FACTDI_CODE,tdi.FACTDI_NAME,0 as FACTDI_STEXC,tdi.FACTDI_STDEF "
                + "FROM FACR_POLTDISPATCH dpr,FACM_TDISPATCH tdi"
                + where;
        query += " ORDER BY FACTDI_STDEF desc,FACTDI_NAME";
        lastSql = query;
        String[] args = {
                String.valueOf(defaultCode),
                String.valueOf(defaultCode),
                String.valueOf(schct3Code),
                schdcoId == null ? "%" : schdcoId,
                schdcoIdSub == null ? "%" : schdcoIdSub,
                schdcoIdGrp == null ? "%" : schdcoIdGrp,
                String.valueOf(schct2Code)};
        try {
            Cursor cursor = db.rawQuery(query, args);
            list = new ProductInfo[cursor.getCount()];

            int index = 0;
            if (list.length > 0) {

                while (cursor.moveToNext()) {
                    try {
                        list[index] = new ProductInfo();
                        // Columns are looked up by name, so the UNION aliases must keep these
                        // names. codeTwo gets the entity, colorId the FACTDI_STEXC value and pos
                        // the FACTDI_STDEF value.
                        list[index].codeTwo = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("GENENT_CODE")));
                        list[index].code = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("FACTDI_CODE")));
                        list[index].name = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("FACTDI_NAME")));
                        list[index].colorId = DeviceUtils.toIntSafe(cursor.getInt(cursor.getColumnIndex("FACTDI_STEXC")));
                        list[index].pos = DeviceUtils.toIntSafe(cursor.getInt(cursor.getColumnIndex("FACTDI_STDEF")));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        list[index].code = "";
                        list[index].name = ex.toString();
                    }
                    index++;
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            lastError = lastError + ex.getMessage() + ":" + query;
        }
        return list;
    }
}
