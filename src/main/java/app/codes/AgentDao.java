package app.codes;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;
import app.sales.ExtendedRecord;

/**
 * Queries over the agents a supervisor follows: SCHR_VISREL relates the supervisor (SCHVIS_CODE)
 * to each agent (SCHVRL_CODE); the agents' rows are in SCHM_VISITOR and their last GPS fixes in
 * GISP_GPSTRACK. Null is returned when nothing matches, as the other DAOs do.
 */
public final class AgentDao {

    private AgentDao() {
    }

    private static final String AGENT_COLUMNS =
            "v.GENENT_CODE,v.GENSUB_CODE,v.SCHVIS_CODE,v.SCHVIS_NAME,v.SCHVIS_ADDRESS,v.SCHVIS_MPHONE,v.SCHVIS_EMAIL,v.SCHVIS_NIT,v.SCHVIS_LON,v.SCHVIS_LAT,v.SECDEV_CODE ";

    private static final String RELATED_AGENTS =
            "FROM SCHR_VISREL r INNER JOIN SCHM_VISITOR v ON v.GENENT_CODE=r.GENENT_CODE AND v.GENSUB_CODE=r.GENSUB_CODE AND v.SCHVIS_CODE=r.SCHVRL_CODE "
                    + "WHERE r.SCHVRL_STATE='A' AND r.GENENT_CODE=? AND r.GENSUB_CODE=? AND r.SCHVIS_CODE=? "
                    + "AND (v.SCHVIS_NAME LIKE ? OR v.SCHVIS_CODE LIKE ?) ";

    private static ExtendedRecord readAgent(Cursor c) {
        ExtendedRecord r = new ExtendedRecord();
        r.genentCode = DeviceUtils.toStringSafe(c.getString(0));
        r.gensubCode = DeviceUtils.toStringSafe(c.getString(1));
        r.schvisCode = DeviceUtils.toStringSafe(c.getString(2));
        r.name = DeviceUtils.toStringSafe(c.getString(3));
        r.address = DeviceUtils.toStringSafe(c.getString(4));
        r.mobilePhone = DeviceUtils.toStringSafe(c.getString(5));
        r.email = DeviceUtils.toStringSafe(c.getString(6));
        r.nit = DeviceUtils.toStringSafe(c.getString(7));
        r.longitude = c.getDouble(8);
        r.latitude = c.getDouble(9);
        r.deviceCode = DeviceUtils.toStringSafe(c.getString(10));
        return r;
    }

    private static String[] args(String entityCode, String subCode, String visitorCode, String filter) {
        String like = "%" + (filter == null ? "" : filter.trim()) + "%";
        return new String[]{String.valueOf(entityCode), String.valueOf(subCode), String.valueOf(visitorCode), like, like};
    }

    /** The agents supervised by the visitor whose name or code contains filter, by name. */
    public static ExtendedRecord[] queryAgents(SQLiteDatabase db, String entityCode, String subCode, String visitorCode, String filter) {
        Cursor c = db.rawQuery("SELECT " + AGENT_COLUMNS + RELATED_AGENTS + "ORDER BY v.SCHVIS_NAME",
                args(entityCode, subCode, visitorCode, filter));
        ExtendedRecord[] agents = null;
        try {
            if (c.getCount() > 0) {
                agents = new ExtendedRecord[c.getCount()];
                int i = 0;
                while (c.moveToNext()) agents[i++] = readAgent(c);
            }
        } finally {
            c.close();
        }
        return agents;
    }

    /**
     * The supervised agents with their last GPS fix: total and amount hold latitude and longitude
     * (0 when the agent has no fix), label the address, note the date, rate the speed and count
     * the bearing of that fix.
     */
    public static ExtendedRecord[] getVisitRecords(SQLiteDatabase db, String entityCode, String subCode, String visitorCode, String filter) {
        Cursor c = db.rawQuery("SELECT " + AGENT_COLUMNS
                        + ",t.GISTRK_LAT,t.GISTRK_LON,t.GISTRK_ADDR,t.GISTRK_DATE,t.GISTRK_SPEED,t.GISTRK_BEARING "
                        + RELATED_AGENTS.replace("WHERE ", "LEFT JOIN GISP_GPSTRACK t ON t.GISTRK_NUM=(SELECT MAX(g.GISTRK_NUM) FROM GISP_GPSTRACK g WHERE g.SCHVIS_CODE=v.SCHVIS_CODE) WHERE ")
                        + "ORDER BY v.SCHVIS_NAME",
                args(entityCode, subCode, visitorCode, filter));
        ExtendedRecord[] visits = null;
        try {
            if (c.getCount() > 0) {
                visits = new ExtendedRecord[c.getCount()];
                int i = 0;
                while (c.moveToNext()) {
                    ExtendedRecord r = readAgent(c);
                    r.title = r.name;
                    r.total = c.getDouble(11);
                    r.amount = c.getDouble(12);
                    r.label = DeviceUtils.toStringSafe(c.getString(13));
                    r.note = DeviceUtils.toStringSafe(c.getString(14));
                    r.rate = c.getDouble(15);
                    r.count = c.getInt(16);
                    visits[i++] = r;
                }
            }
        } finally {
            c.close();
        }
        return visits;
    }

