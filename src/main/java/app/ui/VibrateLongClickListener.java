package app.ui;

import android.os.Vibrator;
import android.view.View;

import com.syleza.aurorasfa.activities.SCHM_CONTACT_INFOActivity;

/**
 * Long press on the contact card's photo: a short vibration, then the visit is started, as the
 * photo long press does on SCHM_CONTACTActivity.
 */
public final class VibrateLongClickListener implements View.OnLongClickListener {

    private final ContactAdapter adapter;
    private final Vibrator vibrator;

    public VibrateLongClickListener(ContactAdapter adapter, Vibrator vibrator) {
        this.adapter = adapter;
        this.vibrator = vibrator;
    }

    @Override
    public boolean onLongClick(View view) {
        if (vibrator != null) vibrator.vibrate(100L);
        if (adapter.context instanceof SCHM_CONTACT_INFOActivity) {
            ((SCHM_CONTACT_INFOActivity) adapter.context).checkGpsAndStart();
        }
        return true;
    }
}
