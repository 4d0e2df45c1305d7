/*
 * Static queries over the visit schedule tables. They clear inactive visit links, list a visitor's
 * contacts with their location, management and line, list the device URIs linked to a visitor, and
 * list the no-effect causes still open for a text and a management. Inputs are bound through
 * String.valueOf, so a null argument is matched as the text null. The array results are sized from
 * the cursor count, and null stands for no rows. loadContactLocations lets database errors reach
 * the caller, while the other three methods print and swallow them.
 */
package app.sales;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;

import java.util.Objects;

public class DbQueries {

    /**
     * Returns true once the delete has run and false if it threw. It says nothing about how many
     * rows were removed.
     */
    public static boolean deleteInactiveVisits(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.execSQL("DELETE FROM SCHR_LOCMAN_VISLIN WHERE SCHLMV_STATE<>'A'");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @SuppressLint("Range")
    public static ContactLocation[] loadContactLocations(SQLiteDatabase sqLiteDatabase, String entityCode, String subEntityCode, String visitorCode) {
        // Joins each active contact to the active location, management and line links of its
        // location for the given visitor. Rows are ordered by location, management, line and then
        // contact name, and a contact appears once per matching link.
        String sql = "select c.GENENT_CODE,c.GENSUB_CODE,c.SCHCON_CODE,g.SCHLOC_CODE,g.SCHLOC_NAME,m.SCHMAN_CODE,m.SCHMAN_NAME,l.SCHLIN_CODE,l.SCHLIN_NAME,c.SCHCON_NAME from SCHM_CONTACT c inner join SCHR_LOCMAN_VISLIN gmvl on c.SCHLOC_CODE=gmvl.SCHLOC_CODE inner join SCHR_LOCATION g on g.SCHLOC_CODE=gmvl.SCHLOC_CODE inner join SCHM_MANAGEMENT m on  gmvl.SCHMAN_CODE=m.SCHMAN_CODE inner join SCHM_LINE l on gmvl.SCHLIN_CODE=l.SCHLIN_CODE where c.SCHCON_STATE='A' AND g.SCHLOC_STATE='A' and gmvl.SCHLMV_STATE='A' and m.SCHMAN_STATE='A' and l.SCHLIN_STATE='A' AND c.GENENT_CODE=? AND c.GENSUB_CODE=? AND gmvl.SCHVIS_CODE=? order by SCHLOC_NAME,SCHMAN_NAME,SCHLIN_NAME,SCHCON_NAME";
        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(entityCode), String.valueOf(subEntityCode), String.valueOf(visitorCode)});
        ContactLocation[] contactLocations = null;
        // The array is sized from getCount before iterating, so the loop fills exactly count
        // entries.
        int count = cursor.getCount();
        if (count > 0) {
            ContactLocation[] found = new ContactLocation[count];
            int i = 0;
            while (cursor.moveToNext()) {
                found[i] = new ContactLocation();
                ContactLocation contactLocation = found[i];
                String contactName = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHCON_NAME")));
                Objects.requireNonNull(contactLocation);
                found[i].contactName = contactName;
                found[i].locationName = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHLOC_NAME")));
                found[i].lineName = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHLIN_NAME")));
                found[i].managementName = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SCHMAN_NAME")));
                i++;
            }
            contactLocations = found;
        }
        cursor.close();
        return contactLocations;
    }

    /**
     * Returns null when no active URI matches. Only the note (code) and the RTSP address (label) are stored per row. Errors
     * are printed and swallowed, and whatever was filled so far is returned.
     */
    public static CodeLabel[] loadVisitorUris(SQLiteDatabase sqLiteDatabase, String entityCode, String subEntityCode, String visitorCode) {
        // Rows come from the active URIs of the device linked to the active visitor that matches
        // the entity, sub-entity and visitor code.
        String sql = "SELECT g.SECURI_OBS,g.SECURI_RTSP,g.SECURI_ADD,g.SECURI_USER,g.SECURI_PWD FROM SCHM_VISITOR v inner join SECR_DEVURI g on v.SECDEV_CODE=g.SECDEV_CODE  where v.SCHVIS_STATE='A' and g.SECURI_STATE='A' and v.GENENT_CODE=? and v.GENSUB_CODE=? and v.SCHVIS_CODE=? order by v.SCHVIS_NAME ";
        CodeLabel[] visitorUris = null;
        try {
            Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(entityCode), String.valueOf(subEntityCode), String.valueOf(visitorCode)});
            int count = cursor.getCount();
            int i = 0;
            if (count > 0) {
                visitorUris = new CodeLabel[cursor.getCount()];
            }
            // The i < count check keeps writes inside the array sized from getCount.
            while (cursor.moveToNext() && i < count) {
                visitorUris[i] = new CodeLabel();
                visitorUris[i].code = cursor.getString(cursor.getColumnIndex("SECURI_OBS"));
                visitorUris[i].label = DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SECURI_RTSP")));
                DeviceUtils.toStringSafe(cursor.getString(cursor.getColumnIndex("SECURI_ADD")));
                visitorUris[i].getClass();
                i++;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return visitorUris;
    }

    /**
     * Excludes the codes of records whose texCode matches. For example, matching codes 4 and 7
     * give "NOT IN(4,7)". With null or empty records, or none matching, the list becomes "-1".
     */
    public static CauseItem[] loadNoEffectCauses(SQLiteDatabase sqLiteDatabase, String textCode, CodeRecord[] records, String managementCode) {
        int length = records != null ? records.length : 0;
        CauseItem[] causes = null;
        try {
            StringBuilder sb = new StringBuilder();
            if (length != 0) {
                int added = 0;
                for (int k = 0; k < length; k++) {
                    // Each record and its texCode must be non-null. Otherwise the
                    // NullPointerException is caught below and null is returned.
                    if (records[k].texCode.equals(textCode)) {
                        if (added > 0) {
                            sb.append(",");
                        }
                        added++;
                        sb.append("");
                        // noeCode is inlined without quotes into the NOT IN list.
                        sb.append(records[k].noeCode);
                    }
                }
                // No record of this text: nothing to exclude, as with no records at all.
                if (added == 0) {
                    sb = new StringBuilder("-1");
                }
            } else {
                sb = new StringBuilder("-1");
            }
            // With the list -1, NOT IN excludes no cause unless one has code -1.
            String sql = "SELECT SCHNOE_CODE,SCHNOE_NAME FROM SCHM_NOEFFECT_CAUS WHERE SCHTEX_CODE=? AND SCHMAN_CODE=? AND SCHNOE_CODE NOT IN(" + sb + ") AND SCHNOE_STATE = 'A' ";
            Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(textCode), String.valueOf(managementCode)});
            int count = cursor.getCount();
            // The array is always allocated but only kept when count is non-zero, so zero rows
            // give null. Rows are filled only when causes is set.
            CauseItem[] allocated = new CauseItem[count];
            if (count != 0) {
                causes = allocated;
            }
            int row = 0;
            while (cursor.moveToNext()) {
                if (causes != null) {
                    causes[row] = new CauseItem();
                    // Columns are read by position in SELECT order, with 0 as SCHNOE_CODE and 1 as
                    // SCHNOE_NAME.
                    causes[row].code = cursor.getInt(0);
                    causes[row].name = cursor.getString(1);
                }
                row++;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return causes;
    }
}
