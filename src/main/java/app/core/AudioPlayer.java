package app.core;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;

/**
 * Plays the cache file that AudioEncoder writes. One shared instance; PlaybackRunnable runs the
 * playback on its own thread until it ends or stop is called.
 */
public final class AudioPlayer {
    public static AudioPlayer instance;

    public Context context;
    public File cacheFile;
    public volatile boolean playing;
    public volatile boolean paused;
    public volatile boolean stopped;
    private MediaPlayer mediaPlayer;

    /** Ends any earlier playback before a new one starts. */
    public synchronized void prepare() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public synchronized void stop() {
        stopped = true;
        playing = false;
        paused = false;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public final class PlaybackRunnable implements Runnable {
        @Override
        public void run() {
            try {
                MediaPlayer player = new MediaPlayer();
                synchronized (AudioPlayer.this) {
                    if (stopped) {
                        player.release();
                        return;
                    }
                    mediaPlayer = player;
                }
                player.setDataSource(cacheFile.getAbsolutePath());
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playing = false;
                    }
                });
                player.prepare();
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
                playing = false;
            }
        }
    }
}
