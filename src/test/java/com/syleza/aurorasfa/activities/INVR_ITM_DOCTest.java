package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.database.AuroraDbHelper;
import server.StandInServer;

/** Item documents: listed with their address on the company server, downloaded and handed to a viewer. */
@RunWith(RobolectricTestRunner.class)
public class INVR_ITM_DOCTest {

    @Test
    public void aDocumentIsDownloadedFromTheServerAndOpened() throws Exception {
        StandInServer server = new StandInServer(Files.createTempDirectory("data").toFile(), Files.createTempDirectory("out").toFile());
        int port = server.start(0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RuntimeEnvironment.getApplication().getSharedPreferences("APP_DATA", 0).edit()
                .putString("WS_PATH", "http://127.0.0.1:" + port + "/webservices/fieldappws.asmx").commit();
        SQLiteDatabase db = new AuroraDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues doc = new ContentValues();
        doc.put("INVIDO_ID", 1);
        doc.put("GENENT_CODE", "E01");
        doc.put("INVITM_CODE", "ITM001");
        doc.put("INVIDO_FNAME", "ficha_azucar.pdf");
        doc.put("INVIDO_TAG", "Ficha tecnica");
        doc.put("INVIDO_WPATH", "~/docs/ficha_azucar.pdf");
        doc.put("INVIDO_STATE", "A");
        db.insertOrThrow("INVR_ITMDOC", null, doc);

        Intent intent = new Intent().putExtra("GENENT_CODE", "E01").putExtra("INVITM_CODE", "ITM001");
        INVR_ITM_DOC screen = Robolectric.buildActivity(INVR_ITM_DOC.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.listDocItems);
        assertEquals("Hay 1 documentos", ((TextView) screen.findViewById(R.id.lblDocCount)).getText().toString());
        String url = "http://127.0.0.1:" + port + "/webservices/docs/ficha_azucar.pdf";
        assertEquals(url, ((TextView) list.getChildAt(0).findViewById(R.id.lblINVIDO_WPATH)).getText().toString());

        list.getChildAt(0).findViewById(R.id.btnDownloadDoc).performClick();
        Intent chooser = null;
        for (int i = 0; i < 50 && chooser == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(screen).getNextStartedActivity();
        }
        server.stop();
        File saved = new File(Environment.getExternalStorageDirectory(), "DOCUMENTOS_SFA/ITM001/ficha_azucar.pdf");
        assertTrue(saved.length() > 0);
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(saved.getAbsolutePath(), view.getData().getPath());
    }
}
