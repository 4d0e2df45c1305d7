/*
 * Timer task that assigns a driver to the warehouse order held by the truck order activity. run
 * only posts the work to the UI thread. There a connection is opened, the order's rows are
 * counted, and the driver is updated when a row exists. Any failure is shown as an alert before
 * the connection closes.
 */
package app.listeners;

import android.database.sqlite.SQLiteDatabase;

import com.syleza.aurorasfa.activities.INVP_DWORDER_TRUCKActivity;

import java.util.TimerTask;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.sales.WarehouseOrderQuery;

public final class OrderRefreshTask extends TimerTask {

    public final INVP_DWORDER_TRUCKActivity activity;
    public final String driver;

    public OrderRefreshTask(INVP_DWORDER_TRUCKActivity activity, String driver) {
        this.activity = activity;
        this.driver = driver;
    }

    @Override
    public final void run() {
        // Exceptions from posting are swallowed, because an exception escaping a TimerTask would
        // end the Timer's thread.
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    int unused = INVP_DWORDER_TRUCKActivity.ZERO;
                    AuroraDbHelper dbHelper = new AuroraDbHelper(activity);
                    SQLiteDatabase db = dbHelper.getReadableDatabase();
                    try {
                        // The driver is written into the shared order object before the count. It
                        // stays set there even when the row is missing or the update fails.
                        activity.invp_hworder.driver = driver;
                        // The driver is saved only when the order's row exists. Zero rows shows a
                        // not-found alert.
                        if (WarehouseOrderQuery.countOrders(activity.invp_hworder, db) > 0) {
                            if (!WarehouseOrderQuery.updateDriver(activity.invp_hworder, db)) {
                                // On a failed update the query helper's lastError text is shown.
                                DeviceUtils.showAlert(activity, WarehouseOrderQuery.lastError, "Error");
                            }
                        } else {
                            DeviceUtils.showAlert(activity, "no se encuentra la orden", "Error");
                        }
                    } catch (Exception e2) {
                        // An exception from the count or the update shows its message, and the
                        // closes below still run.
                        DeviceUtils.showAlert(activity, e2.getMessage(), "Error");
                    }
                    db.close();
                    dbHelper.close();
                }
            });
        } catch (Exception e) {
        }
    }
}
