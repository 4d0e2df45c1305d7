/*
 * Starts an item search from the inventory list's filter field when Enter or the D-pad centre is
 * pressed down. It clears the field and passes the trimmed text to a new InsertItemTask.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.View;

import com.syleza.aurorasfa.activities.INVM_INVENTORY_LISTActivity;

public final class KeySearchListener
        implements View.OnKeyListener {
    public final INVM_INVENTORY_LISTActivity activity;

    public KeySearchListener(final INVM_INVENTORY_LISTActivity activity) {
        this.activity = activity;
    }

    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        INVM_INVENTORY_LISTActivity activity = this.activity;
        int requestCode = INVM_INVENTORY_LISTActivity.defaultIndex;
        boolean handled = false;
        // search runs when enter or the d-pad center is pressed
        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
            // These keys are reported as handled even when the text is empty, so the key is not
            // passed on; key-up events and other keys return false.
            handled = true;
            String query = activity.filterText.getText().toString().trim();
            if (query.length() != 0) {
                activity.filterText.setText("");
                activity.new InsertItemTask().execute(new String[]{query});
            }
        }

        return handled;
    }
}
