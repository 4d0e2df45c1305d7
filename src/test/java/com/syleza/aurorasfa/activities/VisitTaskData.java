package com.syleza.aurorasfa.activities;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.database.AuroraDbHelper;
import app.sales.ContactInfo;
import app.sales.ParcelableDocument;

import static org.robolectric.Shadows.shadowOf;

/**
 * A visit of agent V001 to contact C001 under management VTA, as the visit's task list leaves it when it
 * opens a task screen: the synced rows (AgentDayData), the task's SCHP_TASK_AUD_DET row and the extras
 * TaskItemClickListener sends.
 */
final class VisitTaskData {
    static final String SINCE = "2025-06-02T08:00:00.000Z";
    static final String TASK_SINCE = "2025-06-02T08:05:00.000Z";

    private VisitTaskData() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** What the phone gives: the user's yes to the app's permissions, and GPS and network location. */
    static void phone() throws Exception {
        Application app = app();
        String[] wanted = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(wanted);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_LOCATION_GPS, true);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_LOCATION_NETWORK, true);
    }

    /** The phone's GPS reports a fix at the contact C001. */
    static void gps(android.content.Context ctx) {
        android.location.LocationManager lm = (android.location.LocationManager) ctx.getSystemService(android.content.Context.LOCATION_SERVICE);
        for (String provider : new String[]{android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER}) {
            android.location.Location l = new android.location.Location(provider);
            l.setLatitude(14.6401); l.setLongitude(-90.5141); l.setAccuracy(5f); l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(l);
        }
        idle();
    }

    static ParcelableDocument detail(int task) {
        ParcelableDocument d = new ParcelableDocument();
        d.entityCode = "E01"; d.subentCode = "S01"; d.receiptCode = "VTA"; d.typeDebtType = task;
        d.visitCode = "C001"; d.debtId = "V001"; d.docLine = SINCE; d.typeCode = TASK_SINCE;
        d.docValue = TASK_SINCE; d.docDate = "A"; d.docState = "A";
        return d;
    }

    /** The screen's intent with the task's audit row open, as after a tap on task row `task`. */
    static Intent openTask(Class<?> screen, int task) {
        row("SCHP_TASK_AUD_DET", "GENENT_CODE", "E01", "GENSUB_CODE", "S01", "SCHMAN_CODE", "VTA", "SCHTSK_CODE", task,
                "SCHCON_CODE", "C001", "SCHVIS_CODE", "V001", "SCHTAH_SINCE", SINCE, "SCHTAD_SINCE", TASK_SINCE, "SCHTAD_STATE", "A");
        ContactInfo c = new ContactInfo();
        c.entityCode = "E01"; c.subsidiaryCode = "S01"; c.code = "C001"; c.name = "Tienda La Esperanza";
        c.managementCode = "VTA"; c.longitude = -90.514; c.latitude = 14.64;
        return new Intent(app(), screen).putExtra("com.syleza.aurorasfa.detalle", detail(task)).putExtra("contact", c)
                .putExtra("SCHLIN_CODE", "L01").putExtra("SCHOPT_PARAM", "").putExtra("SCHTSK_CMD", "");
    }

    static void row(String table, Object... kv) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) v.put((String) kv[i], String.valueOf(kv[i + 1]));
        SQLiteDatabase db = new AuroraDbHelper(app()).getWritableDatabase();
        db.insertOrThrow(table, null, v);
        db.close();
    }

    /** The first column of the first row of a query, or null when there is none. */
    static String one(String sql, String... args) {
        SQLiteDatabase db = new AuroraDbHelper(app()).getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    /** The phone's camera answers the screen's picture request: a small JPEG at EXTRA_OUTPUT, RESULT_OK. */
    static void takePicture(android.app.Activity screen) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult req = shadowOf(screen).getNextStartedActivityForResult();
        android.net.Uri out = req.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.io.File f = new java.io.File(out.getPath());
        f.getParentFile().mkdirs();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(screen).receiveResult(req.intent, android.app.Activity.RESULT_OK, new Intent());
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
