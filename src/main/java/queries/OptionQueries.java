package queries;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;
import app.sales.OptionRecord;

/**
 * Reads the menu options (SCHM_OPTION) of the managements the visitor works in
 * (SCHR_MAN_VIS_LIN).
 */
public final class OptionQueries {

    private OptionQueries() {
    }

    /** The active options whose name or note contains filter, in option order. */
    public static OptionRecord[] queryOptions(SQLiteDatabase db, String entityCode, String subCode, String visitorCode, String filter) {
        String like = "%" + (filter == null ? "" : filter) + "%";
        Cursor c = db.rawQuery("SELECT o.SCHMAN_CODE,o.SCHOPT_CODE,o.SCHOPT_NAME,o.SCHOPT_OBS FROM SCHM_OPTION o "
                        + "WHERE o.SCHOPT_STATE='A' AND o.SCHMAN_CODE IN (SELECT mvl.SCHMAN_CODE FROM SCHR_MAN_VIS_LIN mvl "
                        + "WHERE mvl.GENENT_CODE=? AND mvl.GENSUB_CODE=? AND mvl.SCHVIS_CODE=? AND mvl.SCHMVL_STATE='A') "
                        + "AND (o.SCHOPT_NAME LIKE ? OR o.SCHOPT_OBS LIKE ?) "
                        + "ORDER BY o.SCHOPT_ORDER,o.SCHOPT_NAME",
                new String[]{String.valueOf(entityCode), String.valueOf(subCode), String.valueOf(visitorCode), like, like});
        try {
            OptionRecord[] options = new OptionRecord[c.getCount()];
            int i = 0;
            while (c.moveToNext()) {
                OptionRecord o = new OptionRecord();
                o.managerCode = DeviceUtils.toStringSafe(c.getString(0));
                o.optionCode = c.getInt(1);
                o.optionName = DeviceUtils.toStringSafe(c.getString(2));
                o.observations = DeviceUtils.toStringSafe(c.getString(3));
                options[i++] = o;
            }
            return options;
        } finally {
            c.close();
        }
    }

    /** How many active options there are. */
    public static int countOptions(SQLiteDatabase db) {
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM SCHM_OPTION WHERE SCHOPT_STATE='A'", null);
        try {
            return c.moveToNext() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** The option of the management with the given code, with what it opens; null when absent. */
    public static OptionRecord getOption(SQLiteDatabase db, String managementCode, int optionCode) {
        Cursor c = db.rawQuery("SELECT SCHMAN_CODE,SCHOPT_CODE,SCHOPT_NAME,SCHOPT_OBS,SCHOPT_OPTION,SCHOPT_PARAM FROM SCHM_OPTION "
                        + "WHERE SCHMAN_CODE=? AND SCHOPT_CODE=?",
                new String[]{String.valueOf(managementCode), String.valueOf(optionCode)});
        try {
            if (!c.moveToNext()) return null;
            OptionRecord o = new OptionRecord();
            o.managerCode = DeviceUtils.toStringSafe(c.getString(0));
            o.optionCode = c.getInt(1);
            o.optionName = DeviceUtils.toStringSafe(c.getString(2));
            o.observations = DeviceUtils.toStringSafe(c.getString(3));
            o.activityName = DeviceUtils.toStringSafe(c.getString(4));
            o.param = DeviceUtils.toStringSafe(c.getString(5));
            return o;
        } finally {
            c.close();
        }
    }
}
