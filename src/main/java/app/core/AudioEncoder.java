package app.core;

import android.media.MediaRecorder;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.widget.Toast;

import com.syleza.aurorasfa.activities.AmrClientActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Streams the microphone as AMR-NB: the MediaRecorder writes into a local socket pair and
 * ReadTask copies what arrives into the client's cache file audioCacheFile, which AudioPlayer
 * plays back. One shared instance.
 */
public final class AudioEncoder {
    public static AudioEncoder instance;

    public AmrClientActivity client;
    public volatile boolean encoding;
    public LocalServerSocket serverSocket;
    public LocalSocket receiver;
    public LocalSocket sender;
    public MediaRecorder recorder;

    public void showMessage(final String message) {
        final AmrClientActivity activity = client;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void closeSockets() {
        try {
            if (receiver != null) {
                receiver.close();
            }
            if (sender != null) {
                sender.close();
            }
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        receiver = null;
        sender = null;
        serverSocket = null;
    }

    public void releaseRecorder() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }

    public void stop() {
        encoding = false;
        releaseRecorder();
        closeSockets();
    }

    /** Copies the encoded stream from the local socket into the cache file while encoding. */
    public final class ReadTask implements Runnable {
        @Override
        public void run() {
            File cacheFile = new File(client.getCacheDir(), "audioCacheFile");
            try (OutputStream out = new FileOutputStream(cacheFile)) {
                InputStream in = receiver.getInputStream();
                byte[] chunk = new byte[1024];
                while (encoding) {
                    int count = in.read(chunk);
                    if (count < 0) {
                        break;
                    }
                    out.write(chunk, 0, count);
                }
            } catch (IOException e) {
                if (encoding) {
                    showMessage("Error al codificar: " + e.getMessage());
                }
            }
        }
    }
}
