package app.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.syleza.aurorasfa.activities.SCHM_CONTACT_INFOActivity;

/**
 * The contact card's popup menu (schm_contact_menu): each item goes to the contact screen's own
 * menu handling.
 */
public final class ContactMenuListener implements PopupMenu.OnMenuItemClickListener {

    private final ContactAdapter adapter;

    public ContactMenuListener(ContactAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (adapter.context instanceof SCHM_CONTACT_INFOActivity) {
            return ((SCHM_CONTACT_INFOActivity) adapter.context).handleMenuItem(item.getItemId());
        }
        return false;
    }
}
