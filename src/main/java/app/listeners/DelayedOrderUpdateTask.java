package app.listeners;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syleza.aurorasfa.activities.INVP_DWORDER_TRUCKActivity;

import java.util.TimerTask;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.sales.WarehouseOrderQuery;

/**
 * TimerTask that, when fired, stores the typed observation on the activity's order and saves it
 * when the order's row exists.
 */
public final class DelayedOrderUpdateTask
        extends TimerTask {

    public final INVP_DWORDER_TRUCKActivity activity;
    public final String observation;

    public DelayedOrderUpdateTask(
            INVP_DWORDER_TRUCKActivity activity,
            String observation) {
        this.activity = activity;
        this.observation = observation;
    }

    @Override
    public void run() {

        // This try covers only posting the work. The lambda runs later on the UI thread, outside
        // it.
        try {
            // The timer thread cannot show alerts, so all database and alert work is moved onto
            // the activity's UI thread.
            activity.runOnUiThread(() -> {

                SQLiteOpenHelper dbHelper;
                SQLiteDatabase db;
                dbHelper = new AuroraDbHelper(activity);
                db = dbHelper.getReadableDatabase();

                try {
                    // invp_hworder is shared with the activity. Its observation is set before
                    // countOrders, and updateObservation then works on that same object.
                    activity.invp_hworder.observation = observation;
                    int orderCount =
                         WarehouseOrderQuery.countOrders(activity.invp_hworder, db);

                    if (orderCount > 0) {
                        // the order exists, so it is updated
                        if (!WarehouseOrderQuery.updateObservation(activity.invp_hworder, db)) {
                            DeviceUtils.showAlert(activity, WarehouseOrderQuery.lastError, "Error");
                        }
                    } else {
                        DeviceUtils.showAlert(activity, "no se encuentra la orden", "Error");
                    }
                } catch (Exception e) {
                    DeviceUtils.showAlert(activity, e.getMessage(), "Error");
                }
                // The database is closed after the try, so both the success path and the
                // caught-failure path release it.
                db.close();
                dbHelper.close();

            });
        } catch (Exception ignored) {
            // swallow – intentional
        }
    }
}
