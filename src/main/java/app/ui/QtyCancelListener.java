package app.ui;

import android.content.DialogInterface;

/** Listener que simplemente cancela el diálogo de cantidad. */
public final class QtyCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the dialog without changing the quantity or scheduling an update.
        dialog.cancel();
    }
}
