package app.ui;

import android.content.DialogInterface;

/**
 * Listener que simplemente cancela el diálogo de descuento manual.
 */
public final class DiscountCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the dialog; the discount field keeps its previous value.
        dialog.cancel();
    }
}
