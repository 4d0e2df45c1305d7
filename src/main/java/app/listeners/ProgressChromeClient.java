package app.listeners;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.syleza.aurorasfa.activities.AuroraAboutUs;

import app.core.DeviceUtils;

public final class ProgressChromeClient extends WebChromeClient {
    public final AuroraAboutUs activity;

    public ProgressChromeClient(AuroraAboutUs activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        try {
            activity.progressBar.setProgress(progress);
            // At 100 the bar is set INVISIBLE and then GONE. It ends up GONE, so it no longer
            // takes layout space.
            if (progress == 100) {
                activity.progressBar.setVisibility(View.INVISIBLE);
                activity.progressBar.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // Errors while updating the bar are shown as a toast and not passed back to the
            // WebView.
            String errorMessage = "Error, al cargar opcion:" + ex.getMessage();
            DeviceUtils.showToast(activity, errorMessage);
        }
    }
}
