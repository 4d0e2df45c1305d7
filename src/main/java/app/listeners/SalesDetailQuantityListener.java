/*
 * Dialog button handler that validates the quantity typed for one sales detail item and applies it
 * through the sales detail screen. The input is trimmed and must be non-empty and parse to a
 * number above zero. Each rejection shows a warning alert and stops. A valid quantity goes to
 * adjustItemQuantity on a database opened just for this call, and then the sales list is reloaded.
 */
package app.listeners;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.syleza.aurorasfa.activities.facp_sales_tab_detail_activity;

import java.util.Objects;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;

public final class SalesDetailQuantityListener implements DialogInterface.OnClickListener {
    public final facp_sales_tab_detail_activity activity;
    public final EditText input;
    public final String itemCode;

    public SalesDetailQuantityListener(facp_sales_tab_detail_activity activity, EditText input, String itemCode) {
        this.activity = activity;
        this.input = input;
        this.itemCode = itemCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {


        facp_sales_tab_detail_activity act = this.activity;
        EditText field = this.input;
        String code = this.itemCode;

        int i = facp_sales_tab_detail_activity.DEFAULT_INDEX;
        Objects.requireNonNull(act);

        try {
            // Cantidad vacía
            if (field.getText().toString().trim().length() <= 0) {
                DeviceUtils.showAlert(
                        act,
                        "No puede ser vacio'.",
                        "Advertencia"
                );
                return;
            }

            // If parsing throws, the outer catch shows the numeric-format warning instead.
            double cantidad = DeviceUtils.parseDoubleSafe(
                    field.getText().toString().trim()
            );

            // Cantidad debe ser mayor que cero
            if (!(cantidad > 0.0)) {
                DeviceUtils.showAlert(
                        act,
                        "La cantidad a pedir debe ser mayor que cero.\n" +
                                "Si no desea pedir el item, seleccionelo y haga click en el boton 'Menos'.",
                        "Advertencia"
                );
                return;
            }

            // Actualización de cantidad en BD
            AuroraDbHelper dbHelper = new AuroraDbHelper(act);
            // The database and its helper are closed on both the success and the failure path,
            // before reloadSales runs.
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            try {
                act.adjustItemQuantity(code, cantidad, db);
                db.close();
                dbHelper.close();
            } catch (Exception e) {
                e.printStackTrace();
                db.close();
                dbHelper.close();

                DeviceUtils.showAlert(
                        act,
                        "Actualizando detalle" + e.getMessage(),
                        "exception"
                );
            }

            // This runs even when the update failed, so the list is reloaded after the error alert
            // too.
            act.reloadSales(true);

        } catch (Exception e) {
            // Error de formato
            DeviceUtils.showAlert(
                    act,
                    "Use el formato adecuado de ese campo tipo numerico'.",
                    "Advertencia"
            );
        }
    }
}
