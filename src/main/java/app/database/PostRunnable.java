/*
 * When run, posts a kind-0 UiRunnable built from its three strings to the handler, so the contact
 * image load and the view update happen on that handler's thread.
 */
package app.database;

import android.os.Handler;

public final class PostRunnable implements Runnable {

    public final Handler handler;
    public final String text;
    public final String title;
    public final String detail;

    public PostRunnable(Handler handler, String text, String title, String detail) {
        this.handler = handler;
        this.text = text;
        this.title = title;
        this.detail = detail;
    }

    @Override
    public final void run() {
        handler.post(new UiRunnable(text, title, detail));
    }
}
