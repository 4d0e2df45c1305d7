/*
 * Shows the visitor map screen's first-sync dialog when the view is long-pressed.
 */
package app.listeners;

import android.view.View;

import com.syleza.aurorasfa.activities.SCHM_VISITOR_LISTMapActivity;

public final class MapLongClickListener implements View.OnLongClickListener {

    public final SCHM_VISITOR_LISTMapActivity map;

    public MapLongClickListener(SCHM_VISITOR_LISTMapActivity map) {
        this.map = map;
    }

    @Override
    public boolean onLongClick(View v) {
        SCHM_VISITOR_LISTMapActivity a = map;

        a.showFirstSyncDialog();

        // Returning false leaves the long press unconsumed, so the view may still run its normal
        // click handling afterwards.
        return false;
    }
}
