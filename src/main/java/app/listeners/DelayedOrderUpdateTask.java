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
    public final String orderCode;

    public DelayedOrderUpdateTask(
            INVP_DWORDER_TRUCKActivity activity,
            String orderCode) {
        this.activity = activity;
        this.orderCode = orderCode;
    }

    @Override
    public void run() {

        // This try covers only posting the work. The lambda runs later on the UI thread, outside
        // it.
        try {
            // The timer thread cannot show alerts, so all database and alert work is moved onto
            // the activity's UI thread.
            activity.runOnUiThread(() -> {

               INVP_DWORDER_TRUCKActivity a =
                        activity;

               String salesOrder = orderCode;

               String order_code;

                order_code = salesOrder;

                SQLiteOpenHelper dbHelper;
                SQLiteDatabase db;
                dbHelper = new AuroraDbHelper(a);
                db = dbHelper.getReadableDatabase();

                try {
                    // invp_hworder is shared with the activity. Its observation is set before
                    // countOrders, and updateObservation then works on that same object.
                    a.invp_hworder.observation = order_code;
                    int It_ok =
                         WarehouseOrderQuery.countOrders(a.invp_hworder, db);

                    if (It_ok > 0) {
                        // the order exists, so it is updated
                        if (!WarehouseOrderQuery.updateObservation(a.invp_hworder, db)) {
                            DeviceUtils.showAlert(a, WarehouseOrderQuery.lastError, "Error");
                        }
                    } else {
                        DeviceUtils.showAlert(a, "no se encuentra la orden", "Error");
                    }
                } catch (Exception e) {
                    DeviceUtils.showAlert(a, e.getMessage(), "Error");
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
