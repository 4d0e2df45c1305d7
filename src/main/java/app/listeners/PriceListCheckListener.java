/*
 * Refreshes the price list screen whenever the watched compound button changes state; the new
 * checked value is ignored, so checking and unchecking both trigger refreshList.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.syleza.aurorasfa.activities.FACP_PRICELISTActivity;

public final class PriceListCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final FACP_PRICELISTActivity activity;

    public PriceListCheckListener(FACP_PRICELISTActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean flag) {
        FACP_PRICELISTActivity priceListActivity = activity;
        priceListActivity.refreshList();
    }

}
