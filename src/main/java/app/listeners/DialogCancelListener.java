/*
 * Shared dialog button listeners that close the dialog they are attached to. Kind 0 and the
 * default kind cancel it, and kind 1 dismisses it. The three static instances cover the three
 * kinds, so callers can reuse them instead of building new ones.
 */
package app.listeners;

import android.content.DialogInterface;

import com.syleza.aurorasfa.activities.HoneywellPrintActivity;
import com.syleza.aurorasfa.activities.facp_sales_tab_detail_activity;

import app.ui.SubItemAdapter;

public final class DialogCancelListener implements DialogInterface.OnClickListener {
    public final int kind;

    public static final DialogCancelListener printDialogCancel = new DialogCancelListener(0);
    public static final DialogCancelListener detailDialogDismiss = new DialogCancelListener(1);
    public static final DialogCancelListener defaultDialogCancel = new DialogCancelListener(2);

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                int printFlag = HoneywellPrintActivity.printFlag;
                // cancel() also fires any OnCancelListener set on the dialog before dismissing it.
                // The dismiss() in kind 1 skips that listener.
                dialog.cancel();
                break;
            }
            case 1: {
                int defaultIndex = facp_sales_tab_detail_activity.DEFAULT_INDEX;
                dialog.dismiss();
                break;
            }
            default: {
                int defaultIndex = SubItemAdapter.DEFAULT_INDEX;
                dialog.cancel();
                break;
            }
        }
    }

    public DialogCancelListener(int kind) {
        this.kind = kind;
    }
}
