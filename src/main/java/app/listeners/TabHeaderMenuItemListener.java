package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.Facp_salesh_help;
import com.syleza.aurorasfa.activities.SCHM_CONTACTActivity;
import com.syleza.aurorasfa.activities.facp_sales_tab_header_activity;

import java.util.Objects;

import app.core.DeviceUtils;
import app.helpers.TrackingHelper;
import app.sales.TruckOrderParcel;

/**
 * Popup menu handler. Kind 0 expects a SCHM_CONTACTActivity and any other kind a
 * facp_sales_tab_header_activity.
 */
public final class TabHeaderMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    private final int kind;
    private final Activity activity;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        boolean result = true;


        switch (kind) {
            case 0: {
                SCHM_CONTACTActivity contactActivity = (SCHM_CONTACTActivity) activity;
                int cellLac = SCHM_CONTACTActivity.cellLac;
                Objects.requireNonNull(contactActivity);
                contactActivity.handleMenuItem(item.getItemId());
                // Always reports the item as handled, whatever handleMenuItem does with it.
                return true;
            }
            default: {
                facp_sales_tab_header_activity headerActivity = (facp_sales_tab_header_activity) activity;
                int dEFAULT_SELECTION = facp_sales_tab_header_activity.DEFAULT_INDEX;
                Objects.requireNonNull(headerActivity);
                int itemId = item.getItemId();
                if (itemId == R.id.querySales) {
                    try {
                        Intent querySales = new Intent(headerActivity, Facp_salesh_help.class);
                        querySales.putExtra("GENENT_CODE", headerActivity.header.genentCode);
                        querySales.putExtra("GENSUB_CODE", headerActivity.header.gensubCode);
                        querySales.putExtra("SCHVIS_CODE", headerActivity.header.schvisCode);
                        querySales.putExtra("SCHCON_CODE", headerActivity.header.priceCode);
                        querySales.putExtra("facp_hsales", headerActivity.header);
                        // Started with request code 0. The header codes go along with the whole
                        // header; priceCode is sent under SCHCON_CODE.
                        headerActivity.startActivityForResult(querySales, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (itemId == R.id.infoContact) {
                    TruckOrderParcel header = headerActivity.header;
                    // The contact is looked up by entity code, sub code and priceCode.
                    TrackingHelper.openContactInfo(headerActivity, header.genentCode, header.gensubCode, header.priceCode);
                } else if (itemId == R.id.callCalculator) {
                    try {
                        DeviceUtils.openCalculator(headerActivity);
                    } catch (Exception e) {
                    }
                } else {
                    // Unrecognized items return false, meaning the click was not handled here.
                    result = false;
                }
                return result;
            }
        }
    }

    public TabHeaderMenuItemListener(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
