package app.core;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The button that leaves a screen: it closes the activity. Kind 5 is the "No" of an exit question,
 * which only closes the dialog.
 */
public final class ActivityExitListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int kind;

    public ActivityExitListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (kind != 5) {
            activity.finish();
        }
    }
}
