package app.listeners;

import com.syleza.aurorasfa.activities.INVP_DWORDER_TRUCKActivity;

/**
 * Applies a stored position to cmbDWORDER_TRUCK later. Any exception from setSelection is ignored.
 */
public final class SelectPositionTask implements Runnable {

    public final INVP_DWORDER_TRUCKActivity activity;
    public final int position;

    public SelectPositionTask(INVP_DWORDER_TRUCKActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        try {
            this.activity.cmbDWORDER_TRUCK.setSelection(position);
        } catch (Exception ex) {
        }
    }
}
