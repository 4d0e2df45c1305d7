/*
 * Runs when the user confirms a quantity dialog. It parses the trimmed text and, for a value of
 * zero or more, shows the text on the row and passes the number to the owning adapter. A negative
 * value shows a warning and leaves the row as it was.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import app.core.DeviceUtils;

/**
 * Applies the quantity typed in the dialog to one InvSubItemAdapter row.
 */
public final class QuantityConfirmListener implements DialogInterface.OnClickListener {

    public final InvSubItemAdapter owner;
    public final EditText input;
    public final InvSubItemAdapter.InvSubItemHolder row;

    /**
     * Holds the adapter, the dialog's input field and the row holder that the confirmed value goes
     * to.
     */
    public QuantityConfirmListener(InvSubItemAdapter owner, EditText input, InvSubItemAdapter.InvSubItemHolder row) { this.owner = owner; this.input = input; this.row = row; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try{
            double value =  DeviceUtils.parseDoubleSafe(input.getText().toString().trim());
            if(value >= 0) {
                // The row shows the trimmed text as typed, not the parsed number, so "2.50" stays
                // "2.50".
                row.qtyView.setText(input.getText().toString().trim());

                try {
                    // The row text is already set before this update, so if the update fails the
                    // row shows the new text even though the update did not go through.
                    this.owner.updateQuantity(row, value);
                }catch (Exception e){e.printStackTrace();
                    DeviceUtils.showAlert(this.owner.context, "Actualizando detalle"+e.getMessage(),"exception");
                }

            }else{
                DeviceUtils.showAlert(this.owner.context,
                        "La cantidad a pedir debe ser mayor que cero.\n" +
                                "Si no desea pedir el item, seleccionelo y haga click en el boton 'Menos'.",
                        "Advertencia");
            }
        }catch (Exception e){
            // Any failure outside updateQuantity, such as a parse error, is reported as a
            // number-format warning.
            DeviceUtils.showAlert(this.owner.context, "Use el formato adecuado de ese campo tipo numerico", "Advertencia");
        }
    }
}
