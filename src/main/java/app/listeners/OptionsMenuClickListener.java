/*
 * Handles clicks in the SCHP_NOEFFECT_CAUS popup menu: only the optSaveCaus item triggers
 * saveAndRefresh, and any exception it throws is discarded.
 */
package app.listeners;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.SCHP_NOEFFECT_CAUS;

/**
 * Popup menu click listener of SCHP_NOEFFECT_CAUS — the save option calls saveAndRefresh().
 */
public final class OptionsMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    public final SCHP_NOEFFECT_CAUS activity;

    public OptionsMenuClickListener(SCHP_NOEFFECT_CAUS activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        SCHP_NOEFFECT_CAUS causActivity = this.activity;
        final int DEFAULT_FLAG = SCHP_NOEFFECT_CAUS.DEFAULT_FLAG;

        if (menuItem.getItemId() == R.id.optSaveCaus) {
            try {
                causActivity.saveAndRefresh();
            } catch (Exception e) {
                // ignored
            }
        }

        // Returns true for every item, so the click counts as handled even when the item is not
        // optSaveCaus or the save failed.
        return true;
    }
}
