/*
 * Negative-button handler with no action of its own, used for Cancel.
 */
package app.ui;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which) {
        //nada
    }
}
