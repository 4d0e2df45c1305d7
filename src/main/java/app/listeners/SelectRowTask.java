package app.listeners;

import com.syleza.aurorasfa.activities.INVP_DWORDER_TRUCKActivity;

/**
 * Applies a stored position to cmbDWORDER_TRUCK_M later. Any exception from setSelection is ignored.
 */
public final class SelectRowTask implements Runnable {

    public final INVP_DWORDER_TRUCKActivity activity;
    public final int position;

    public SelectRowTask(INVP_DWORDER_TRUCKActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        try {
            this.activity.cmbDWORDER_TRUCK_M.setSelection(position);
        } catch (Exception e) {
        }
    }
}
