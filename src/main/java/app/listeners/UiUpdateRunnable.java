/*
 * Runnable that applies one of two UI updates chosen by kind. Kind 0 shows the extra string in the
 * logon loader's log view. Any other kind posts ActivityRunnable kind 3 for the print job onto the
 * Handler passed as extra, so extra holds a String or a Handler depending on kind.
 */
package app.listeners;

import android.os.Handler;

import com.syleza.aurorasfa.activities.AuroraLogonActivity;
import com.syleza.aurorasfa.activities.facp_sales_tab_detail_activity;

public final class UiUpdateRunnable implements Runnable {

    // selects which UI update run performs
    public final int kind;
    public final Object target;
    public final Object extra;

    public UiUpdateRunnable(Object target, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((AuroraLogonActivity.AgentDataLoader) target)
                        .activity.logTextView.setText((String) extra);
                break;
            default:
                ((Handler) extra)
                        .post(new ActivityRunnable((facp_sales_tab_detail_activity.PrintJob) target, 3));
        }
    }
}
