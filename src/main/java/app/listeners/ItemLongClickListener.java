/*
 * Opens an order's detail when a row of the sales help list is long-pressed. The pressed row is
 * read into the activity's currentOrder, and that order's plate number and sequence select the
 * detail shown. Returning true consumes the press.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.syleza.aurorasfa.activities.Facp_salesh_help;

import app.sales.TruckOrderParcel;

public final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    public final Facp_salesh_help activity;

    public ItemLongClickListener(Facp_salesh_help activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        Facp_salesh_help outer = activity;
        int unused = Facp_salesh_help.ZERO_VALUE;
        outer.readOrderFromView(view);
        TruckOrderParcel order = outer.currentOrder;
        outer.showOrderDetail(order.plateNumber, order.sequence);
        return true;
    }
}
