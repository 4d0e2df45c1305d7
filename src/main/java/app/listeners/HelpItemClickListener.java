/*
 * Handles a tap on a list item for one of two activities, chosen by kind and cast from the stored
 * Activity. Kind 0 opens the tapped contact's info. Any other kind copies the tapped help row's
 * message text to the clipboard and confirms with a toast.
 */
package app.listeners;

import android.app.Activity;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.SCHM_CONTACT_LISTActivity;
import com.syleza.aurorasfa.activities.SURP_RESPONCE_HLPActivity;

import app.core.DeviceUtils;

public final class HelpItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Activity activity;

    public HelpItemClickListener(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (kind) {
            case 0: {
                SCHM_CONTACT_LISTActivity activity = (SCHM_CONTACT_LISTActivity) this.activity;
                int unsetValue = SCHM_CONTACT_LISTActivity.UNSET_VALUE;
                activity.openContactInfo(view, false);
                return;
            }
            default: {
                SURP_RESPONCE_HLPActivity activity = (SURP_RESPONCE_HLPActivity) this.activity;
                int defaultFlag = SURP_RESPONCE_HLPActivity.DEFAULT_FLAG;
                try {
                    TextView textView = (TextView) view.findViewById(R.id.txtSESSION_MESG);
                    String message = textView.getText().toString();
                    // Empty messages are skipped, so the clipboard is left as it was and no toast
                    // appears.
                    if (message.length() > 0) {
                        // The clipboard service is used through the text ClipboardManager type,
                        // whose setText stores plain text.
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService("clipboard");
                        clipboard.setText(message);
                        DeviceUtils.showToast(activity, "Respuesta copiada al portapapeles");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    DeviceUtils.showAlert(activity,
                            "Error al cargar datos del listado de ayuda: " + ex.getMessage(),
                            "Error");
                }
            }
        }
    }
}
