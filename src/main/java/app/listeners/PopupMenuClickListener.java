/*
 * Handles popup menu selections for two activities, chosen by kind. Kind 0 forwards every item to
 * the visitor map activity's onOptionsItemSelected and reports it handled whatever that returns.
 * Any other kind treats the activity as the sales detail screen, which handles two item ids.
 */
package app.listeners;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.syleza.aurorasfa.activities.SCHM_VISITOR_LISTMapActivity;
import com.syleza.aurorasfa.activities.facp_sales_tab_detail_activity;

import app.core.DeviceUtils;
import app.helpers.TrackingHelper;
import app.sales.TruckOrderParcel;

public final class PopupMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    // selects which activity's menu handling is used
    public final int kind;
    public final Activity activity;

    public PopupMenuClickListener(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (kind) {
            case 0:
                Object unused = SCHM_VISITOR_LISTMapActivity.selectedAgent;
                ((SCHM_VISITOR_LISTMapActivity) activity).onOptionsItemSelected(item);
                return true;
            default: {
                facp_sales_tab_detail_activity outer = (facp_sales_tab_detail_activity) activity;
                int unusedIndex = facp_sales_tab_detail_activity.DEFAULT_INDEX;
                int id = item.getItemId();
                boolean handled = true;
                if (id == com.syleza.aurorasfa.R.id.infoContact) {
                    TruckOrderParcel order = outer.saleHeader;
                    // Contact info opens with the sale header's general, sub and price codes.
                    TrackingHelper.openContactInfo(outer, order.genentCode, order.gensubCode, order.priceCode);
                    return handled;
                }
                if (id == com.syleza.aurorasfa.R.id.callCalculator) {
                    // A false result from openCalculator shows a toast, and an exception is
                    // ignored. Both cases still report the item as handled.
                    try {
                        if (!DeviceUtils.openCalculator(outer)) {
                            DeviceUtils.showToast(outer, "No se encontro calculadora");
                        }
                    } catch (Exception e) {
                    }
                    return handled;
                }
                // Any other item id returns false, marking the item as not handled here.
                handled = false;
                return handled;
            }
        }
    }
}
