/*
 * Applies a quantity typed into a dialog to a sub-item row. A non-negative number is shown in the
 * row and passed to the owner adapter's scheduleUpdate, while a negative number or an exception
 * brings up a warning alert.
 */
package app.ui;

import android.widget.EditText;

import app.core.DeviceUtils;

import java.util.Objects;

public final class QuantityDialogClickListener implements android.content.DialogInterface.OnClickListener {
    public final SubItemAdapter owner;
    public final EditText input;
    public final SubItemAdapter.SubItemHolder holder;

    public QuantityDialogClickListener(SubItemAdapter owner, EditText input, SubItemAdapter.SubItemHolder holder) {
        this.owner = owner;
        this.input = input;
        this.holder = holder;
    }

    public void onClick(android.content.DialogInterface dialog, int which) {
        // A null owner throws here, before the try, so it is not turned into the format alert.
        Objects.requireNonNull(owner);
        try {
            double value = DeviceUtils.parseDoubleSafe(input.getText().toString().trim());
            // Zero is accepted. For example, input " 2.5 " is trimmed, shown as 2.5 and scheduled
            // with value 2.5.
            if (value >= 0.0) {
                holder.txtQtyOnItem.setText(input.getText().toString().trim());
                try {
                    owner.scheduleUpdate(holder, value);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    DeviceUtils.showAlert(owner.ctx, "Actualizando detalle" + ex.getMessage(), "exception");
                }
            } else {
                DeviceUtils.showAlert(
                        owner.ctx,
                        "La cantidad a pedir debe ser mayor que cero.\nSi no desea pedir el item, seleccionelo y haga click en el boton 'Menos'.",
                        "Advertencia");
            }
        } catch (Exception ex) {
            DeviceUtils.showAlert(owner.ctx, "Use el formato adecuado de ese campo tipo numerico", "Advertencia");
        }
    }
}
