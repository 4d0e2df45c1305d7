package app.ui;

import android.content.DialogInterface;

/**
 * Listener que procesa el valor ingresado en el
 * diálogo de cantidad; solicita actualización del registro y deja la
 * pantalla con resultado OK.
 */
public final class QtyOkListener implements DialogInterface.OnClickListener {
    public final QtyInputListener inputListener;
    public final android.widget.EditText text;

    public QtyOkListener(QtyInputListener inputListener, android.widget.EditText text) {
        this.inputListener = inputListener;
        this.text = text;
    }

    /**
     * Zero or more is accepted, and 0 clears the item. Unlike the plus and minus buttons, this
     * path skips the registered-sales check and always rounds up to the factor.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        double qty;
        try {
            qty = app.core.DeviceUtils.parseDoubleSafe(text.getText().toString().trim());
            if (qty >= 0.0) {
                try {
                    // al presionar ok se graba la cantidad del item
                    inputListener.adapter.items[inputListener.holder.position].weightKg = qty;
                    // The cached quantity is set before the timer hop, so a rebind in between
                    // already shows the new value.
                    inputListener.adapter.scheduleUpdate(inputListener.holder, qty, true);
                    ((android.app.Activity) inputListener.adapter.context).setResult(android.app.Activity.RESULT_OK);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    app.core.DeviceUtils.showAlert(inputListener.adapter.context, "Actualizando detalle" + ex.getMessage(), "exception");
                }
            } else {
                // menor que cero... mostrar advertencia
                app.core.DeviceUtils.showAlert(inputListener.adapter.context, "La cantidad a pedir debe ser mayor que cero." + "\nSi no desea pedir el item, seleccionelo y haga click en el boton 'Menos'.", "Advertencia");
            }
        } catch (Exception ex) {
            app.core.DeviceUtils.showAlert(inputListener.adapter.context, "Use el formato adecuado de ese campo tipo numerico", "Advertencia");
        }
    }
}
