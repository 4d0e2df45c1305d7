/*
 * Runs one of five UI actions, chosen by the integer type given at construction, with target cast
 * to the class that action needs; a mismatched pair throws ClassCastException from run. Type 0
 * advances an idle counter, logs it, runs tracking checks, then restarts idle sync, location
 * updates and the idle timer. Type 1 re-enables a voice button, type 2 refreshes a contact list
 * according to its filter mode, and type 3 finishes a print job. Any other value selects the
 * second entry of a spinner.
 */
package app.listeners;

import android.view.View;

import com.syleza.aurorasfa.activities.AuroraMainMenuActivity;
import com.syleza.aurorasfa.activities.HLDM_ISSTASKMapsActivity;
import com.syleza.aurorasfa.activities.SCHM_CONTACT_LISTActivity;
import com.syleza.aurorasfa.activities.facp_sales_tab_detail_activity;
import com.syleza.aurorasfa.activities.facp_sales_tab_header_activity;

import java.util.Locale;

import app.core.DeviceUtils;
import app.helpers.TrackingHelper;

/**
 * Runnable that dispatches on its type to one of several activities.
 * Supports: AuroraMainMenuActivity,
 *           HLDM_ISSTASKMapsActivity,
 *           SCHM_CONTACT_LISTActivity,
 *           facp_sales_tab_detail_activity,
 *           facp_sales_tab_header_activity
 */
public final class ActivityRunnable implements Runnable {

    /**
     * Values other than 0 to 3 fall to the default branch, so they require a
     * facp_sales_tab_header_activity target.
     */
    public final int type;
    public final Object target;

    public ActivityRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                AuroraMainMenuActivity typed = (AuroraMainMenuActivity) target;
                int orientation = AuroraMainMenuActivity.orientation;
                try {
                    // The counter lives on the target, so each run adds one; starting from 0, the
                    // second run logs Idle:<time>(2).
                    typed.m_number = typed.m_number + 1;
                    typed.lblLog.setText(
                            String.format(Locale.US, "Idle:%s(%d)", DeviceUtils.getIsoDateTime(), typed.m_number));
                    // Tracking failures are caught separately, so idle sync, location updates and
                    // the timer restart still run after them.
                    try {
                        TrackingHelper.requestTrackingCheck(typed, false);
                        TrackingHelper.startTracking(typed, false, 1061);
                        TrackingHelper.sendIdleCheck(typed);
                    } catch (Exception trackEx) {
                        trackEx.printStackTrace();
                    }
                    typed.checkIdleSync();
                    typed.startLocationUpdates();
                    // An exception anywhere earlier in this case skips the remaining steps
                    // silently, because the outer catch ignores it.
                    typed.startIdleTimer();
                } catch (Exception e) {
                    // ignored
                }
                return;

            case 1:
                ((HLDM_ISSTASKMapsActivity) target).btn_voice.setEnabled(true);
                return;

            case 2:
                SCHM_CONTACT_LISTActivity.RefreshTimerTask task = (SCHM_CONTACT_LISTActivity.RefreshTimerTask) target;
                SCHM_CONTACT_LISTActivity activity0 = task.activity;
                // The calendar list is shown only when filterMode is 0 and contacts exist. Mode 0
                // without contacts enters this branch and shows nothing, and so does any mode
                // other than 1 or 2.
                if (activity0.filterMode != 0 || !activity0.hasContacts) {
                    if (activity0.filterMode == 1) {
                        activity0.showRouteList(0);
                    } else if (activity0.filterMode == 2) {
                        activity0.showVisitedList();
                    }
                } else
                    activity0.showCalendarList();
                // The progress bar is hidden whichever list was shown, including when none was.
                task.activity.progressBar.setVisibility(View.GONE);
                return;

            case 3:
                onPrintFinished((facp_sales_tab_detail_activity.PrintJob) target);
                return;

            default: {
                facp_sales_tab_header_activity activity2 = (facp_sales_tab_header_activity) target;
                int defaultSelection = facp_sales_tab_header_activity.DEFAULT_INDEX;
                try {
                    // Index 1 is the second entry, and any exception from the call is ignored.
                    activity2.addresseeSpinner.setSelection(1);
                } catch (Exception e2) {
                    // ignored
                }
                return;
            }
        }
    }

    private static void onPrintFinished(facp_sales_tab_detail_activity.PrintJob job) {
        // The bar is left GONE before the fixed toast is shown through the application context.
        job.activity.progressBar.setVisibility(View.VISIBLE);
        job.activity.progressBar.setVisibility(View.INVISIBLE);
        job.activity.progressBar.setVisibility(View.GONE);
        DeviceUtils.showToast(job.activity.getApplicationContext(), "Impresion exitosa");
    }
}
