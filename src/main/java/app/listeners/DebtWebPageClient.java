/*
 * Page-finished handler for the debt summary WebView. Each completed load asks the activity to
 * load its info page, hides the progress bar by setting it GONE, then defers to the base
 * WebViewClient.
 */
package app.listeners;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syleza.aurorasfa.activities.CXCP_DEBT_SUMINFO_WEBActivity;

public final class DebtWebPageClient extends WebViewClient {
    public final CXCP_DEBT_SUMINFO_WEBActivity activity;

    public DebtWebPageClient(CXCP_DEBT_SUMINFO_WEBActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        CXCP_DEBT_SUMINFO_WEBActivity.loadInfoPage(this.activity);
        this.activity.progressBar.setVisibility(View.INVISIBLE);
        this.activity.progressBar.setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }
}
