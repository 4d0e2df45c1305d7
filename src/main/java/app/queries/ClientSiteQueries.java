package app.queries;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.model.ClientSite;
import app.sales.Slot;

/**
 * Queries on the sync sites (ICONM_CLIENT_SITE) and on the visitor's task list (SCHR_TASK_VIS).
 */
public final class ClientSiteQueries {

    private static final String SITE_COLUMNS = "ICOCLI_CODE,ICOCLI_NAME,ICOVER_CODE,ICOUSE_CODE,ICOCLI_ADDRESS,ICOCLI_MODIFIED";

    private ClientSiteQueries() {
    }

    private static ClientSite readSite(Cursor cursor) {
        ClientSite site = new ClientSite();
        site.clientId = cursor.getInt(0);
        site.name = cursor.getString(1);
        site.coverCode = cursor.getString(2);
        site.userCode = cursor.getString(3);
        site.address = cursor.getString(4);
        site.timestamp = cursor.getString(5);
        return site;
    }

    /**
     * Active sites whose name, cover code or address contains filter (all of them for an empty
     * filter), by name.
     */
    public static ClientSite[] getSites(SQLiteDatabase db, String filter) {
        String sql = "SELECT " + SITE_COLUMNS + " FROM ICONM_CLIENT_SITE WHERE ICOCLI_STATE='A'";
        String[] args = null;
        if (filter != null && filter.trim().length() > 0) {
            sql += " AND (ICOCLI_NAME LIKE ? OR ICOVER_CODE LIKE ? OR ICOCLI_ADDRESS LIKE ?)";
            String pattern = "%" + filter.trim() + "%";
            args = new String[]{pattern, pattern, pattern};
        }
        sql += " ORDER BY ICOCLI_NAME";
        List<ClientSite> sites = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            sites.add(readSite(cursor));
        }
        cursor.close();
        return sites.toArray(new ClientSite[0]);
    }

    /**
     * The site with this code. When there is none, the result has clientId -1.
     */
    public static ClientSite getClientSite(SQLiteDatabase db, int clientId) {
        ClientSite site = new ClientSite();
        site.clientId = -1;
        Cursor cursor = db.rawQuery("SELECT " + SITE_COLUMNS + " FROM ICONM_CLIENT_SITE WHERE ICOCLI_CODE=?",
                new String[]{String.valueOf(clientId)});
        if (cursor.moveToNext()) {
            site = readSite(cursor);
        }
        cursor.close();
        return site;
    }

    // Same as getClientSite (the name ClickDispatcher2 uses).
    public static ClientSite queryClientSite(SQLiteDatabase db, int clientId) {
        return getClientSite(db, clientId);
    }

    /**
     * True when the site with this code exists and is active; the parameters SCH_ICONSITE_* name
     * the site to sync at each moment (start, idle, visit, supervision).
     */
    public static boolean isSiteEnabled(SQLiteDatabase db, int clientId) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM ICONM_CLIENT_SITE WHERE ICOCLI_CODE=? AND ICOCLI_STATE='A'",
                new String[]{String.valueOf(clientId)});
        boolean enabled = cursor.moveToNext() && cursor.getInt(0) > 0;
        cursor.close();
        return enabled;
    }

    // Same as isSiteEnabled, for the site of SCH_ICONSITE_ONVISIT_ANDROID.
    public static boolean isSiteOnVisit(SQLiteDatabase db, int clientId) {
        return isSiteEnabled(db, clientId);
    }

    // Same as isSiteEnabled, for the site of SCH_ICONSITE_ONSUPERVISION_ANDROID.
    public static boolean isSiteOnSupervision(SQLiteDatabase db, int clientId) {
        return isSiteEnabled(db, clientId);
    }

    // Same as isSiteOnSupervision (the name SCHP_SUPERVISOR uses).
    public static boolean isIconOnSupervision(SQLiteDatabase db, int clientId) {
        return isSiteEnabled(db, clientId);
    }

    /**
     * The active tasks of the visitor's task list (device type 7), in their order, whose name
     * contains search.
     */
    public static Slot[] querySlots(SQLiteDatabase db, String search) {
        String sql = "SELECT SCHTSV_CODE,SCHTSV_NAME,SCHTSV_TASK FROM SCHR_TASK_VIS WHERE SCHTSV_STATE='A' AND SECDEV_TYPE=7";
        String[] args = null;
        if (search != null && search.trim().length() > 0) {
            sql += " AND SCHTSV_NAME LIKE ?";
            args = new String[]{"%" + search.trim() + "%"};
        }
        sql += " ORDER BY SCHTSV_ORDER,SCHTSV_NAME";
        List<Slot> slots = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            slots.add(readSlot(cursor));
        }
        cursor.close();
        return slots.toArray(new Slot[0]);
    }

    /**
     * The task-list entry with this code, or null when there is none.
     */
    public static Slot findByCode(SQLiteDatabase db, int code) {
        Slot slot = null;
        Cursor cursor = db.rawQuery("SELECT SCHTSV_CODE,SCHTSV_NAME,SCHTSV_TASK FROM SCHR_TASK_VIS WHERE SCHTSV_CODE=?",
                new String[]{String.valueOf(code)});
        if (cursor.moveToNext()) {
            slot = readSlot(cursor);
        }
        cursor.close();
        return slot;
    }

    private static Slot readSlot(Cursor cursor) {
        Slot slot = new Slot();
        slot.position = cursor.getInt(0);
        slot.text = cursor.getString(1);
        slot.tag = cursor.getString(2);
        return slot;
    }
}
