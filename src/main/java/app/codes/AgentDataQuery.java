package app.codes;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.DeviceUtils;
import app.sales.Tag;

/**
 * Runs the sync scripts of each table (ICONR_TABLE_SCRIPT), and reads the indicator lines
 * of a visitor: the general report lines (SCHM_RPTGEN) with the
 * visitor's values (SCHR_RPTGEN_VIS).
 */
public final class AgentDataQuery {

    /** The scripts the last runQuery executed, or the upload query getUploadQuery found; "" when none. */
    public static String lastSql = "";
    /** The error of the last script that failed in runQuery. */
    public static String lastError = "";

    private static final Pattern PLACEHOLDER = Pattern.compile("\\?(tabletimestamp|versiontimestamp|user_id)\\?");

    private AgentDataQuery() {
    }

    /**
     * Runs the active sync scripts of one table and phase (ICONR_TABLE_SCRIPT rows of the version
     * with ICOSCR_TYP = type: 9/10 before and after the upload, 13/14 before and after the
     * download), in ICOSCR_CODE order. The placeholders ?tabletimestamp?, ?versiontimestamp? and
     * ?user_id? are bound as parameters to the table's and the version's timestamps and the visitor
     * code. False when a script fails.
     */
    public static boolean runQuery(SQLiteDatabase db, String coverCode, int tableCode, int type, String visitorCode,
                                   String tableTimestamp, String versionTimestamp) {
        lastSql = "";
        lastError = "";
        String[] scripts = findScripts(db, coverCode, tableCode, type);
        StringBuilder executed = new StringBuilder();
        try {
            for (String script : scripts) {
                // Each placeholder becomes a parameter bound to its value, in the order they appear.
                Matcher placeholder = PLACEHOLDER.matcher(script);
                StringBuffer sql = new StringBuffer();
                List<Object> values = new ArrayList<>();
                while (placeholder.find()) {
                    placeholder.appendReplacement(sql, "?");
                    String name = placeholder.group(1);
                    values.add(name.equals("tabletimestamp") ? tableTimestamp
                            : name.equals("versiontimestamp") ? versionTimestamp : String.valueOf(visitorCode));
                }
                placeholder.appendTail(sql);
                if (executed.length() > 0) executed.append('\n');
                executed.append(sql);
                lastSql = executed.toString();
                db.execSQL(sql.toString(), values.toArray());
            }
        } catch (Exception e) {
            lastError = e.getMessage();
            return false;
        }
        return true;
    }

    /**
     * The upload query of a table (the ICONR_TABLE_SCRIPT script with ICOSCR_TYP = type), with its
     * placeholders left in place; "" when the table has none.
     */
    public static String getUploadQuery(SQLiteDatabase db, String coverCode, int tableCode, int type) {
        String[] scripts = findScripts(db, coverCode, tableCode, type);
        lastSql = scripts.length > 0 ? scripts[0] : "";
        return lastSql;
    }

    private static String[] findScripts(SQLiteDatabase db, String coverCode, int tableCode, int type) {
        Cursor c = db.rawQuery("SELECT ICOSCR_SCRIPT FROM ICONR_TABLE_SCRIPT WHERE ICOVER_CODE=? AND ICOTAB_CODE=? "
                        + "AND ICOSCR_TYP=? AND ICOSCR_STATE='A' ORDER BY ICOSCR_CODE",
                new String[]{String.valueOf(coverCode), String.valueOf(tableCode), String.valueOf(type)});
        try {
            java.util.List<String> scripts = new java.util.ArrayList<>();
            while (c.moveToNext()) {
                String script = DeviceUtils.toStringSafe(c.getString(0));
                if (script.length() > 0) scripts.add(script);
            }
            return scripts.toArray(new String[0]);
        } finally {
            c.close();
        }
    }

    /**
     * The visitor's active report lines in report order: value holds the caption, key the
     * visitor's value and size the separator flag (1 = caption only). Empty when none.
     */
    public static Tag[] getVisitorDetail(SQLiteDatabase db, String entityCode, String subCode, String visitorCode) {
        Cursor c = db.rawQuery("SELECT rpt.SCHRGL_TAG,rv.SCHRGV_VALUE,rpt.SCHRGL_STSEP FROM SCHM_RPTGEN rpt "
                        + "INNER JOIN SCHR_RPTGEN_VIS rv ON rpt.SCHRGL_CODE=rv.SCHRGL_CODE "
                        + "WHERE rpt.SCHRGL_STATE='A' AND rv.SCHRGV_STATE='A' AND rv.GENENT_CODE=? AND rv.GENSUB_CODE=? AND rv.SCHVIS_CODE=? "
                        + "ORDER BY rpt.SCHRGL_ORDER",
                new String[]{String.valueOf(entityCode), String.valueOf(subCode), String.valueOf(visitorCode)});
        try {
            Tag[] lines = new Tag[c.getCount()];
            int i = 0;
            while (c.moveToNext()) {
                Tag t = new Tag();
                t.value = DeviceUtils.toStringSafe(c.getString(0));
                t.key = DeviceUtils.toStringSafe(c.getString(1));
                t.size = c.getInt(2);
                lines[i++] = t;
            }
            return lines;
        } finally {
            c.close();
        }
    }
}
