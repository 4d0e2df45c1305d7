package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.database.AuroraDbHelper;
import app.helpers.ActivityLauncher;
import server.StandInServer;

/** Voice message: push to talk records, release uploads to the company server; the list plays it. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessageActivityTest {

    @Test
    public void recordingIsUploadedThenListedAndPlayed() throws Exception {
        File out = Files.createTempDirectory("standin").toFile();
        StandInServer server = new StandInServer(new File("stubs/server/data"), out);
        int port = server.start(0);
        try {
            Context app = RuntimeEnvironment.getApplication();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            app.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).edit()
                    .putString("GENENT_CODE", "E01").putString("GENSUB_CODE", "S01").putString("SCHVIS_CODE", "V001").commit();
            SQLiteDatabase db = new AuroraDbHelper(app).getWritableDatabase();
            db.execSQL("INSERT INTO SCHM_PARAMETER(SCHPAR_CODE,SCHPAR_STRINGVALUE,SCHPAR_TYPE,SCHPAR_STATE) VALUES"
                    + " ('SCH_RES_SERVICES','http://127.0.0.1:" + port + "/resservices','S','A'),"
                    + " ('SCH_RES_SERVICES_TOKEN','k13','S','A')");

            // The main menu's voice button.
            AuroraAboutUs host = Robolectric.buildActivity(AuroraAboutUs.class).setup().get();
            ActivityLauncher.startVoiceMessage(host, false, false);
            Intent start = shadowOf(host).getNextStartedActivityForResult().intent;
            VoiceMessageActivity voice = Robolectric.buildActivity(VoiceMessageActivity.class, start).setup().get();

            View mic = voice.findViewById(R.id.toggleRecord);
            mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            assertTrue(voice.audioRecorder.recording);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900)); // the user speaks
            mic.dispatchTouchEvent(MotionEvent.obtain(0, 900, MotionEvent.ACTION_UP, 5, 5, 0));
            String sent = new File(voice.audioRecorder.outputPath).getName();
            assertTrue(sent.startsWith("E01-S01-V001-"));
            TextView log = voice.findViewById(R.id.recordingLog);
            for (int k = 0; k < 200 && voice.pendingUpload != null; k++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(log.getText().toString(), log.getText().toString().startsWith("Mensaje de voz recibido: " + sent));
            assertTrue(new File(out, "voice/" + sent).exists());

            // Idle, the done button lists the recordings; a row's play button plays it.
            voice.findViewById(R.id.done).performClick();
            Intent listIntent = shadowOf(voice).getNextStartedActivity();
            VoiceMessageListActivity list = Robolectric.buildActivity(VoiceMessageListActivity.class, listIntent).setup().get();
            ListView rows = list.findViewById(R.id.listitems);
            assertEquals(1, rows.getAdapter().getCount());
            View row = rows.getAdapter().getView(0, null, rows);
            assertEquals(sent, ((TextView) row.findViewById(R.id.txtName)).getText().toString());
            row.findViewById(R.id.ImgMessagePlay).performClick();
            Intent play = shadowOf(list).getNextStartedActivity();
            PlaybackActivity playback = Robolectric.buildActivity(PlaybackActivity.class, play).setup().get();
            assertTrue(playback.mediaPlayer.isPlaying());
        } finally {
            server.stop();
        }
    }
}
