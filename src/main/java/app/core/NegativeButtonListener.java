package app.core;

import android.content.DialogInterface;

// A dialog button that only closes its dialog.
public final class NegativeButtonListener implements DialogInterface.OnClickListener {

    public static final NegativeButtonListener INSTANCE = new NegativeButtonListener();
    public static final NegativeButtonListener LISTENER = new NegativeButtonListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
