/*
 * A shared, stateless long-click listener that declines every long press by returning false,
 * leaving the view's other handling in place.
 */
package app.listeners;

import android.view.View;

import com.syleza.aurorasfa.activities.cxcp_dcollect_efectiveActivity;

public final class NoopLongClickListener implements View.OnLongClickListener {

    public static final NoopLongClickListener INSTANCE = new NoopLongClickListener();

    @Override
    public final boolean onLongClick(View view) {
        int unused = cxcp_dcollect_efectiveActivity.INITIAL_VALUE;
        return false;
    }
}
