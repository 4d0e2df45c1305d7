/*
 * Reacts to a checkbox toggle by refreshing one of two lists. Kind 0 reloads the price list, and
 * any other kind restarts the item search. The new checked state and the button are not passed on;
 * only the kind decides what runs.
 */
package app.listeners;

import android.app.Activity;
import android.widget.CompoundButton;

import com.syleza.aurorasfa.activities.FACP_PRICELISTActivity;
import com.syleza.aurorasfa.activities.facp_sales_item_search_Activity;

/**
 * The stored activity must be a FACP_PRICELISTActivity for kind 0 and a
 * facp_sales_item_search_Activity for any other kind, or the cast throws.
 */
public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Activity activity;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            case 0: {
                FACP_PRICELISTActivity activity = (FACP_PRICELISTActivity) this.activity;
                int zeroIndex = FACP_PRICELISTActivity.zeroIndex;
                activity.refreshList();
                break;
            }
            default: {
                facp_sales_item_search_Activity activity = (facp_sales_item_search_Activity) this.activity;
                int zero = facp_sales_item_search_Activity.ZERO;
                activity.startSearch();
                break;
            }
        }
    }

    public CheckChangeListener(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
