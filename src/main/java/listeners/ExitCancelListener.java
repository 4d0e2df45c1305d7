package listeners;

import android.content.DialogInterface;

// A dialog button that only closes its dialog.
public final class ExitCancelListener implements DialogInterface.OnClickListener {

    public static final ExitCancelListener INSTANCE = new ExitCancelListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
