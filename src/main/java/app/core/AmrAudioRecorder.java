package app.core;

import android.media.MediaRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Records AMR-NB voice from the microphone into a directory. A recording may be stopped and
 * resumed: each part goes to its own file, and stopping joins the parts into outputPath.
 */
public final class AmrAudioRecorder {
    /** Every AMR-NB file starts with this header; joined parts keep only the first one. */
    private static final byte[] AMR_HEADER = {'#', '!', 'A', 'M', 'R', '\n'};

    public final String directory;
    public final String prefix;
    public final String outputPath;
    public boolean recording;
    public boolean paused;
    public MediaRecorder mediaRecorder = new MediaRecorder();
    private final List<String> parts = new ArrayList<>();

    public AmrAudioRecorder(String directory, String prefix) {
        this.directory = directory.endsWith("/") ? directory : directory + "/";
        this.prefix = prefix;
        String stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        this.outputPath = this.directory + prefix + stamp + ".amr";
    }

    public void startRecording() throws IOException {
        if (recording) {
            throw new IllegalStateException("[AMRAudioRecorder] recorder is recording!");
        }
        // Parts go to the temporary folder, so the recordings folder lists only joined messages.
        String name = new File(outputPath).getName();
        String part = new File(System.getProperty("java.io.tmpdir"),
                name.substring(0, name.length() - 4) + "_" + parts.size() + ".amr").getPath();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(part);
        mediaRecorder.prepare();
        mediaRecorder.start();
        parts.add(part);
        recording = true;
        paused = false;
    }

    /**
     * Stops the current part and joins all parts into outputPath; a second call does nothing. A
     * failure is logged and leaves outputPath with what could be joined.
     */
    public void stopRecording() {
        if (!recording) {
            return;
        }
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no data was recorded; the part is then empty.
            e.printStackTrace();
        } finally {
            mediaRecorder.release();
            recording = false;
            paused = true;
        }
        try {
            joinParts();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void joinParts() throws IOException {
        try (OutputStream out = new FileOutputStream(outputPath)) {
            out.write(AMR_HEADER);
            byte[] chunk = new byte[8192];
            for (String part : parts) {
                File file = new File(part);
                if (!file.exists()) {
                    continue;
                }
                try (InputStream in = new FileInputStream(file)) {
                    long skipped = in.skip(AMR_HEADER.length);
                    int count;
                    while (skipped == AMR_HEADER.length && (count = in.read(chunk)) > 0) {
                        out.write(chunk, 0, count);
                    }
                }
            }
        }
    }

    /** Deletes the parts and the joined file. */
    public void discardRecordings() {
        for (String part : parts) {
            new File(part).delete();
        }
        parts.clear();
        new File(outputPath).delete();
    }
}
