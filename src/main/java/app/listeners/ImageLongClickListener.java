package app.listeners;

import android.view.View;

import com.syleza.aurorasfa.activities.SCHM_CONTACTActivity;

public final class ImageLongClickListener implements View.OnLongClickListener {

    private final SCHM_CONTACTActivity activity;
    public ImageLongClickListener(SCHM_CONTACTActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Returning true consumes the long click, so no ordinary click is dispatched after it.
        SCHM_CONTACTActivity.vibrateThenStartVisit(activity);
        return true;
    }
}
