/*
 * Forwards each popup menu item click to the activity's options-item handling and always reports
 * the click as consumed, whatever that handler returns.
 */
package app.listeners;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.syleza.aurorasfa.activities.SpeedMapsActivity;

public final class OverflowMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final SpeedMapsActivity activity;

    public OverflowMenuListener(SpeedMapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        activity.onOptionsItemSelected(item);
        return true;
    }
}
