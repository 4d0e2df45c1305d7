/*
 * Item-click listener shared through a single static instance; a click reads one flag from the
 * help activity and changes no state.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.syleza.aurorasfa.activities.SURP_RESULT_HEAD_HelpActivity;

public final class SurpHelpItemClickListener implements AdapterView.OnItemClickListener {
    public static final SurpHelpItemClickListener instance = new SurpHelpItemClickListener();

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int idx = SURP_RESULT_HEAD_HelpActivity.DEFAULT_FLAG;
    }
}
