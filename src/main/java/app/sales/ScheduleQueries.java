/*
 * Static SQLite helpers for visit planning and catalog lookup. Two queries join contacts through
 * their groups to the active manager and line assignments of one visit code and return names
 * sorted by group, manager, line and contact; one removes assignment rows that are not active; one
 * lists active survey catalogs that have active questions, optionally filtered by text. The
 * schedule queries return null, not an empty array, when nothing matches and let database
 * exceptions propagate, while the other two methods catch them.
 */
package app.sales;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;

public final class ScheduleQueries {

    /**
     * Suppresses the lint warning that getColumnIndex may return -1; every column read here is in
     * the select list.
     */
    @SuppressLint("Range")
    public static ScheduleEntry[] findScheduleEntries(SQLiteDatabase db, String code, String name, String planCode) {
        ScheduleEntry[] result = null;
        // Contact, group-contact link, assignment, manager and line must each have state A; the
        // three arguments bind in order to GENENT_CODE, GENSUB_CODE and SCHVIS_CODE.
        String query = "select c.GENENT_CODE,c.GENSUB_CODE,c.SCHCON_CODE,g.SCHGRP_CODE,g.SCHGRP_NAME,m.SCHMAN_CODE,m.SCHMAN_NAME,l.SCHLIN_CODE,l.SCHLIN_NAME,c.SCHCON_NAME from SCHM_CONTACT c inner join SCHR_GRPCON gc on " +
                "c.GENENT_CODE=gc.GENENT_CODE and c.GENSUB_CODE=gc.GENSUB_CODE and c.SCHCON_CODE=gc.SCHCON_CODE inner join SCHR_GRPMAN_VISLIN gmvl on gc.GENENT_CODE=gmvl.GENENT_CODE and gc.GENSUB_CODE=gmvl.GENSUB_CODE " +
                "and gc.SCHGRP_CODE=gmvl.SCHGRP_CODE inner join SCHM_GROUP g on g.SCHGRP_CODE=gmvl.SCHGRP_CODE inner join SCHM_MANAGEMENT m on  gmvl.SCHMAN_CODE=m.SCHMAN_CODE inner join SCHM_LINE l on gmvl.SCHLIN_CODE=l.SCHLIN_CODE " +
                "where c.SCHCON_STATE='A' AND gc.SCHGRC_STATE='A' and gmvl.SCHGMV_STATE='A' and m.SCHMAN_STATE='A' and l.SCHLIN_STATE='A' " +
                "AND c.GENENT_CODE=? AND c.GENSUB_CODE=? AND gmvl.SCHVIS_CODE=? order by SCHGRP_NAME,SCHMAN_NAME,SCHLIN_NAME,SCHCON_NAME";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(code), String.valueOf(name), String.valueOf(planCode)});

        final int size = cursor.getCount();

        // No rows leaves result null, so callers must check before use.
        if (size > 0) {
            result = new ScheduleEntry[size];
            int pos = 0;

            while (cursor.moveToNext()) {
                result[pos] = new ScheduleEntry();
                result[pos].contactName = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHCON_NAME")));
                result[pos].groupName = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHGRP_NAME")));
                result[pos].groupName = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHGRP_NAME")));
                result[pos].managerName = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHMAN_NAME")));
                result[pos].lineName = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHLIN_NAME")));

                pos++;
            }
        }
        cursor.close();

        return result;
    }


    /**
     * Returns true unless execSQL throws; a delete that removes nothing still returns true.
     */
    public static boolean deleteVisibleLines(SQLiteDatabase db) {
        boolean result = true;
        // NULL <> 'A' is not true in SQL, so rows whose SCHGMV_STATE is NULL are kept; only rows
        // with another non-null state are deleted.
        String query = "DELETE FROM SCHR_GRPMAN_VISLIN WHERE SCHGMV_STATE<>'A'";
        try {
            db.execSQL(query);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }


    @SuppressLint("Range")
    public static ScheduleEntry[] findLinesByContact(SQLiteDatabase db, String code, String name, String planCode, String contactCode) {
        ScheduleEntry[] result = null;
        String query = "select c.GENENT_CODE,c.GENSUB_CODE,c.SCHCON_CODE,g.SCHGRP_CODE,g.SCHGRP_NAME,m.SCHMAN_CODE,m.SCHMAN_NAME,l.SCHLIN_CODE,l.SCHLIN_NAME from SCHM_CONTACT c inner join SCHR_GRPCON gc on " +
                "c.GENENT_CODE=gc.GENENT_CODE and c.GENSUB_CODE=gc.GENSUB_CODE and c.SCHCON_CODE=gc.SCHCON_CODE inner join SCHR_GRPMAN_VISLIN gmvl on gc.GENENT_CODE=gmvl.GENENT_CODE and gc.GENSUB_CODE=gmvl.GENSUB_CODE " +
                "and gc.SCHGRP_CODE=gmvl.SCHGRP_CODE inner join SCHM_GROUP g on g.SCHGRP_CODE=gmvl.SCHGRP_CODE inner join SCHM_MANAGEMENT m on  gmvl.SCHMAN_CODE=m.SCHMAN_CODE inner join SCHM_LINE l on gmvl.SCHLIN_CODE=l.SCHLIN_CODE " +
                "where c.SCHCON_STATE='A' AND gc.SCHGRC_STATE='A' and gmvl.SCHGMV_STATE='A' and m.SCHMAN_STATE='A' and l.SCHLIN_STATE='A' " +
                "AND c.GENENT_CODE=? AND c.GENSUB_CODE=? AND c.SCHCON_CODE=? AND gmvl.SCHVIS_CODE=? order by SCHGRP_NAME,SCHMAN_NAME,SCHLIN_NAME,SCHCON_NAME";

        // Argument order follows the placeholders, so contactCode comes before planCode even
        // though the parameters are declared the other way round.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(code), String.valueOf(name), String.valueOf(contactCode), String.valueOf(planCode)});

        final int size = cursor.getCount();

        // contactName is not selected here and stays null; callers get only group, manager and
        // line names.
        if (size > 0) {
            result = new ScheduleEntry[size];
            int pos = 0;

            while (cursor.moveToNext()) {
                result[pos] = new ScheduleEntry();
                result[pos].groupName = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHGRP_NAME")));
                result[pos].managerName = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHMAN_NAME")));
                result[pos].lineName = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHLIN_NAME")));

                pos++;
            }
        }
        cursor.close();

        return result;
    }


    public static ListState[] searchCatalogs(SQLiteDatabase db, String searchText) {
        ListState[] result = null;
        try {
            String sqlWhere = "";
            String[] args = null;

            // A null searchText throws here and the catch returns null; a blank one adds no filter
            // and args stays null, listing every qualifying catalog.
            if (searchText.trim().length() > 0) {
                sqlWhere = " AND (SURCAT_HEADING LIKE ? OR SURCAT_SUBHEADING LIKE ?) ";
                // The text is wrapped untrimmed, e.g. abc becomes %abc%, and any % or _ it
                // contains acts as a LIKE wildcard.
                args = new String[]{"%" + searchText + "%", "%" + searchText + "%"};
            }
            // A catalog qualifies when its state is A, the current timestamp lies inclusively
            // between SURCAT_DATEINI and SURCAT_DATEFIN, and at least one SURR_CAT_QUESTION row
            // with state A names it.
            String query = "SELECT * from SURM_CATALOG where SURCAT_STATE='A' and SURCAT_DATEINI<='" + DeviceUtils.getIsoDateTimeUtc() + "' AND SURCAT_DATEFIN>='" + DeviceUtils.getIsoDateTimeUtc() + "'  and SURCAT_CODE IN (SELECT SURCAT_CODE FROM SURR_CAT_QUESTION where SURCDE_STATE='A') " + sqlWhere + "  ORDER BY SURCAT_HEADING";
            Cursor cursor = db.rawQuery(query, args);
            int count = cursor.getCount();
            int pos = 0;
            if (count > 0) {
                // result stays null when nothing matches; the pos < count guard keeps writes
                // inside the array.
                result = new ListState[cursor.getCount()];
            }
            while (cursor.moveToNext() && pos < count) {
                result[pos] = new ListState();
                // ListState fields are reused: count takes SURCAT_CODE parsed by
                // DeviceUtils.parseIntSafe, query the heading and sortOrder the subheading.
                result[pos].count = DeviceUtils.parseIntSafe(cursor.getString(cursor.getColumnIndex("SURCAT_CODE")));
                result[pos].query = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SURCAT_HEADING")));
                result[pos].sortOrder = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SURCAT_SUBHEADING")));
                pos++;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
