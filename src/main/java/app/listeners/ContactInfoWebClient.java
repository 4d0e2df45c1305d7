/*
 * Web view client for the contact info activity that hides the activity's progress bar once a page
 * finishes or fails. When a page finishes, it first calls the activity's static loadContactPage
 * and then hides the bar, showing any exception as a toast. On a load error it replaces the page
 * with an HTML message that holds the error description and the failing URL.
 */
package app.listeners;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syleza.aurorasfa.activities.SCHM_CONTACT_INFO_WEBActivity;

import java.util.Objects;

import app.core.DeviceUtils;

public final class ContactInfoWebClient extends WebViewClient {
    public final SCHM_CONTACT_INFO_WEBActivity activity;

    @Override
    public final void onPageFinished(WebView view, String url) {
        SCHM_CONTACT_INFO_WEBActivity.loadContactPage(activity);
        SCHM_CONTACT_INFO_WEBActivity webActivity = activity;
        try {
            // INVISIBLE is set and then GONE, so the bar ends up GONE and also gives up its layout
            // space.
            webActivity.progressBar.setVisibility(View.INVISIBLE);
            webActivity.progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        } catch (Exception e) {
            webActivity.progressBar.setVisibility(View.INVISIBLE);
            webActivity.progressBar.setVisibility(View.GONE);
            DeviceUtils.showToast(webActivity, "Error, al cargar opcion:" + e.getMessage());
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        SCHM_CONTACT_INFO_WEBActivity webActivity = activity;
        Objects.requireNonNull(webActivity);
        // With a null view, only the progress bar is hidden.
        if (view != null) {
            String errorMessage = "<html><body><div align=\"center\">"
                    + "Hay un problema para conectar los servicios : " + description
                    + "\nThe failed url is : " + failingUrl + "\n</div></body>";
            // about:blank is loaded first to clear the failed page. The error message is then
            // loaded from a string as UTF-8 HTML with no base URL.
            view.loadUrl("about:blank");
            view.loadDataWithBaseURL(null, errorMessage, "text/html", "UTF-8", null);
            view.invalidate();
        }
        webActivity.progressBar.setVisibility(View.INVISIBLE);
        webActivity.progressBar.setVisibility(View.GONE);
    }

    public ContactInfoWebClient(SCHM_CONTACT_INFO_WEBActivity activity) {
        super();
        this.activity = activity;
    }
}
