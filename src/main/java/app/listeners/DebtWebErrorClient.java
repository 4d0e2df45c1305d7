/*
 * WebView client for the debt summary screen. When a page finishes, it asks the activity to load
 * its info page and hides the activity's progress bar. When loading fails, it replaces the view's
 * content with a small HTML notice that shows the error description and the failing address. Both
 * paths leave the bar GONE, so the spinner does not stay on screen after a load attempt, whatever
 * its outcome.
 */
package app.listeners;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syleza.aurorasfa.activities.CXCP_DEBT_SUMINFO_WEBActivity;

import java.util.Objects;

import app.core.DeviceUtils;

public final class DebtWebErrorClient extends WebViewClient {

    public final CXCP_DEBT_SUMINFO_WEBActivity activity;

    public DebtWebErrorClient(CXCP_DEBT_SUMINFO_WEBActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        // loadInfoPage is called before the try, so the catch that shows a toast covers only the
        // steps below it.
        CXCP_DEBT_SUMINFO_WEBActivity.loadInfoPage(this.activity);

        try {
            this.activity.progressBar.setVisibility(View.INVISIBLE);
            this.activity.progressBar.setVisibility(View.GONE);

            super.onPageFinished(view, url);

        } catch (Exception e) {
            this.activity.progressBar.setVisibility(View.INVISIBLE);
            this.activity.progressBar.setVisibility(View.GONE);

            // An exception from hiding the bar or from the superclass call is reported to the user
            // as a toast that carries the exception message.
            DeviceUtils.showToast(
                    this.activity,
                    "Error, al cargar opcion:" + e.getMessage()
            );
        }
    }

    @Override
    public void onReceivedError(
            WebView view,
            int errorCode,
            String description,
            String failingUrl
    ) {

        CXCP_DEBT_SUMINFO_WEBActivity activity = this.activity;
        // requireNonNull throws before the view is touched if no activity was supplied.
        Objects.requireNonNull(activity);

        // A null view skips only the error page; the progress bar is still hidden below.
        if (view != null) {

            // Error text is escaped before being placed into the HTML page
            String errorHtml =
                    "<html><body><div align=\"center\">"
                            + "Hay un problema para conectar los servicios : "
                            + TextUtils.htmlEncode(String.valueOf(description))
                            + "\nThe failed url is : "
                            + TextUtils.htmlEncode(String.valueOf(failingUrl))
                            + "\n"
                            + "</div></body>";

            // The view is first cleared with a blank page, then the escaped markup is loaded as
            // data with no base URL, and invalidate requests a redraw.
            view.loadUrl("about:blank");
            view.loadDataWithBaseURL(null, errorHtml, "text/html", "UTF-8", null);
            view.invalidate();
        }

        activity.progressBar.setVisibility(View.INVISIBLE);
        activity.progressBar.setVisibility(View.GONE);
    }
}
