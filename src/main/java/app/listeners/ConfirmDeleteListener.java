package app.listeners;

import android.content.DialogInterface;

import com.syleza.aurorasfa.activities.SCHM_TASKActivity;

import app.helpers.ActivityLauncher;

/**
 * A dialog button handler that opens the sync of the stored site id, whatever button was
 * pressed.
 */
public final class ConfirmDeleteListener
        implements DialogInterface.OnClickListener {
    public final SCHM_TASKActivity activity;

    public final long noteId;

    public ConfirmDeleteListener(final SCHM_TASKActivity activity, final long noteId) {
        this.activity = activity;
        this.noteId = noteId;
    }

    public final void onClick(DialogInterface dialog, int which) {
        SCHM_TASKActivity activity = this.activity;
        long noteId = this.noteId;
        int requestCode = SCHM_TASKActivity.DEFAULT_CODE;
        // The cast keeps only the low 32 bits, so note ids must fit in an int.
        ActivityLauncher.openSync(activity, (int) noteId);
    }
}
