package app.core;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the voice-message server, with a GET on the given URL, for new voice tracks and hands the
 * response text (a JSON array) to the callback on the main thread; "[]" when the request fails.
 */
public final class ChatPollTask extends AsyncTask<Void, Void, String> {
    private static final int TIMEOUT_MS = 15000;

    public final String url;
    public final UploadCallback callback;

    public ChatPollTask(String url, UploadCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() >= 400) {
                return "[]";
            }
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] chunk = new byte[4096];
                int count;
                while ((count = in.read(chunk)) > 0) {
                    text.write(chunk, 0, count);
                }
            }
            return text.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "[]";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (!isCancelled()) {
            callback.onUploadComplete(result);
        }
    }
}
