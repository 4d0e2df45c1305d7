/*
 * Mirrors a WebView's loading progress, from 0 to 100, onto the debt summary activity's progress
 * bar and takes the bar out of the layout once loading completes.
 */
package app.listeners;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.syleza.aurorasfa.activities.CXCP_DEBT_SUMINFO_WEBActivity;

import android.view.View;

/**
 * WebChromeClient that forwards page-load progress to the progress bar in {@link CXCP_DEBT_SUMINFO_WEBActivity}.
 */
public final class ProgressWebChromeClient2 extends WebChromeClient {

    public final CXCP_DEBT_SUMINFO_WEBActivity activity;

    public ProgressWebChromeClient2(CXCP_DEBT_SUMINFO_WEBActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView webView, int progress) {
        activity.progressBar.setProgress(progress);
        // Only an exact 100 hides the bar; GONE, set last, also frees the space the bar took in
        // the layout.
        if (progress == 100) {
            activity.progressBar.setVisibility(View.INVISIBLE);
            activity.progressBar.setVisibility(View.GONE);
        }
    }
}
