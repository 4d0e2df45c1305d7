/*
 * Dispatches View clicks to one of several screens, choosing the action by the integer kind given
 * at construction and casting the stored target to the screen type that kind expects. Kinds 0 to
 * 10 each call into a specific activity. Depending on the kind, it closes that activity, reloads
 * or saves its data, starts speech recognition, toggles Bluetooth discovery and sends a print job,
 * or opens a date picker dialog. Every other kind falls to the default branch, which treats the
 * target as a SignatureAdapter and opens its sign pad. Kind and target must be paired correctly,
 * since a mismatch throws ClassCastException when the view is clicked.
 */
package app.listeners;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.AuroraMainMenuActivity;
import com.syleza.aurorasfa.activities.AuroraSyncActivity;
import com.syleza.aurorasfa.activities.DISP_TRUCK_CHECKLISTActivity;
import com.syleza.aurorasfa.activities.Facp_salesh_help;
import com.syleza.aurorasfa.activities.INVP_ITEM_COMMENTActivity;
import com.syleza.aurorasfa.activities.SCHM_CONTACT_LISTActivity;
import com.syleza.aurorasfa.activities.SCHP_CONTACT_CHECKLISTActivity;
import com.syleza.aurorasfa.activities.SCHP_NOEFFECT_CAUS;
import com.syleza.aurorasfa.activities.SECM_DEVICEConfig;
import com.syleza.aurorasfa.activities.cxcp_dcollect_checkActivity;
import com.syleza.aurorasfa.activities.facp_sales_tab_detail_activity;

import app.core.DeviceUtils;
import app.helpers.ActivityLauncher;
import app.ui.SignatureAdapter;

public final class ClickListener implements View.OnClickListener {

    /**
     * Fixed per instance; onClick reads it to pick the switch branch.
     */
    public final int kind;
    /**
     * Typed as Object so one listener class can serve every screen; its runtime class must match
     * the cast used by the branch for kind.
     */
    public final Object target;

    public ClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                AuroraMainMenuActivity menu = (AuroraMainMenuActivity) target;
                menu.stopIdleTimer();
                menu.stopLocationUpdates();
                ActivityLauncher.startClientSite(menu);
                break;
            }
            case 1:
                ((AuroraSyncActivity) target).finish();
                break;
            case 2:
                ((DISP_TRUCK_CHECKLISTActivity) target).loadList();
                break;
            case 3: {
                Facp_salesh_help helpActivity = (Facp_salesh_help) target;
                // The dialog is created before the set button's listener because
                // DatePickerClickListener receives both the inflated picker view and this dialog;
                // the final argument 1 is passed to it as given.
                View datePickerView = View.inflate(helpActivity, R.layout.date_time_picker, null);
                AlertDialog alertDialog = new AlertDialog.Builder(helpActivity).create();
                View btnDateTimeSet = datePickerView.findViewById(R.id.date_time_set);
                btnDateTimeSet.setOnClickListener(new DatePickerClickListener(helpActivity, datePickerView, alertDialog, 1));
                alertDialog.setView(datePickerView);
                alertDialog.show();
                break;
            }
            case 4:
                ((INVP_ITEM_COMMENTActivity) target).finish();
                break;
            case 5:
                SCHM_CONTACT_LISTActivity contactList = (SCHM_CONTACT_LISTActivity) target;
                contactList.showVisitedList();
                break;
            case 6: {
                SCHP_CONTACT_CHECKLISTActivity checklist = (SCHP_CONTACT_CHECKLISTActivity) target;
                // Launches free-form speech recognition with a prompt; the recognized text comes
                // back to the checklist's onActivityResult under request code 1234.
                // ActivityNotFoundException means no installed app handles the recognize-speech
                // intent and is shown as a toast, as is any other exception with its message.
                try {
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Busqueda por voz");
                    checklist.startActivityForResult(intent, 1234);
                } catch (ActivityNotFoundException notFound) {
                    DeviceUtils.showToast(checklist, "Servicio de Reconocimento de voz no esta presente, favor instalar google voice search");
                } catch (Exception ex) {
                    DeviceUtils.showToast(checklist, "Excepcion en reconocimiento de voz: " + ex.getMessage());
                }
                break;
            }
            case 7:
                ((SCHP_NOEFFECT_CAUS) target).saveAndRefresh();
                break;
            case 8: {
                SECM_DEVICEConfig activity = (SECM_DEVICEConfig) target;
                CharSequence text;
                try {
                    // getDefaultAdapter returns null on a device without Bluetooth, and then only
                    // a toast is shown. Otherwise the adapter is stored on the activity and
                    // discovery is toggled, cancelled when running and started when not. After
                    // that, sendPrintJob is called only if Bluetooth is enabled; if it is not, a
                    // toast asks the user to turn it on.
                    if (BluetoothAdapter.getDefaultAdapter() == null) {
                        text = "Bluetooth no disponible";
                        DeviceUtils.showToast(activity.getApplicationContext(), text.toString());
                    } else {
                        activity.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (activity.bluetoothAdapter.isDiscovering())
                            activity.bluetoothAdapter.cancelDiscovery();
                        else
                            activity.bluetoothAdapter.startDiscovery();

                        if (activity.bluetoothAdapter == null)
                            DeviceUtils.showToast(activity.getApplicationContext(), "Bluetooth no disponible");
                        else if (!activity.bluetoothAdapter.isEnabled())
                            DeviceUtils.showToast(activity.getApplicationContext(), "Active el Bluetooth para poder imprimir");
                        else
                            activity.sendPrintJob();
                    }
                } catch (Exception e) {
                    // Any exception from the Bluetooth steps is logged and shown as a toast
                    // instead of escaping the click handler.
                    e.printStackTrace();
                    text = "Error de Bluetooth: " + e.getMessage();
                    DeviceUtils.showToast(activity, text.toString());
                }
                break;
            }
            case 9: {
                cxcp_dcollect_checkActivity activity = (cxcp_dcollect_checkActivity) target;
                // Same dialog setup as kind 3, but with the date-only layout and a
                // DatePickerListener that takes no extra argument.
                View datePickerView = View.inflate(activity, R.layout.date_picker, null);
                AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                View btnDateTimeSet = datePickerView.findViewById(R.id.date_time_set);
                btnDateTimeSet.setOnClickListener(new DatePickerListener(activity, datePickerView, alertDialog));
                alertDialog.setView(datePickerView);
                alertDialog.show();
                break;
            }
            case 10:
                ((facp_sales_tab_detail_activity) target).reloadSales(true);
                break;
            // Reached for any kind other than 0 through 10, negatives included.
            default:
                ((SignatureAdapter) target).openSignPad();
                break;
        }
    }
}
