package app.listeners;

import android.content.DialogInterface;

import com.syleza.aurorasfa.activities.Facp_salesh_help;

import app.sales.TruckOrderParcel;

/**
 * Choice list of an order that is already synchronized: 0 "Duplicar" starts editing a copy, 1
 * "Ver Detalle" shows the order's lines. The dialog closes after either choice.
 */
public final class SyncedOrderOptionsListener implements DialogInterface.OnClickListener {

    private final Facp_salesh_help host;

    public SyncedOrderOptionsListener(Facp_salesh_help host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == 0) {
            host.startEditTask();
        } else if (which == 1) {
            TruckOrderParcel order = host.currentOrder;
            host.showOrderDetail(order.plateNumber, order.sequence);
        }
    }
}
