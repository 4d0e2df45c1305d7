/*
 * Runs a delayed action picked by kind. Kind 0 refreshes a price list through the activity held by
 * a FACP_PRICELISTActivity.RefreshRunnable, and any other kind re-enables the voice button of a
 * SpeedMapsActivity, as scheduled by ClickDispatcher2 case 5.
 */
package app.listeners;

import com.syleza.aurorasfa.activities.FACP_PRICELISTActivity;
import com.syleza.aurorasfa.activities.SpeedMapsActivity;

public final class DeferredAction implements Runnable {

    public final int kind;
    public final Object target;

    public DeferredAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
            {
                FACP_PRICELISTActivity activity = ((FACP_PRICELISTActivity.RefreshRunnable) target).activity;
                activity.refreshList();
            }
            break;

            default:

                ((SpeedMapsActivity) target).voiceButton.setEnabled(true);
                break;
        }
    }
}
