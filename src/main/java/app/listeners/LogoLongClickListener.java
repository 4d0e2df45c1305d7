/*
 * On a long press of the logo, shows an "updating" toast and starts FileDownloadTask with
 * TrackingHelper's company logo URL and the stored imageUrl. It returns true, so the long press is
 * consumed and no ordinary click follows.
 */
package app.listeners;

import android.content.Context;
import android.view.View;

import com.syleza.aurorasfa.activities.AuroraLogonActivity;

import app.core.DeviceUtils;
import app.helpers.FileDownloadTask;
import app.helpers.TrackingHelper;

public final class LogoLongClickListener
        implements View.OnLongClickListener {
    public final AuroraLogonActivity activity;

    public final String imageUrl;

    public LogoLongClickListener(final AuroraLogonActivity activity, final String imageUrl) {
        this.activity = activity;
        this.imageUrl = imageUrl;
    }

    public final boolean onLongClick(View view) {
        Context context = activity;
        String logoUrl = imageUrl;
        DeviceUtils.showToast(context, "Actuaizando logo ");
        new FileDownloadTask(context).execute(TrackingHelper.getLogoCompanyUrl(context.getApplicationContext()), logoUrl);
        return true;
    }
}
