package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Spinner;

import com.syleza.aurorasfa.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Steps the job tests share: waiting on the main looper, a logon, a sync of the default site and what it sent up. */
final class SyncSteps {

    private SyncSteps() {
    }

    static void waitFor(BooleanSupplier cond, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", cond.getAsBoolean());
    }

    static void sync(Context context) throws Exception {
        AuroraSyncActivity sync = Robolectric.buildActivity(AuroraSyncActivity.class, new Intent(context, AuroraSyncActivity.class)
                .putExtra("ICOVER_CODE", "DEFAULT").putExtra("ICOCLI_ADDRESS", "")).setup().get();
        waitFor(sync::isFinishing, 60000);
        assertEquals(Activity.RESULT_OK, shadowOf((Activity) sync).getResultCode());
    }

    /**
     * Logs on to a stand-in server (stubs/server/data, uploads under out) and runs the first sync, as a new user does.
     * Returns the server, for the test to stop.
     */
    static StandInServer logonAndSync(Application app, File out) throws Exception {
        // What a phone has: its id, the user's yes to the permissions, a battery and storage.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 8388608, 2097152, 2097152);
        StandInServer server = new StandInServer(new File("stubs/server/data"), out);
        int port = server.start(0);
        app.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).edit()
                .putString("WS_PATH", "http://127.0.0.1:" + port + "/webservices/fieldappws.asmx")
                .putString("DISCLAIMER", "YES").commit();
        AuroraLogonActivity logon = Robolectric.buildActivity(AuroraLogonActivity.class).setup().get();
        Spinner agents = logon.findViewById(R.id.spSCHVIS_NAME);
        waitFor(() -> agents.getAdapter() != null && agents.getAdapter().getCount() == 1, 20000);
        logon.passwordField.setText("1234");
        logon.findViewById(R.id.btnAceptar).performClick();
        sync(app);
        return server;
    }

    /** The rows a sync sent up for the table (stubs/server's uploads/CODE.jsonl under out), one a line; "" for none. */
    static String uploaded(File out, int tableCode) throws Exception {
        File f = new File(out, "uploads/" + tableCode + ".jsonl");
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim() : "";
    }
}
