/*
 * When the contact info web page finishes loading, runs the activity's follow-up step and hides
 * the loading bar.
 */
package app.listeners;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syleza.aurorasfa.activities.SCHM_CONTACT_INFO_WEBActivity;

public final class PageFinishedWebViewClient extends WebViewClient {
    public final SCHM_CONTACT_INFO_WEBActivity activity;

    public PageFinishedWebViewClient(SCHM_CONTACT_INFO_WEBActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        SCHM_CONTACT_INFO_WEBActivity.loadContactPage(this.activity);
        this.activity.progressBar.setVisibility(View.INVISIBLE);
        // GONE after INVISIBLE also frees the bar's layout space; only the final state, GONE,
        // remains.
        this.activity.progressBar.setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }
}
