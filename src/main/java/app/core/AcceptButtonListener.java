package app.core;

import android.content.DialogInterface;

// A dialog button that only closes its dialog.
public final class AcceptButtonListener implements DialogInterface.OnClickListener {

    public static final AcceptButtonListener INSTANCE = new AcceptButtonListener();
    public static final AcceptButtonListener LISTENER = new AcceptButtonListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
