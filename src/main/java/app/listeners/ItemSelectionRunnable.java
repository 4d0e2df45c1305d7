/*
 * Runnable that moves the activity's tag spinner to the position of the activity's selected tag
 * within a given list of values.
 */
package app.listeners;

import com.syleza.aurorasfa.activities.INVR_ITM_FEATUREActivity;

import java.util.List;
import java.util.Objects;

public final class ItemSelectionRunnable implements Runnable {
    public final INVR_ITM_FEATUREActivity activity;
    public final List items;

    public ItemSelectionRunnable(INVR_ITM_FEATUREActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void run() {
        INVR_ITM_FEATUREActivity act = this.activity;
        List list = this.items;

        int i = INVR_ITM_FEATUREActivity.DEFAULT_INDEX;
        Objects.requireNonNull(act);

        try {
            // An empty tag selects position 0. Otherwise the first entry equal to the tag is
            // selected, so tag "B" in ["A","B"] selects 1. With no match, the spinner keeps its
            // current selection.
            if (act.selectedTag.equals("")) {
                act.tagSpinner.setSelection(0);
            } else {
                for (int x = 0; x < list.size(); x++) {
                    if (act.selectedTag.equals(list.get(x))) {
                        act.tagSpinner.setSelection(x);
                        return;
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

}
