/*
 * Downloads one URL to a file path in the background, holding a partial wake lock from
 * onPreExecute until onPostExecute or onCancelled. The result is null after a finished or
 * cancelled download, or a message string after a non-200 reply or an exception. Progress is
 * published as a percentage when the server sends a length.
 */
package app.helpers;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class FileDownloadTask extends AsyncTask {

    public FileDownloadTask(Context context) {
        this.context = context;
    }

    public final Context context;
    public PowerManager.WakeLock wakeLock;

    // params[0] is the source URL, params[1] the target file path
    @Override
    public final Object doInBackground(Object[] args) {
        HttpURLConnection conn = null;
        FileOutputStream fos = null;
        InputStream is = null;
        // The task must be executed with String arguments, a URL and then a path, or this cast
        // fails outside the try.
        String[] params = (String[])args;
        HttpURLConnection cn;

        try {
            URL url = new URL(params[0]);
            cn = (HttpURLConnection)url.openConnection();
            conn = cn;
            cn.connect();
            // Any code other than 200, redirects included, returns the status text before a file
            // is created.
            if(cn.getResponseCode() != 200) {
                StringBuilder sb = new StringBuilder();
                sb.append("Server returned HTTP ");
                sb.append(conn.getResponseCode());
                sb.append(" ");
                sb.append(conn.getResponseMessage());
                return sb.toString();
            }

            // This is -1 when the server sends no length, and progress is then never published.
            int total = conn.getContentLength();
            is = conn.getInputStream();
            fos = new FileOutputStream(params[1]);
            byte[] data = new byte[4096];
            long tot_size = 0L;

            while(true) {
                int count = is.read(data);
                if(count == -1) {
                    break;
                }

                // Cancellation is checked once per chunk of up to 4096 bytes, after each read.
                if(this.isCancelled()) {
                    is.close();
                    return null;
                }

                tot_size += (long)count;
                if(total > 0) {
                    // The long arithmetic keeps large files from overflowing: 4096 of 8192 bytes
                    // gives 100 * 4096 / 8192 = 50.
                    this.publishProgress(new Integer[]{(int)(100L * tot_size / (long)total)});
                }

                fos.write(data, 0, count);
            }

            return null;
        } catch (Exception ex) {
            // A download broken partway leaves no truncated file behind.
            if(fos != null) {
                new java.io.File(params[1]).delete();
            }
            // The exception text is returned as the task's result.
            return ex.toString();
        } finally {
            // This cleanup runs on success, cancellation and failure alike; IOExceptions from
            // closing are ignored.
            try {
                if(fos != null) {
                    fos.close();
                }
                if(is != null) {
                    is.close();
                }
            } catch (IOException ex) {
            }

            if(conn != null) {
                conn.disconnect();
            }

        }
    }

    @Override
    public final void onPostExecute(Object result) {
        // The result is not used; releasing here balances the acquire in onPreExecute.
        wakeLock.release();
    }

    @Override
    public final void onCancelled(Object result) {
        // onPostExecute is not called after cancel, so the wake lock is released here instead.
        wakeLock.release();
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        // "power" is the PowerManager service; a partial wake lock keeps the CPU running while the
        // screen may turn off.
        PowerManager pm = (PowerManager)this.context.getSystemService("power");
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, FileDownloadTask.class.getName());
        wakeLock.acquire();
    }

    @Override
    public final void onProgressUpdate(Object[] progress) {
        // Progress values are only passed on to the base class; nothing here displays them.
        super.onProgressUpdate((Integer[])progress);
    }
}
