/*
 * Forwards every popup menu selection to the maps activity's onOptionsItemSelected, so popup and
 * options menu items share one handler; it always returns true, whatever that method returns.
 */
package app.listeners;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.syleza.aurorasfa.activities.HLDM_ISSTASKMapsActivity;

public final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    public final HLDM_ISSTASKMapsActivity activity;

    public MenuItemClickListener(HLDM_ISSTASKMapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        HLDM_ISSTASKMapsActivity activity = this.activity;
        activity.onOptionsItemSelected(menuItem);
        return true;
    }
}
