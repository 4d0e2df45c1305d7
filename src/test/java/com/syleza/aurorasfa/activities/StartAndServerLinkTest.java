package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.services.BootUpReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.database.AuroraDbHelper;
import server.StandInServer;

/**
 * The first start (disclaimer, setup wizard against the stand-in company server), the logon, the main menu,
 * the sync (down, up, stamps, a server that stops answering) and the start at boot, through the real screens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndServerLinkTest {

    private static final String DEVICE_ID = "a1b2c3d4e5f60718";

    private StandInServer server;
    private File out;
    private int port;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // What a phone has: its id, the user's yes to the permissions, a battery and storage.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 8388608, 2097152, 2097152);
        out = Files.createTempDirectory("standin-out").toFile();
        server = new StandInServer(new File("stubs/server/data"), out);
        port = server.start(0);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private String wsUrl() {
        return "http://127.0.0.1:" + port + "/webservices/fieldappws.asmx";
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until cond holds (background threads post their results there). */
    private static void waitFor(BooleanSupplier cond, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", cond.getAsBoolean());
    }

    private static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** The rows of a table in the stand-in's data folder. */
    private static int rows(String table) throws Exception {
        return (int) Files.readAllLines(new File("stubs/server/data/" + table + ".tsv").toPath()).stream()
                .skip(1).filter(l -> !l.isEmpty()).count();
    }

    private int count(String sql) {
        AuroraDbHelper helper = new AuroraDbHelper(app);
        SQLiteDatabase db = helper.getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.moveToNext() ? c.getInt(0) : -1;
        } finally {
            db.close();
            helper.close();
        }
    }

    private String text(String sql) {
        AuroraDbHelper helper = new AuroraDbHelper(app);
        SQLiteDatabase db = helper.getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.moveToNext() ? c.getString(0) : null;
        } finally {
            db.close();
            helper.close();
        }
    }

    private void exec(String sql, Object... args) {
        AuroraDbHelper helper = new AuroraDbHelper(app);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql, args);
        db.close();
        helper.close();
    }

    /** The wizard with the text typed and Guardar tapped. */
    private AuroraWizardWS saveInWizard(AuroraWizardWS wizard, String typed) {
        wizard.wsPathInput.setText(typed);
        wizard.findViewById(R.id.btnSavePath).performClick();
        return wizard;
    }

    /** Logon with the path saved: waits for the agent from GetVisitor, types the password, taps Aceptar. */
    private AuroraLogonActivity logon(String password) throws Exception {
        prefs().edit().putString("WS_PATH", wsUrl()).putString("DISCLAIMER", "YES").commit();
        AuroraLogonActivity logon = Robolectric.buildActivity(AuroraLogonActivity.class).setup().get();
        Spinner agents = logon.findViewById(R.id.spSCHVIS_NAME);
        waitFor(() -> agents.getAdapter() != null && agents.getAdapter().getCount() == 1, 20000);
        logon.passwordField.setText(password);
        logon.findViewById(R.id.btnAceptar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return logon;
    }

    /** Logs on and syncs the default site; returns the intent the logon opened the menu with. */
    private Intent logonAndSync() throws Exception {
        logon("1234");
        Intent menu = shadowOf(app).getNextStartedActivity();
        assertEquals(AuroraMainMenuActivity.class.getName(), menu.getComponent().getClassName());
        ActivityController<AuroraSyncActivity> sync = Robolectric.buildActivity(AuroraSyncActivity.class,
                new Intent(app, AuroraSyncActivity.class).putExtra("ICOVER_CODE", "DEFAULT").putExtra("ICOCLI_ADDRESS", ""));
        AuroraSyncActivity act = sync.setup().get();
        waitFor(act::isFinishing, 60000);
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        return menu;
    }

    @Test
    public void firstStartShowsDisclaimerThenWizard() {
        Robolectric.buildActivity(AuroraLogonActivity.class).setup();
        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(disclaimer.isShowing());
        disclaimer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AuroraWizardWS.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wizardRefusesADeadUrlAndStoresTheServersUrl() throws Exception {
        int dead;
        try (ServerSocket s = new ServerSocket(0)) {
            dead = s.getLocalPort();
        }
        AuroraWizardWS wizard = Robolectric.buildActivity(AuroraWizardWS.class).setup().get();
        saveInWizard(wizard, "127.0.0.1:" + dead);
        waitFor(() -> wizard.logView.getText().toString().contains("La ruta al webservice no es valida"), 20000);
        assertEquals("", prefs().getString("WS_PATH", ""));
        assertFalse(wizard.isFinishing());

        saveInWizard(wizard, "127.0.0.1:" + port);
        waitFor(wizard::isFinishing, 20000);
        assertEquals(wsUrl(), prefs().getString("WS_PATH", ""));
        assertTrue(wizard.logView.getText().toString().contains("Url Validada OK"));
    }

    @Test
    public void logonRefusesAWrongPasswordAndOpensTheMenuWithTheRightOne() throws Exception {
        AuroraLogonActivity logon = logon("9999");
        assertEquals("Clave incorrecta para Ana Lopez", dialogMessage());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, count("SELECT COUNT(*) FROM SCHP_SESSION"));

        logon.passwordField.setText("1234");
        logon.findViewById(R.id.btnAceptar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent menu = shadowOf(app).getNextStartedActivity();
        assertEquals(AuroraMainMenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals(1, count("SELECT COUNT(*) FROM SCHP_SESSION WHERE GENENT_CODE='E01' AND SCHVIS_CODE='V001' AND SECDEV_CODE='" + DEVICE_ID + "'"));
    }

    @Test
    public void aPhoneTheDataDoesNotLinkGetsNoAgent() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "ffff000011112222");
        prefs().edit().putString("WS_PATH", wsUrl()).putString("DISCLAIMER", "YES").commit();
        AuroraLogonActivity logon = Robolectric.buildActivity(AuroraLogonActivity.class).setup().get();
        waitFor(() -> logon.logTextView.getText().toString().contains("No se ha obtenido datos del servicio de Carga de Agente"), 20000);
        Spinner agents = logon.findViewById(R.id.spSCHVIS_NAME);
        assertTrue(agents.getAdapter() == null || agents.getAdapter().getCount() == 0);
        assertFalse(logon.findViewById(R.id.btnAceptar).isShown());
    }

    @Test
    public void withServerLogonTheUserDefinitionDecides() throws Exception {
        // the same data with the agent's SCHVIS_AUTH set to 1 (the last column)
        File data = Files.createTempDirectory("standin-data").toFile();
        for (File f : new File("stubs/server/data").listFiles()) Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        File visitor = new File(data, "SCHM_VISITOR.tsv");
        java.util.List<String> lines = Files.readAllLines(visitor.toPath());
        lines.set(1, lines.get(1).replaceAll("\t[^\t]*$", "\t1"));
        Files.write(visitor.toPath(), lines);
        server.stop();
        server = new StandInServer(data, out);
        port = server.start(0);

        AuroraLogonActivity logon = logon("clave1");
        assertEquals(View.VISIBLE, logon.userField.getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity()); // no user typed: nothing happens

        logon.userField.setText("alopez");
        logon.passwordField.setText("mala");
        logon.findViewById(R.id.btnAceptar).performClick();
        waitFor(() -> logon.logTextView.getText().toString().startsWith("Autenticacion Fallida"), 20000);
        assertNull(shadowOf(app).getNextStartedActivity());

        logon.passwordField.setText("clave1");
        logon.findViewById(R.id.btnAceptar).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 20000);
        assertEquals(AuroraMainMenuActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("alopez", prefs().getString("SECUSE_CODE", ""));
    }

    @Test
    public void syncDownloadsEveryTableUploadsTheSessionAndStampsTheVersion() throws Exception {
        logonAndSync();
        assertEquals(rows("SCHM_CONTACT"), count("SELECT COUNT(*) FROM SCHM_CONTACT"));
        assertEquals(rows("SCHM_PARAMETER"), count("SELECT COUNT(*) FROM SCHM_PARAMETER"));
        assertEquals("0", text("SELECT SCHPAR_LONGVALUE FROM SCHM_PARAMETER WHERE SCHPAR_CODE='SCH_HIDE_CONTACTS_ANDROID'"));
        assertEquals("Aurora SFA", text("SELECT SCHPAR_STRINGVALUE FROM SCHM_PARAMETER WHERE SCHPAR_CODE='SCH_SHORTCUT_LABEL_ANDROID'"));
        assertTrue(count("SELECT COUNT(*) FROM SCHR_TASK_VIS") > 0);
        assertTrue(count("SELECT COUNT(*) FROM SCHM_OPTION") > 0);
        // every listed table got its stamp, and the version its stamp
        int listed = rows("tables");
        assertEquals(listed, count("SELECT COUNT(*) FROM ICONM_TABLE WHERE ICOTAB_TIMESTAMP NOT LIKE '1900%'"));
        assertFalse(text("SELECT ICOVER_TIMESTAMP FROM ICONM_VERSION WHERE ICOVER_CODE='DEFAULT'").startsWith("1900"));
        String uploaded = new String(Files.readAllBytes(new File(out, "uploads/10.jsonl").toPath()), StandardCharsets.UTF_8);
        assertTrue(uploaded.contains("\"SCHVIS_CODE\":\"V001\""));
    }

    @Test
    public void menuShowsTheSyncedButtonsHidesByParameterAndAsksBeforeExit() throws Exception {
        Intent menuIntent = logonAndSync();
        AuroraMainMenuActivity menu = Robolectric.buildActivity(AuroraMainMenuActivity.class, menuIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.btn_clientes, R.id.btn_tareas_, R.id.btn_opciones_, R.id.btn_mis_datos,
                R.id.btn_acercade, R.id.btn_sincronizar_, R.id.btnAction1}) {
            assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
        }
        menu.findViewById(R.id.btn_clientes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SCHM_CONTACT_LISTActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(menu.getString(R.string.wouldyouLiketoExitText), dialogMessage());

        exec("UPDATE SCHM_PARAMETER SET SCHPAR_LONGVALUE=1 WHERE SCHPAR_CODE IN ('SCH_HIDE_CONTACTS_ANDROID','SCH_HIDE_SOS_ANDROID')");
        AuroraMainMenuActivity hidden = Robolectric.buildActivity(AuroraMainMenuActivity.class, menuIntent).setup().get();
        assertEquals(View.GONE, hidden.findViewById(R.id.btn_clientes).getVisibility());
        assertEquals(View.GONE, hidden.findViewById(R.id.btnAction1).getVisibility());
        assertEquals(View.VISIBLE, hidden.findViewById(R.id.btn_tareas_).getVisibility());
    }

    @Test
    public void settingsSaveOnlyAValidUrl() {
        prefs().edit().putString("WS_PATH", wsUrl()).commit();
        AuroraSyncConfig config = Robolectric.buildActivity(AuroraSyncConfig.class).setup().get();
        config.urlInput.setText("not a url");
        config.findViewById(R.id.btnSaveURL).performClick();
        assertEquals("Error al grabar preferencias", dialogMessage());
        assertEquals(wsUrl(), prefs().getString("WS_PATH", ""));

        AuroraSyncConfig again = Robolectric.buildActivity(AuroraSyncConfig.class).setup().get();
        again.urlInput.setText("http://127.0.0.1:9/webservices/fieldappws.asmx");
        again.findViewById(R.id.btnSaveURL).performClick();
        assertEquals("http://127.0.0.1:9/webservices/fieldappws.asmx", prefs().getString("WS_PATH", ""));
    }

    @Test
    public void aServerThatStopsAnsweringGivesTheErrorThenTheRetryQuestion() throws Exception {
        logon("1234");
        server.stop();
        server = null;
        Intent intent = new Intent(app, AuroraSyncActivity.class).putExtra("ICOVER_CODE", "DEFAULT").putExtra("ICOCLI_ADDRESS", "");
        AuroraSyncActivity first = Robolectric.buildActivity(AuroraSyncActivity.class, intent).setup().get();
        waitFor(first::isFinishing, 60000);
        // the first failure restarts the screen once, without asking
        Intent restart = shadowOf(app).getNextStartedActivity();
        while (restart != null && !AuroraSyncActivity.class.getName().equals(restart.getComponent().getClassName())) {
            restart = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(restart);
        assertEquals(1, restart.getIntExtra("Restart", 0));
        AuroraSyncActivity second = Robolectric.buildActivity(AuroraSyncActivity.class, restart).setup().get();
        waitFor(() -> "Reintentar conexion ?".equals(dialogMessage()), 60000);
        assertEquals(second.getString(R.string.errorWhenConnect), ((TextView) second.findViewById(R.id.txtProgressText)).getText().toString());
    }

    @Test
    public void bootStartsTheLogonOnlyWhenTheParameterSaysSo() {
        exec("INSERT OR REPLACE INTO SCHM_PARAMETER(SCHPAR_CODE,SCHPAR_LONGVALUE) VALUES('SCH_AUTOSTART_ANDROID',0)");
        new BootUpReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedActivity());

        exec("UPDATE SCHM_PARAMETER SET SCHPAR_LONGVALUE=1 WHERE SCHPAR_CODE='SCH_AUTOSTART_ANDROID'");
        new BootUpReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AuroraLogonActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("AUTOSTART", started.getStringExtra("action"));
    }
}
