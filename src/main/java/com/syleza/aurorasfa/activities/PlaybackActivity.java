/*
 * Plays the audio file whose path arrives in the audioFilePath extra as soon as the screen opens.
 * stopPlayback stops playback, frees the player and closes the screen.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import com.syleza.aurorasfa.R;

public class PlaybackActivity extends Activity {

    public MediaPlayer mediaPlayer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback);

        Intent intent = getIntent();
        String filepath = intent.getStringExtra("audioFilePath");

        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filepath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDestroy() {
        this.stopPlayback(null);
        super.onDestroy();
    }

    public void stopPlayback(View v) {
        if (mediaPlayer != null) {
            try {
                // Stopping can throw if the player never got prepared; catching it lets release
                // still run.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        finish();
    }
}
