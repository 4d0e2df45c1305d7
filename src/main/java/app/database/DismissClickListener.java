/*
 * Handles a dialog button click in one of several fixed ways, chosen by an integer kind set at
 * construction. Seven shared instances cover kinds 0 through 6. In onClick, kinds 4 and 5 cancel
 * the dialog, and every kind without its own case, such as 6, dismisses it.
 */
package app.database;

import android.content.DialogInterface;

import com.syleza.aurorasfa.activities.SCHM_VISITOR_LISTMapActivity;
import com.syleza.aurorasfa.activities.SCHP_OTHERJOB;
import com.syleza.aurorasfa.activities.SCHR_TASK_VIS_LISTActivity;
import com.syleza.aurorasfa.activities.facp_sales_tab_detail_activity;

import app.sales.InventoryItem2;
import app.ui.ItemAdapter;
import app.ui.PromoAdapter;

import java.util.List;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    /**
     * The instances hold no state besides kind, so one instance can serve any number of dialogs at
     * once.
     */
    public static final DismissClickListener INSTANCE_0 = new DismissClickListener(0);
    public static final DismissClickListener INSTANCE_1 = new DismissClickListener(1);
    public static final DismissClickListener INSTANCE_2 = new DismissClickListener(2);
    public static final DismissClickListener INSTANCE_3 = new DismissClickListener(3);
    public static final DismissClickListener INSTANCE_4 = new DismissClickListener(4);
    public static final DismissClickListener INSTANCE_5 = new DismissClickListener(5);
    public static final DismissClickListener INSTANCE_6 = new DismissClickListener(6);

    /**
     * Kinds 0 to 5 each have a case; any other value, negative or above 5, falls to the default
     * branch.
     */
    public final int kind;

    public DismissClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                List<String> targets = ScanIntegrator.allTargetPackages;
                break;
            }
            /**SCHM_VISITOR_LISTMapActivity*/
            case 1: {
                InventoryItem2 selectedVisitor = SCHM_VISITOR_LISTMapActivity.selectedAgent;
                break;
            }
            /**SCHP_OTHERJOB*/
            case 2: {
                break;
            }
            /**SCHR_TASK_VIS_LISTActivity*/
            case 3: {
                break;
            }
            /**facp_sales_tab_detail_activity*/
            case 4: {
                final int INVALID_INDEX = facp_sales_tab_detail_activity.DEFAULT_INDEX;
                // cancel also fires the dialog's cancel listener, if one is set, before closing
                // it; dismiss below closes without that callback.
                dialog.cancel();
                break;
            }
            /**PromoAdapter*/
            case 5: {
                final int LAST_TOUCHED = PromoAdapter.DEFAULT_FLAG;
                dialog.cancel();
                break;
            }
            /**ItemAdapter*/
            default: {
                final int ILLEGAL_POS = ItemAdapter.DEFAULT_TYPE;
                // Reached by INSTANCE_6 and by any kind outside 0 to 5 passed to the public
                // constructor.
                dialog.dismiss();
                break;
            }
        }
    }
}
