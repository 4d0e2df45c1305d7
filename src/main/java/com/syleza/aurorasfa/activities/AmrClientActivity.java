/*
 * Wires the start and stop encode and play buttons to four listener objects, each built with this
 * activity and 0. The stop buttons begin disabled, and onDestroy stops the recorder and the player
 * if they were set, ignoring any exception.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.Button;

import com.syleza.aurorasfa.R;

import app.core.AudioEncoder;
import app.core.AudioPlayer;

import app.listeners.ActionClickListener;
import app.listeners.ActivityClickListener;
import app.listeners.ClickDispatcher;
import app.listeners.ClickDispatcher2;

public class AmrClientActivity extends Activity {
    public Button startEncodeButton;
    public Button stopEncodeButton;
    public Button startPlayButton;
    public Button stopPlayButton;
    public AudioEncoder recorder;
    public AudioPlayer player;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lifts all StrictMode checks for this thread, so disk or network work on the UI thread is
        // not flagged.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        setContentView(R.layout.amr_client_layout);
        startEncodeButton = findViewById(R.id.startEncode);
        startEncodeButton.setOnClickListener(new ClickDispatcher(this, 0));
        stopEncodeButton = findViewById(R.id.stopEncode);
        stopEncodeButton.setOnClickListener(new ActionClickListener(this, 0));
        // Neither stop button is enabled anywhere in this class.
        stopEncodeButton.setEnabled(false);
        startPlayButton = findViewById(R.id.startPlay);
        startPlayButton.setOnClickListener(new ClickDispatcher2(this, 0));
        stopPlayButton = findViewById(R.id.stopPlay);
        stopPlayButton.setOnClickListener(new ActivityClickListener(this, 0));
        stopPlayButton.setEnabled(false);
    }

    @Override
    public final void onDestroy() {
        // Exceptions from stopping are swallowed so that super.onDestroy is still reached.
        try {
            if (recorder != null) {
                if (recorder.encoding) {
                    // The encoding flag is cleared before stop is called.
                    recorder.encoding = false;
                }
                // stop runs whether or not encoding was in progress.
                recorder.stop();
            }
            if (player != null) {
                player.stop();
            }
        } catch (Exception unused) {
        }
        super.onDestroy();
    }
}