    /** How many active supervision relations are stored; 0 before the first supervision sync. */
    public static int countAgents(SQLiteDatabase db) {
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM SCHR_VISREL WHERE SCHVRL_STATE='A'", null);
        try {
            return c.moveToNext() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    // Sales order members (area D).

    /**
     * The contact's active delivery addressees (FACM_ADDRESSEE) by name: code FACADD_CODE, name
     * FACADD_NAME and detail FACADD_ADDRESS. Empty when there are none or the query fails.
     */
    public static app.sales.ItemOption[] getAddresses(SQLiteDatabase db, String entityCode, String subCode, String contactCode) {
        java.util.ArrayList<app.sales.ItemOption> list = new java.util.ArrayList<>();
        try {
            Cursor c = db.rawQuery("SELECT FACADD_CODE,FACADD_NAME,FACADD_ADDRESS FROM FACM_ADDRESSEE WHERE GENENT_CODE=? AND GENSUB_CODE=? AND SCHCON_CODE=? AND coalesce(FACADD_STATE,'A')='A' ORDER BY FACADD_NAME",
                    new String[]{String.valueOf(entityCode), String.valueOf(subCode), String.valueOf(contactCode)});
            while (c.moveToNext()) {
                app.sales.ItemOption option = new app.sales.ItemOption();
                option.code = DeviceUtils.toStringSafe(c.getString(0));
                option.name = DeviceUtils.toStringSafe(c.getString(1));
                option.detail = DeviceUtils.toStringSafe(c.getString(2));
                list.add(option);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list.toArray(new app.sales.ItemOption[0]);
    }

    /**
     * The minimum order amount of one addressee (FACADD_MINAMOUNT), 0 when it has none.
     */
    public static double getMinAmount(SQLiteDatabase db, String entityCode, String subCode, String contactCode, String addresseeCode) {
        double amount = 0.0;
        Cursor c = db.rawQuery("SELECT coalesce(FACADD_MINAMOUNT,0) FROM FACM_ADDRESSEE WHERE GENENT_CODE=? AND GENSUB_CODE=? AND SCHCON_CODE=? AND FACADD_CODE=?",
                new String[]{String.valueOf(entityCode), String.valueOf(subCode), String.valueOf(contactCode), String.valueOf(addresseeCode)});
        if (c.moveToNext()) {
            amount = c.getDouble(0);
        }
        c.close();
        return amount;
    }

    /**
     * Sets the state of every line of one saved order (FACP_DSALES): entityCode, subEntityCode,
     * readDate (visitor), value (sequence) and readType (order type) are the key, observation the
     * new state. True when at least one line changed.
     */
    public static boolean updateDetail(app.sales.ReaderEntry detail, SQLiteDatabase db) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("FACDSA_STATE", detail.observation);
        values.put("FACDSA_DATMOD", DeviceUtils.getIsoDateTimeUtc());
        int rows = db.update("FACP_DSALES", values, "GENENT_CODE=? AND GENSUB_CODE=? AND SCHVIS_CODE=? AND FACSEQ_SEQUENCY=? AND FACHSA_TYPE=?",
                new String[]{String.valueOf(detail.entityCode), String.valueOf(detail.subEntityCode), String.valueOf(detail.readDate),
                        String.valueOf(detail.value), String.valueOf(detail.readType)});
        return rows > 0;
    }

    /**
     * Marks one table as synced after a successful download (rc 2): its ICONM_TABLE row gets the
     * device's current time as ICOTAB_TIMESTAMP, the stamp the next sync sends. True when stored.
     */
    public static boolean isSynced(SQLiteDatabase db, int rc, int tableCode) {
        if (rc != 2) {
            return false;
        }
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("ICOTAB_TIMESTAMP", DeviceUtils.getDateTimeString());
        return db.update("ICONM_TABLE", values, "ICOTAB_CODE=?", new String[]{String.valueOf(tableCode)}) > 0;
    }

    /**
     * The excuse types (SCHM_TYPEXCUSE) that have an active no-effect cause for the management
     * code, as code/name pairs for the reason spinner (A2).
     */
    public static app.sales.Pair<String, String>[] findEntries(SQLiteDatabase db, String managementCode) {
        Cursor c = db.rawQuery("SELECT DISTINCT me.SCHTEX_CODE,me.SCHTEX_NAME FROM SCHM_TYPEXCUSE me "
                + "INNER JOIN SCHM_NOEFFECT_CAUS mj ON mj.SCHTEX_CODE=me.SCHTEX_CODE "
                + "WHERE mj.SCHMAN_CODE=? AND mj.SCHNOE_STATE='A' AND me.SCHTEX_STATE='A' ORDER BY me.SCHTEX_NAME",
                new String[]{String.valueOf(managementCode)});
        try {
            @SuppressWarnings("unchecked")
            app.sales.Pair<String, String>[] entries = new app.sales.Pair[c.getCount()];
            int i = 0;
            while (c.moveToNext()) {
                entries[i++] = new app.sales.Pair<>(DeviceUtils.toStringSafe(c.getString(0)), DeviceUtils.toStringSafe(c.getString(1)));
            }
            return entries;
        } finally {
            c.close();
        }
    }

    /** How many tables a sync has registered (ICONM_TABLE rows); 0 before the first sync (A2). */
    public static int countRecords(SQLiteDatabase db) {
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM ICONM_TABLE", null);
        try {
            return c.moveToNext() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }
}
