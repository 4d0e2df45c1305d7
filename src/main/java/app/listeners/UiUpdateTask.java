/*
 * Performs one of two view updates on an activity, chosen by kind. It is a Runnable so it can be
 * handed to code that runs it later, and since it touches views it must run on the thread that
 * owns them. Kind 0 copies the activity's print status text into its label; any other kind resets
 * the retention screen's document selection.
 */
package app.listeners;

import android.app.Activity;
import android.widget.TextView;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.HoneywellPrintActivity;
import com.syleza.aurorasfa.activities.cxcp_dcollect_retentionActivity;

public final class UiUpdateTask implements Runnable {

    public final int kind;
    public final Activity target;

    public UiUpdateTask(Activity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
            {
                HoneywellPrintActivity activity = (HoneywellPrintActivity) target;
                TextView statusView = (TextView) activity.findViewById(R.id.printing_status_textview);
                statusView.setText(activity.printingStatus);
            }
            break;

            default:
            {
                cxcp_dcollect_retentionActivity activity = (cxcp_dcollect_retentionActivity) target;
                try {
                    activity.documentSpinner.setSelection(0);
                    // If documents is null or empty, the exception is caught after the spinner has
                    // already been set to position 0, so selectedDocumentCode keeps its previous
                    // value.
                    String code = activity.documents[0].debtSequence;
                    activity.selectedDocumentCode = code;
                } catch (Exception ex) {
                }
            }
            break;
        }
    }
}
