/*
 * Mirrors the web page's loading progress on the contact info screen's progress bar and removes
 * the bar once loading completes.
 */
package app.listeners;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.syleza.aurorasfa.activities.SCHM_CONTACT_INFO_WEBActivity;

public final class ProgressWebChromeClient extends WebChromeClient {
    public final SCHM_CONTACT_INFO_WEBActivity activity;

    public ProgressWebChromeClient(SCHM_CONTACT_INFO_WEBActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        this.activity.progressBar.setProgress(newProgress);
        // WebView reports progress from 0 to 100, and 100 means the page has fully loaded.
        if (newProgress == 100) {
            this.activity.progressBar.setVisibility(View.INVISIBLE);
            this.activity.progressBar.setVisibility(View.GONE);
        }
    }
}
