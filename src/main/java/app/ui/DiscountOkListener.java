/*
 * Checks the percentage typed in the discount dialog and, when it is non-blank and not negative,
 * writes it into the row's discount field. It then queues an update through the adapter, using the
 * quantity currently shown in the row, and marks the activity result OK. Blank or negative input,
 * and any exception, ends in a warning alert instead. The queued QuantityUpdateRunnable reads the
 * discount back from discountEdit, so the text must be set before scheduleUpdate is called.
 */
package app.ui;

import android.content.DialogInterface;

/**
 * Listener que valida el porcentaje ingresado, lo aplica al descuento manual del
 * ítem y dispara la actualización encolada del registro.
 */
public final class DiscountOkListener implements DialogInterface.OnClickListener {
    public final DiscountLongClickListener listener;
    public final android.widget.EditText text;

    public DiscountOkListener(DiscountLongClickListener listener, android.widget.EditText text) {
        this.listener = listener;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        double discount;
        try {
            if (text.getText().toString().trim().length() > 0) {
                discount = app.core.DeviceUtils.parseDoubleSafe(text.getText().toString().trim());
                if (discount >= 0.0) {
                    // The percentage is shown through toIntegerString, the same format the update
                    // step later writes back.
                    listener.holder.discountEdit.setText(app.core.DeviceUtils.toIntegerString(discount));
                    try {
                        // The quantity comes from the row's qtyText rather than the items cache,
                        // so the update reuses exactly what the row shows. Passing true means that
                        // any factor rounding in the update rounds upward.
                        double qty = app.core.DeviceUtils.parseDoubleSafe(listener.holder.qtyText.getText().toString().trim());
                        listener.adapter.scheduleUpdate(listener.holder, qty, true);
                        ((android.app.Activity) listener.adapter.context).setResult(android.app.Activity.RESULT_OK);
                    } catch (Exception ex) {
                        // Failures while reading the quantity or scheduling show an exception
                        // alert, and the result stays unset.
                        ex.printStackTrace();
                        app.core.DeviceUtils.showAlert(listener.adapter.context, "Actualizando detalle" + ex.getMessage(), "exception");
                    }
                } else {
                    // menor que cero... mostrar advertencia
                    app.core.DeviceUtils.showAlert(listener.adapter.context, "El descuento debe ser mayor o igual a cero.", "Advertencia");
                }
            } else {
                app.core.DeviceUtils.showAlert(listener.adapter.context, "el valor no puede ser blanco", "Advertencia");
            }
        } catch (Exception ex) {
            // Any exception in the outer block is reported with the same message used for blank
            // input.
            app.core.DeviceUtils.showAlert(listener.adapter.context, "el valor no puede ser blanco", "Advertencia");
        }
    }
}
