package device;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The phone's microphone and speaker. The recorder writes what it records to its output file: AMR-NB, the header at
 * start and at stop one 12.2 kbit/s frame of silence for each 20 ms that passed on the phone's clock; MPEG-4 or 3GPP
 * from the camera, the file type at start and at stop the movie header with the clip's duration. It stops by itself
 * at its maximum duration and tells its info listener, as Android's does. The player learns a file's length from the
 * file (its AMR frames or its movie header) and cannot prepare a file it cannot read. Named in robolectric.properties.
 */
public final class PhoneAudio {

    private static final byte[] AMR_HEADER = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
    /** Payload bytes after the one-byte frame header, by frame type (RFC 4867); 20 ms a frame. */
    private static final int[] AMR_FRAME = {12, 13, 15, 17, 19, 20, 26, 31, 5, 5, 5, 5, 0, 0, 0, 0};

    private PhoneAudio() {
    }

    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        @RealObject
        private MediaRecorder real;
        private long startedAt = -1;

        @Implementation
        @Override
        protected void start() {
            super.start();
            long started = startedAt = SystemClock.uptimeMillis();
            write(amr() ? AMR_HEADER : box("ftyp", "isom\0\0\2\0isom3gp4".getBytes(StandardCharsets.ISO_8859_1)), false);
            if (getMaxDuration() <= 0) return;
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (startedAt != started) return;
                finish(getMaxDuration());
                super.stop();
                if (getInfoListener() != null) getInfoListener().onInfo(real, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
            }, getMaxDuration());
        }

        @Implementation
        @Override
        protected void stop() {
            if (startedAt >= 0) finish(SystemClock.uptimeMillis() - startedAt);
            super.stop();
        }

        private boolean amr() {
            return getOutputFormat() == MediaRecorder.OutputFormat.AMR_NB;
        }

        /** The rest of a recording ms long: its frames, or the movie header (version 0, times in ms, rate and volume 1). */
        private void finish(long ms) {
            startedAt = -1;
            if (amr()) {
                byte[] frames = new byte[(int) (ms / 20) * 32];
                for (int i = 0; i < frames.length; i += 32) frames[i] = 0x3C;
                write(frames, true);
            } else {
                ByteBuffer mvhd = ByteBuffer.allocate(100).putInt(12, 1000).putInt(16, (int) ms).putInt(20, 0x10000)
                        .putShort(24, (short) 0x100).putInt(36, 0x10000).putInt(52, 0x10000).putInt(68, 0x40000000).putInt(96, 1);
                write(box("moov", box("mvhd", mvhd.array())), true);
            }
        }

        /** Writes the output file; a recording into a file descriptor (a socket) or in another format is not written. */
        private void write(byte[] data, boolean append) {
            int format = getOutputFormat();
            if (getOutputPath() == null || !(amr() || format == MediaRecorder.OutputFormat.MPEG_4
                    || format == MediaRecorder.OutputFormat.THREE_GPP)) return;
            try (FileOutputStream out = new FileOutputStream(getOutputPath(), append)) {
                out.write(data);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static byte[] box(String type, byte[] payload) {
        return ByteBuffer.allocate(8 + payload.length).putInt(8 + payload.length)
                .put(type.getBytes(StandardCharsets.ISO_8859_1)).put(payload).array();
    }

    @Implements(MediaPlayer.class)
    public static class Speaker extends ShadowMediaPlayer {
        /** The phone reads each local file it is given; one it cannot read fails as on a phone. */
        @Override
        public void setDataSource(DataSource source) throws IOException {
            setMediaInfoProvider(Speaker::read);
            if (file(source).isFile() && getMediaInfo(source) == null) throw new IOException("Prepare failed.: status=0x1");
            super.setDataSource(source);
        }

        private static File file(DataSource source) {
            String s = ReflectionHelpers.getField(source, "dataSource");
            return new File(s.startsWith("file://") ? s.substring(7) : s);
        }

        /** The file's length: its AMR frames, or its movie header (mvhd). */
        private static MediaInfo read(DataSource source) {
            File f = file(source);
            if (!f.isFile()) return null;
            try {
                byte[] b = Files.readAllBytes(f.toPath());
                int ms;
                if (b.length >= AMR_HEADER.length && Arrays.equals(b, 0, AMR_HEADER.length, AMR_HEADER, 0, AMR_HEADER.length)) {
                    ms = 0;
                    for (int i = AMR_HEADER.length; i < b.length; i += 1 + AMR_FRAME[(b[i] >> 3) & 0x0F]) ms += 20;
                } else {
                    ms = movieLength(ByteBuffer.wrap(b), 0, b.length);
                }
                return ms < 0 ? null : new MediaInfo(ms, 0);
            } catch (IOException e) {
                return null;
            }
        }

        /** The duration in ms in the movie header (moov/mvhd) among the boxes b[from..to), or -1. */
        private static int movieLength(ByteBuffer b, int from, int to) {
            for (int at = from; at + 8 <= to; ) {
                int size = b.getInt(at);
                String type = new String(b.array(), at + 4, 4, StandardCharsets.ISO_8859_1);
                if (size < 8 || at + size > to) return -1;
                if (type.equals("moov")) return movieLength(b, at + 8, at + size);
                if (type.equals("mvhd")) {
                    boolean wide = b.get(at + 8) == 1;
                    long scale = b.getInt(at + (wide ? 28 : 20)) & 0xFFFFFFFFL;
                    long length = wide ? b.getLong(at + 32) : b.getInt(at + 24) & 0xFFFFFFFFL;
                    return scale == 0 ? -1 : (int) (length * 1000 / scale);
                }
                at += size;
            }
            return -1;
        }
    }
}
