/*
 * Routes a dialog button click to one of several activities, choosing the branch by the actionId
 * given at construction and casting the stored activity to the type that branch expects. Ids 0 to
 * 5 each target a different screen, and every other id falls through to the sales detail screen,
 * which deletes the current order's stored items and zeroes its header. The caller must pair each
 * id with the matching activity, since a mismatch makes the cast throw ClassCastException when the
 * click arrives.
 */
package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import app.core.DeviceUtils;
import app.sales.AccountValidator;
import app.sales.ItemSalesDb;
import app.sales.PromoItemDao;
import app.sales.TruckOrderParcel;
import app.sales.WarehouseSaleDao;
import app.database.AuroraDbHelper;
import app.helpers.ActivityLauncher;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.Facp_salesh_help;
import com.syleza.aurorasfa.activities.HLDM_ISSSTEPActivity;
import com.syleza.aurorasfa.activities.HLDM_ISSTASKMapsActivity;
import com.syleza.aurorasfa.activities.SCHM_CONTACTActivity;
import com.syleza.aurorasfa.activities.SCHP_SUPERVISOR;
import com.syleza.aurorasfa.activities.SpeedMapsActivity;
import com.syleza.aurorasfa.activities.facp_sales_tab_detail_activity;

/**
 * Confirmation listeners shared by several activities.
 * A single class handles different actions via a mode int.
 */
public final class ConfirmDialogListener implements DialogInterface.OnClickListener {

    public final Activity activity;
    /**
     * Fixed for the listener's lifetime; it alone picks the branch in onClick, while the which
     * argument matters only to branch 0.
     */
    public final int actionId;

    public ConfirmDialogListener(Activity activity, int actionId) {
        this.activity = activity;
        this.actionId = actionId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (actionId) {
            case 0: {
                Facp_salesh_help helpActivity = (Facp_salesh_help) activity;
                // Button index 0 dismisses and starts editing without saving; index 1 saves first;
                // any other index only dismisses.
                if (which != 0) {
                    if (which != 1) {
                        dialog.dismiss();
                        break;
                    }
                    // The && short-circuits, so the detail is saved only after the order save
                    // returns true, and editing starts only when both succeed; otherwise the alert
                    // is shown and the dialog is left to the dismiss below.
                    if (helpActivity.saveOrder(helpActivity.currentOrder)
                            && helpActivity.saveDetail(helpActivity.currentDetail)) {
                        helpActivity.startEditTask();
                    } else {
                        DeviceUtils.showAlert(helpActivity, "hubo algun problema al inactivar o copiar el pedido....",
                                helpActivity.getString(R.string.alertText));
                    }
                } else {
                    dialog.dismiss();
                    helpActivity.startEditTask();
                }
                dialog.dismiss();
                break;
            }
            case 1: {
                HLDM_ISSSTEPActivity stepActivity = (HLDM_ISSSTEPActivity) activity;
                // Without an image nothing is saved and the activity stays open.
                if (stepActivity.hasImage()) {
                    stepActivity.saveRecord();
                    stepActivity.finish();
                }
                break;
            }
            case 2: {
                HLDM_ISSTASKMapsActivity taskMapsActivity = (HLDM_ISSTASKMapsActivity) activity;
                try {
                    // If returning to the tasks throws, finish is skipped and the exception is
                    // only printed, so the map screen stays open.
                    taskMapsActivity.returnToTasks();
                    taskMapsActivity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 3: {
                SCHM_CONTACTActivity contactActivity = (SCHM_CONTACTActivity) activity;
                contactActivity.saveVisit();
                break;
            }
            case 4: {
                SCHP_SUPERVISOR supervisor = (SCHP_SUPERVISOR) activity;
                // The supervisor screen opens the client site through the shared launcher; nothing
                // from the click is passed on.
                ActivityLauncher.startClientSite(supervisor);
                break;
            }
            case 5: {
                SpeedMapsActivity mapsActivity = (SpeedMapsActivity) activity;
                mapsActivity.finish();
                break;
            }
            default: {
                // delete the order's detail rows and reset the header totals
                facp_sales_tab_detail_activity detailActivity = (facp_sales_tab_detail_activity) activity;
                // A new helper is opened per click. On success both are closed below; on failure
                // both are passed to UtilHelper.closeResources.
                AuroraDbHelper dbHelper = new AuroraDbHelper(detailActivity);
                SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                try {
                    // Each delete uses the sale key's entity, sub-entity and contact codes. The
                    // four tables are cleared one after another with no transaction around them,
                    // so a failure midway keeps the deletes already done.
                    ItemSalesDb.deleteItems(detailActivity.saleKey.entityCode,
                            detailActivity.saleKey.subentCode, detailActivity.saleKey.visitCode, writableDatabase);
                    PromoItemDao.deleteByCodes(detailActivity.saleKey.entityCode,
                            detailActivity.saleKey.subentCode, detailActivity.saleKey.visitCode, writableDatabase);
                    WarehouseSaleDao.deleteUnsequencedSales(detailActivity.saleKey.entityCode,
                            detailActivity.saleKey.subentCode, detailActivity.saleKey.visitCode, writableDatabase);
                    AccountValidator.deleteForOrder(detailActivity.saleKey.entityCode,
                            detailActivity.saleKey.subentCode, detailActivity.saleKey.visitCode, writableDatabase);
                    // The header totals and the in-memory item list are reset only after all four
                    // deletes succeed; if one throws, they keep their old values.
                    TruckOrderParcel salesHeader = detailActivity.saleHeader;
                    salesHeader.itemCount = 0;
                    salesHeader.width = 0.0;
                    salesHeader.height = 0.0;
                    salesHeader.depth = 0.0;
                    salesHeader.weight = 0.0;
                    detailActivity.items.clear();
                    writableDatabase.close();
                    dbHelper.close();
                } catch (Exception e) {
                    UtilHelper.closeResources(e, writableDatabase, dbHelper);
                }
                // Runs after both the success path and the catch, so the screen reloads even when
                // the deletes fail partway.
                detailActivity.reloadSales(false);
                break;
            }
        }
    }
}
