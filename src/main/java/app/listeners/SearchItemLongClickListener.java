/*
 * Handles long presses in the item search list. It reads the item code from the pressed row's
 * codeItem text and, only when the activity's intent carries the sales parcel, opens item info
 * with that code, the activity's codes and the parcel's payment code.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.INVR_ITEM_INFOActivity;
import com.syleza.aurorasfa.activities.facp_sales_item_search_Activity;

import app.sales.TruckOrderParcel;

/**
 * Long-click listener for the item search list: when the activity was started
 * with a sales parcel, opens INVR_ITEM_INFOActivity for the long-clicked item
 * with the activity's entity, sub-entity and scheme codes and the parcel's
 * payment code.
 */
public final class SearchItemLongClickListener implements AdapterView.OnItemLongClickListener {

    public final facp_sales_item_search_Activity activity;

    public SearchItemLongClickListener(facp_sales_item_search_Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // The code is read from the row's view, not from the adapter item at position.
        String invitmCode = ((TextView) view.findViewById(R.id.codeItem)).getText().toString();
        TruckOrderParcel parcel = null;
        // With no intent extras or no parcel, nothing is launched.
        if (activity.getIntent().getExtras() != null) {
            parcel = (TruckOrderParcel) activity.getIntent().getExtras().getParcelable("com.syleza.aurorasfa.facp_hsales");
        }
        if (parcel != null) {
            String generalCode = activity.entityCode;
            String subCode = activity.subentityCode;
            String schconCode = activity.detail.visitCode;
            String fctpayCode = parcel.payModeCode;
            try {
                Intent intent = new Intent(activity, INVR_ITEM_INFOActivity.class);
                intent.putExtra("GENENT_CODE", generalCode);
                intent.putExtra("GENSUB_CODE", subCode);
                intent.putExtra("INVITM_CODE", invitmCode);
                intent.putExtra("SCHCON_CODE", schconCode);
                intent.putExtra("FACPAY_CODE", fctpayCode);
                activity.startActivity(intent);
            } catch (Exception e) {
                // A failed launch is only printed.
                e.printStackTrace();
            }
        }
        // Every path returns true, so the long press counts as handled even when no screen opened.
        return true;
    }
}
