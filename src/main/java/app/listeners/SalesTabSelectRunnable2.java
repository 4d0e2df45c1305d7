package app.listeners;

import com.syleza.aurorasfa.activities.facp_sales_tab_header_activity;

import java.util.Objects;

/**
 * Posted runnable that selects a position in the payment tool spinner. Any exception, such as one
 * from an out-of-range position, is ignored.
 */
public final class SalesTabSelectRunnable2 implements Runnable {
    private final facp_sales_tab_header_activity activity;
    private final int index;

    @Override
    public final void run() {
        int position = index;
        int dEFAULT_SELECTION = facp_sales_tab_header_activity.DEFAULT_INDEX;
        Objects.requireNonNull(activity);
        try {
            activity.payToolSpinner.setSelection(position);
        } catch (Exception e) {
        }
    }

    public SalesTabSelectRunnable2(facp_sales_tab_header_activity activity, int position) {
        this.activity = activity;
        index = position;
    }
}
