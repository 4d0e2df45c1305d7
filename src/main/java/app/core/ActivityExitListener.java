package app.core;

import android.app.Activity;
import android.content.DialogInterface;

import com.syleza.aurorasfa.activities.Facp_salesh_help;

import app.sales.TruckOrderParcel;

/**
 * The button that leaves a screen: it closes the activity. Kind 5 is the "No" of an exit question,
 * which only closes the dialog. Kind 1 is the choice list of an already synchronized order in
 * Facp_salesh_help: 0 "Duplicar" edits a copy, 1 "Ver Detalle" shows the order's lines.
 */
public final class ActivityExitListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int kind;

    public ActivityExitListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (kind == 1) {
            Facp_salesh_help help = (Facp_salesh_help) activity;
            if (which == 0) {
                help.startEditTask();
            } else if (which == 1) {
                TruckOrderParcel order = help.currentOrder;
                help.showOrderDetail(order.plateNumber, order.sequence);
            }
        } else if (kind != 5) {
            activity.finish();
        }
    }
}
