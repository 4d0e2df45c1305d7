/*
 * When the WebView finishes loading a page, injects JavaScript that writes the title into the
 * element with id title. If the file named in the extras exists, the script also points the
 * itemimage element at it; both title and filename come from the launching intent's extras. The
 * progress dialog is then dismissed and the event passed to the superclass.
 */
package app.listeners;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syleza.aurorasfa.activities.ImageWebPage;

import java.io.File;

public final class ImagePageWebClient extends WebViewClient {

    public final ImageWebPage page;
    public final ProgressDialog dialog;

    public ImagePageWebClient(ImageWebPage page, ProgressDialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        ImageWebPage page = this.page;

        try {
            Bundle extras = page.getIntent().getExtras();
            String title;
            String filename;
            if (extras != null) {
                title = extras.getString("title");
                filename = extras.getString("filename");
            } else {
                filename = "";
                title = "";
            }
            // The title goes through escapeJs so quotes, backslashes and line breaks in it cannot
            // end the single-quoted JavaScript string early.
            String codeBlock = "document.getElementById('title').innerHTML='" + escapeJs(title) + "';\n";
            if (filename != null && filename.length() > 1) {
                File imgFile = new File(filename);
                if (imgFile.exists()) {
                    filename = "file://" + imgFile.getAbsolutePath();
                    codeBlock += "$('#itemimage').attr('src', '" + escapeJs(filename) + "');\n";
                }
            }

            // The script is wrapped in an immediately invoked function and loaded as a javascript:
            // URL so it runs inside the already loaded page.
            page.webView.loadUrl("javascript:(function() {" + codeBlock + "})()");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept outside the try so the dialog is closed even when building or loading the script
        // throws.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onPageFinished(view, url);
    }

    // Escapes text for use inside a single-quoted JavaScript string.
    private static String escapeJs(String text) {
        if (text == null) {
            return null;
        }
        // Backslashes are doubled first; done later, it would also double the backslashes just
        // added before quotes and line breaks. For example it's becomes it\'s.
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
}
