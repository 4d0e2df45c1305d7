/*
 * Handles a long press on a survey result row. A row whose state text is "S" is refused with an
 * alert. Otherwise the activity's resultHead is set to state A with the row's date and category
 * code. The question screen is then started with that head and the category name as extras, and
 * this screen is finished.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.SURP_RESULT_HEAD_HelpActivity;
import com.syleza.aurorasfa.activities.SURR_CAT_QUESTIONActivity;

import app.core.DeviceUtils;
import app.sales.BaseEntity;

public final class RegisterLongClickListener implements AdapterView.OnItemLongClickListener {
    public final SURP_RESULT_HEAD_HelpActivity activity;

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        SURP_RESULT_HEAD_HelpActivity activity = this.activity;
        TextView txtRegisterState = view.findViewById(R.id.txtSURRSH_STATE);
        // State "S" marks a synchronized record, which cannot be modified; returning false leaves
        // the long press unconsumed.
        if (txtRegisterState.getText().toString().equals("S")) {
            DeviceUtils.showAlert(activity, "Registro Sincronizado, no lo puede modificar", "Registro Bloqueado");
            return false;
        } else {
            TextView txtSURRSH_DATE = view.findViewById(R.id.txtSURRSH_DATE);
            TextView txtSURCAT_NUMBER = view.findViewById(R.id.txtSURCAT_CODE);
            TextView txtSURCAT_DESCRIPTION = view.findViewById(R.id.txtSURCAT_NAME);
            {
                // The head is filled in before it is put into the intent, so the question screen
                // receives the row's date and category code.
                BaseEntity head = activity.resultHead;
                head.state = "A";
                head.surrshDate = txtSURRSH_DATE.getText().toString();//fecha
                head.surcatCode = DeviceUtils.parseIntSafe(txtSURCAT_NUMBER.getText().toString());//id tipo de encuesta
            }
            Intent answerIntent = new Intent(activity, SURR_CAT_QUESTIONActivity.class);
            answerIntent.putExtra("com.syleza.aurorasfa.resulthead", activity.resultHead);
            answerIntent.putExtra("SURCAT_HEADING", txtSURCAT_DESCRIPTION.getText().toString());//nombre de categoria
            activity.startActivity(answerIntent);
            // Finishing removes this list from the back stack, so going back from the question
            // screen does not return here.
            activity.finish();
            return true;
        }
    }

    public RegisterLongClickListener(SURP_RESULT_HEAD_HelpActivity activity) {
        this.activity = activity;
    }
}
