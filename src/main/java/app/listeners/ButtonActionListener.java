/*
 * Handles a dialog button by doing nothing: the shared NOOP (kind 0) and DEFAULT (any other kind)
 * instances both just return, so only the dialog's standard button behaviour applies.
 */
package app.listeners;

import android.content.DialogInterface;

import com.syleza.aurorasfa.activities.SCHM_TASKActivity;

public final class ButtonActionListener
        implements DialogInterface.OnClickListener {
    /**
     * DataLoadRunnable uses NOOP as the negative button of its pending-review dialog.
     */
    public static final ButtonActionListener NOOP = new ButtonActionListener(0);
    public static final ButtonActionListener DEFAULT = new ButtonActionListener(1);

    public final int kind;

    public ButtonActionListener(final int kind) {
        this.kind = kind;
    }

    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:

                break;
            default:
                int requestCode = SCHM_TASKActivity.DEFAULT_CODE;
                break;
        }
    }
}
