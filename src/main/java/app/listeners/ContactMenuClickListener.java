/*
 * Maps each popup menu item of the contact list screen to the list view it should show; the two
 * route items call the same method and differ only in the argument 0 or 1.
 */
package app.listeners;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.SCHM_CONTACT_LISTActivity;

/**
 * Handles popup menu item clicks of SCHM_CONTACT_LISTActivity.
 */
public final class ContactMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    public final SCHM_CONTACT_LISTActivity activity;

    public ContactMenuClickListener(SCHM_CONTACT_LISTActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.contactosRuta) {
            activity.showRouteList(0);
        } else if (itemId == R.id.contactosCalendario) {
            activity.showCalendarList();
        } else if (itemId == R.id.contactosVisit) {
            activity.showVisitedList();
        } else if (itemId == R.id.contactosRutaWithDeb) {
            activity.showRouteList(1);
        }
        // True is returned even for ids not matched above, so every click counts as handled.
        return true;
    }
}
