package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** Device info, About and the web info screen, as the main menu and the logon open them. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    private static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void deviceInfoShowsTheServerVersionAndMailsALicenceRequest() {
        RuntimeEnvironment.getApplication().getSharedPreferences("APP_DATA", Context.MODE_PRIVATE)
                .edit().putString("SCHVIS_IDREF", "1.0.0").commit();
        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
        assertEquals("1.0.0", ((TextView) info.findViewById(R.id.txtServerVersion)).getText().toString());
        String id = ((TextView) info.findViewById(R.id.txtDevId)).getText().toString();

        info.findViewById(R.id.btnAskLic).performClick();
        Intent mail = nextStarted();
        Intent send = mail.hasExtra(Intent.EXTRA_INTENT) ? mail.getParcelableExtra(Intent.EXTRA_INTENT) : mail;
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(id));
    }

    @Test
    public void aboutShowsItsPageAndItsMenuOpensThePrinterScreen() {
        AuroraAboutUs about = Robolectric.buildActivity(AuroraAboutUs.class).setup().get();
        WebView page = about.findViewById(R.id.webViewInfo);
        assertEquals("file:///android_asset/aboutUs.html", shadowOf(page).getLastLoadedUrl());

        about.onOptionsItemSelected(new RoboMenuItem(R.id.honeywellprinttest));
        assertEquals(HoneywellPrintActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aboutsBackupKeepsTheDatabaseInTheAppsOwnFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AuroraAboutUs about = Robolectric.buildActivity(AuroraAboutUs.class).setup().get();
        // the backup reads the database where a phone keeps it, /data/data/PACKAGE/databases
        File data = Environment.getDataDirectory();
        File phoneData = Files.createTempDirectory("data").toFile();
        File db = new File(phoneData, "data/" + app.getPackageName() + "/databases/AURORASFADROID.db");
        db.getParentFile().mkdirs();
        Files.write(db.toPath(), "SQLite format 3".getBytes());
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", phoneData);
        try {
            about.onOptionsItemSelected(new RoboMenuItem(R.id.backup));
        } finally {
            ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", data);
        }
        assertTrue(new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "AURORASFADROID.db").exists());
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "AURORASFADROID.db").exists());
    }

    @Test
    public void webInfoLoadsTheAddressItIsGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GENM_INFO_WEBActivity.class)
                .putExtra("url", "http://www.company.example");
        GENM_INFO_WEBActivity web = Robolectric.buildActivity(GENM_INFO_WEBActivity.class, intent).setup().get();
        assertEquals("http://www.company.example", shadowOf((WebView) web.findViewById(R.id.webViewMap)).getLastLoadedUrl());
    }
}
