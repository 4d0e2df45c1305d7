/*
 * Check-change listener for the item feature screen: any toggle, on or off, makes the activity
 * refresh its items, and neither the button nor its new state is read.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.syleza.aurorasfa.activities.INVR_ITM_FEATUREActivity;

public final class ItemFeatureCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final INVR_ITM_FEATUREActivity activity;

    public ItemFeatureCheckListener(INVR_ITM_FEATUREActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        INVR_ITM_FEATUREActivity act = this.activity;
        int i = INVR_ITM_FEATUREActivity.DEFAULT_INDEX;
        act.refreshItems();
    }
}
