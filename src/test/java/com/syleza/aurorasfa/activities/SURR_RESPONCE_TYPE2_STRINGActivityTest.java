package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.database.AuroraDbHelper;
import app.sales.BaseEntity;
import server.StandInServer;

/** Free-text answer: length rule, save, and the answers the company server suggests. */
@RunWith(RobolectricTestRunner.class)
public class SURR_RESPONCE_TYPE2_STRINGActivityTest {

    static BaseEntity head() {
        BaseEntity h = new BaseEntity();
        h.genentCode = "E01";
        h.gensubCode = "S01";
        h.schvisCode = "V001";
        h.schconCode = "C001";
        h.surrshDate = "2024-05-06T10:00:00.000Z";
        h.surcatCode = 1;
        h.headerCode = "A";
        h.state = "A";
        h.version = "8.6.7";
        return h;
    }

    /** The extras ListItemClickHandler sends for a type-2 question whose response is text. */
    private SURR_RESPONCE_TYPE2_STRINGActivity open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SURR_RESPONCE_TYPE2_STRINGActivity.class)
                .putExtra("com.syleza.aurorasfa.resulthead", head()).putExtra("SURQUE_CODE", 3).putExtra("SURQUE_TYPE", "2")
                .putExtra("SURRCT_CODE", "3").putExtra("SURQUE_HEADING", "Nombre del encargado").putExtra("SURRES_CODE", 30)
                .putExtra("SURRES_TYPE", 0).putExtra("SURRES_MILEN", 3.0).putExtra("SURRES_MALEN", 40.0)
                .putExtra("SURRES_LENOBL", "Y").putExtra("sCount", "0");
        return Robolectric.buildActivity(SURR_RESPONCE_TYPE2_STRINGActivity.class, i).setup().get();
    }

    private static String saved(SQLiteDatabase db) {
        Cursor c = db.rawQuery("SELECT SURRSL_OBSERV FROM SURP_RESULT WHERE SURQUE_CODE=3 AND SURRES_CODE=30", null);
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return v;
    }

    @Test
    public void textShorterThanTheMinimumIsRefusedThenSaved() {
        SQLiteDatabase db = new AuroraDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        SURR_RESPONCE_TYPE2_STRINGActivity screen = open();
        EditText value = screen.findViewById(R.id.txtValue);
        value.setText("Lu");
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals("El texto debe estar entre 3.0 y 40.0",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, saved(db));

        value.setText("Luis Mendez");
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals("Luis Mendez", saved(db));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSavedFormGoesUpAtTheNextSyncOnlyOnce() throws Exception {
        File out = Files.createTempDirectory("standin").toFile();
        StandInServer server = SyncSteps.logonAndSync(RuntimeEnvironment.getApplication(), out);
        try {
            SURR_RESPONCE_TYPE2_STRINGActivity screen = open();
            ((EditText) screen.findViewById(R.id.txtValue)).setText("Luis Mendez");
            screen.findViewById(R.id.btnSave).performClick();
            File answers = new File(out, "uploads/138.jsonl");
            File forms = new File(out, "uploads/139.jsonl");
            for (int sync = 0; sync < 2; sync++) {
                SyncSteps.sync(RuntimeEnvironment.getApplication());
                List<String> sent = Files.readAllLines(answers.toPath());
                assertEquals(1, sent.size());
                assertTrue(sent.get(0).contains("\"SURRSL_OBSERV\":\"Luis Mendez\""));
                assertEquals(1, Files.readAllLines(forms.toPath()).size());
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void helpListsTheServerAnswersAndIsClearedOnReturn() throws Exception {
        File out = Files.createTempDirectory("standin").toFile();
        StandInServer server = new StandInServer(new File("stubs/server/data"), out);
        int port = server.start(0);
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).edit()
                    .putString("WS_PATH", "http://127.0.0.1:" + port + "/webservices/fieldappws.asmx")
                    .putString("SCHVIS_PWD", "1234").commit();
            SURR_RESPONCE_TYPE2_STRINGActivity screen = open();
            ((EditText) screen.findViewById(R.id.txtValue)).setText("Luis");
            screen.findViewById(R.id.btnHelp).performClick();
            Intent next = null;
            for (int k = 0; k < 200 && next == null; k++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
                org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(screen).getNextStartedActivityForResult();
                next = r == null ? null : r.intent;
            }
            assertNotNull("help list not opened", next);
            SURP_RESPONCE_HLPActivity help = Robolectric.buildActivity(SURP_RESPONCE_HLPActivity.class, next).setup().get();
            ListView list = help.findViewById(R.id.listResponse);
            assertEquals(2, list.getAdapter().getCount());
            TextView message = list.getAdapter().getView(0, null, list).findViewById(R.id.txtSESSION_MESG);
            assertEquals("Maria Perez", message.getText().toString());

            screen.onActivityResult(0, 0, null);
            Cursor c = new AuroraDbHelper(screen).getReadableDatabase().rawQuery("SELECT COUNT(*) FROM GEN_RESPONSE_EX", null);
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
            c.close();

            // With the server gone, asking again shows no list: the earlier answers are not offered as new.
            server.stop();
            server = null;
            screen.findViewById(R.id.btnHelp).performClick();
            for (int k = 0; k < 400 && screen.helpTask.getStatus() != android.os.AsyncTask.Status.FINISHED; k++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(null, shadowOf(screen).getNextStartedActivityForResult());
        } finally {
            if (server != null) server.stop();
        }
    }
}
