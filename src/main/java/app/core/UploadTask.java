package app.core;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts one file to a URL as multipart/form-data (field "file") and hands the response text, or
 * the error, to the callback on the main thread.
 */
public final class UploadTask extends AsyncTask<Void, Void, String> {
    private static final String BOUNDARY = "----AuroraUpload7d93b2";

    public final String filePath;
    public final String url;
    public final int timeoutMs;
    public final UploadCallback callback;

    public UploadTask(String filePath, String url, int timeoutMs, UploadCallback callback) {
        this.filePath = filePath;
        this.url = url;
        this.timeoutMs = timeoutMs;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            File file = new File(filePath);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.writeBytes("--" + BOUNDARY + "\r\n");
            out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n");
            out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
            try (InputStream in = new FileInputStream(file)) {
                byte[] chunk = new byte[8192];
                int count;
                while ((count = in.read(chunk)) > 0) {
                    out.write(chunk, 0, count);
                }
            }
            out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
            out.flush();
            out.close();

            int code = connection.getResponseCode();
            InputStream response = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (response != null) {
                byte[] chunk = new byte[4096];
                int count;
                while ((count = response.read(chunk)) > 0) {
                    text.write(chunk, 0, count);
                }
                response.close();
            }
            String body = text.toString("UTF-8");
            return code < 400 ? body : "Error HTTP " + code + ": " + body;
        } catch (Exception e) {
            e.printStackTrace();
            return "Error al enviar: " + e.getMessage();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (callback != null) {
            callback.onUploadComplete(result);
        }
    }
}
