/*
 * A stateless dialog button listener that does nothing when clicked, shared through the single
 * INSTANCE so callers need not create their own.
 */
package app.listeners;

import android.content.DialogInterface;

import com.syleza.aurorasfa.activities.FACP_SALESActivity;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogListener INSTANCE = new NoOpDialogListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This is a blank listener with no action
        int defaultTabIndex = FACP_SALESActivity.DEFAULT_TAB_INDEX;
    }
}
