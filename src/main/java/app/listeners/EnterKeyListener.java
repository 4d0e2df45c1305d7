/*
 * Lets the Enter key on the inventory detail screen apply its filter and then reload the series
 * list.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.View;

import com.syleza.aurorasfa.activities.FACP_INVENTORY_DET_LISTActivity;

public final class EnterKeyListener implements View.OnKeyListener {
    public final FACP_INVENTORY_DET_LISTActivity activity;

    public EnterKeyListener(FACP_INVENTORY_DET_LISTActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        int classInit = FACP_INVENTORY_DET_LISTActivity.defaultIndex;
        boolean handled;
        // Only the key-down half of Enter acts, so one press runs once; returning false for other
        // keys lets normal typing through.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            activity.applyFilter();
            activity.reloadSeries();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }
}
