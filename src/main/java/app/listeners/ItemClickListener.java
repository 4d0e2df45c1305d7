/*
 * Item click listener for the truck checklist list; it holds the checklist activity it was built
 * for, and its onItemClick takes no action, so tapping an item changes nothing.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.syleza.aurorasfa.activities.DISP_TRUCK_CHECKLISTActivity;

public final class ItemClickListener implements AdapterView.OnItemClickListener {

    public final DISP_TRUCK_CHECKLISTActivity activity;

    public ItemClickListener(DISP_TRUCK_CHECKLISTActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Item clicks need no handling on this list.
    }
}
