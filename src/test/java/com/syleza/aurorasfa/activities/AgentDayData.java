package com.syleza.aurorasfa.activities;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import app.database.AuroraDbHelper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a synced phone holds for the contacts, visitors and maps tests: the stand-in server's rows
 * (stubs/server/data, the tables a sync hands down) written into the app's database, only the
 * columns the phone's table has, as the sync does, and the logged-on agent V001 of E01/S01 in
 * APP_DATA, as the logon leaves them.
 */
final class AgentDayData {

    static final String DEVICE_ID = "a1b2c3d4e5f60718";

    private AgentDayData() {
    }

    static void load(Application app, String... tables) throws Exception {
        app.getSharedPreferences("APP_DATA", 0).edit().putString("GENENT_CODE", "E01").putString("GENSUB_CODE", "S01")
                .putString("SCHVIS_CODE", "V001").putString("SECDEV_CODE", DEVICE_ID)
                .putString("SCHSES_SINCE", "2025-06-02T08:00:00Z").commit();
        AuroraDbHelper helper = new AuroraDbHelper(app);
        SQLiteDatabase db = helper.getWritableDatabase();
        for (String table : tables) {
            List<String> lines = Files.readAllLines(new File("stubs/server/data/" + table + ".tsv").toPath(), StandardCharsets.UTF_8);
            String[] cols = lines.get(0).split("\t", -1);
            Set<String> known = new HashSet<>();
            try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
                while (c.moveToNext()) known.add(c.getString(1));
            }
            for (String line : lines.subList(1, lines.size())) {
                if (line.isEmpty()) continue;
                String[] cells = line.split("\t", -1);
                ContentValues row = new ContentValues();
                for (int i = 0; i < cols.length && i < cells.length; i++) {
                    if (!cells[i].isEmpty() && known.contains(cols[i])) row.put(cols[i], cells[i]);
                }
                db.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
        db.close();
        helper.close();
    }

    /** The contacts of agent V001's route L01 (location L01, management VTA). */
    static void loadRoute(Application app) throws Exception {
        load(app, "SCHM_VISITOR", "SCHM_MANAGEMENT", "SCHM_LINE", "SCHR_MAN_VIS_LIN", "SCHR_LOCMAN_VISLIN",
                "SCHM_CONTACT", "SCHR_DCONTACT", "SCHM_RPTGEN", "SCHR_RPTGEN_CON", "SCHM_TASK");
    }

    static String text(Application app, String sql) {
        AuroraDbHelper helper = new AuroraDbHelper(app);
        SQLiteDatabase db = helper.getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.moveToNext() ? c.getString(0) : null;
        } finally {
            db.close();
            helper.close();
        }
    }

    /** Runs the main looper until cond holds (timers and background tasks post there). */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", cond.getAsBoolean());
    }
}
