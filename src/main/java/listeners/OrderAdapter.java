package listeners;

import android.app.Activity;
import android.view.View;

/**
 * Cancel button of a settings screen: kind 1 closes AuroraSyncConfig without saving.
 */
public final class OrderAdapter implements View.OnClickListener {
    public final Activity activity;
    public final int kind;

    public OrderAdapter(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 1:
                activity.finish();
                break;
        }
    }
}
