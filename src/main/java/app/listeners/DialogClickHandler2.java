/*
 * Dialog button handler that dispatches on kind, casting target to the type each case expects.
 * Kinds 0 to 4 each finish, report to or redirect a single activity or permission callback. Any
 * other kind treats target as an OrderSaveListener and, unless its sales detail activity is in
 * change mode, reads the auto-print parameter and prints the invoice text over Bluetooth.
 */
package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import app.compat.PermissionCompat;
import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import permissions.PermissionRequest;
import app.queries.SqlQueryHelper;
import app.sales2.SqlQueries;

import com.syleza.aurorasfa.activities.FingerPaint;
import com.syleza.aurorasfa.activities.HLDM_ISSTASKMapsActivity;
import com.syleza.aurorasfa.activities.KeyDownUpSensorActivity;
import com.syleza.aurorasfa.activities.SCHM_CONTACT_INFOActivity;
import com.syleza.aurorasfa.activities.facp_sales_tab_detail_activity;

public final class DialogClickHandler2 implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object target;

    public DialogClickHandler2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                ((FingerPaint) target).finish();
                break;
            case 1:
                // Request code 96 is what the maps activity must match when the permission result
                // comes back.
                PermissionCompat.requestPermissions((HLDM_ISSTASKMapsActivity) target,
                        new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 96);
                break;
            case 2:
                KeyDownUpSensorActivity sensorActivity = (KeyDownUpSensorActivity) target;
                try {
                    // A failure here is dropped so that finish still runs.
                    sensorActivity.setResult(Activity.RESULT_OK, null);
                } catch (Exception e) {
                }
                sensorActivity.finish();
                break;
            case 3:
                ((SCHM_CONTACT_INFOActivity) target).startActivityForResult(
                        new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 1);
                break;
            case 4:
                ((PermissionRequest.PermissionCallbackImpl) target).onResult(false);
                break;
            default:
                OrderSaveListener holder = (OrderSaveListener) this.target;
                // In change mode the dialog is only dismissed and nothing is printed.
                if (!facp_sales_tab_detail_activity.isChangeMode(holder.activity)) {
                    facp_sales_tab_detail_activity activity = holder.activity;
                    AuroraDbHelper helper = new AuroraDbHelper(activity);
                    SQLiteDatabase db = helper.getReadableDatabase();
                    try {
                        // 0L is passed as the fallback, and printing runs only when the value read
                        // is exactly 1.
                        long autoPrint = SqlQueryHelper.getLongParameter("TRX_FAC_ALLOW_AUTOPRINT", db, 0L);
                        if (autoPrint == 1L) {
                            String initialReportData = SqlQueries.buildInvoiceText(db);
                            // The invoice text is shown to the user as an alert, and the same text
                            // is sent to the Bluetooth printer.
                            DeviceUtils.showAlert(activity, initialReportData, "Imprimir Documento");
                            activity.startBluetoothPrint(initialReportData);
                        }
                        db.close();
                        helper.close();
                    } catch (Exception e) {
                        // On failure the database and helper go to UtilHelper.closeResources
                        // together with the exception, since the close calls above were skipped.
                        UtilHelper.closeResources(e, db, helper);
                    }
                } else {
                    dialog.dismiss();
                }
                break;
        }
    }
}
