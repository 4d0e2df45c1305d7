/*
 * Dismisses the dialog on any button press. A single shared INSTANCE serves all callers because it
 * holds no state.
 */
package app.listeners;

import android.content.DialogInterface;

import com.syleza.aurorasfa.activities.Facp_salesh_help;

public final class DismissDialogListener
        implements DialogInterface.OnClickListener {
    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int requestCode = Facp_salesh_help.ZERO_VALUE;
        dialog.dismiss();
    }
}
