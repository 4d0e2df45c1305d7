package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmap helpers: scaling for thumbnails, download, and saving images as files that web pages and
 * image views can load by path.
 */
public final class BitmapUtils {

    /** The longest side of a scaled thumbnail, in pixels. */
    public static final int MAX_SIDE = 250;

    private BitmapUtils() {
    }

    /** A new bitmap whose longest side is MAX_SIDE, keeping the aspect ratio. */
    public static Bitmap scaleBitmap(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        float ratio = (float) MAX_SIDE / Math.max(width, height);
        int newWidth = Math.max(1, Math.round(width * ratio));
        int newHeight = Math.max(1, Math.round(height * ratio));
        return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
    }

    /** Downloads and decodes an image; null when the answer is not an image. */
    public static Bitmap downloadBitmap(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Decodes the image file at path; null when there is no path or no image. */
    public static Bitmap loadBitmap(String path) {
        if (path == null || !new File(path).isFile()) return null;
        return BitmapFactory.decodeFile(path);
    }

    /** Writes the bitmap as PNG into dir/name (creating dir) and returns the file's path. */
    public static String saveBitmap(Bitmap bitmap, String dir, String name) throws IOException {
        File file = target(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    /** Writes encoded image bytes into dir/name (creating dir) and returns the file's path. */
    public static String saveBitmapBytes(byte[] data, String dir, String name) throws IOException {
        File file = target(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    private static File target(String dir, String name) throws IOException {
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create folder " + dir);
        }
        return new File(folder, name);
    }
}
