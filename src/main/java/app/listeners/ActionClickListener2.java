/*
 * Routes a button click to one of twelve branches, chosen by the integer kind fixed at
 * construction: cases 0 to 10 each serve one screen, and any other value falls to the default
 * branch. The listener is reused across unrelated activities, so target is stored as a plain
 * Activity. Each branch casts it to the activity type it expects, which means a kind paired with
 * the wrong activity fails with ClassCastException at click time, not at construction. Branches
 * read and write public fields of their activity directly, then start intents, dialogs, permission
 * requests or background tasks on it.
 */
package app.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.AuroraMainMenuActivity;
import com.syleza.aurorasfa.activities.AuroraWizardWS;
import com.syleza.aurorasfa.activities.DISP_TRUCK_CHECKLISTActivity;
import com.syleza.aurorasfa.activities.FACP_DSALES_DISCOUNTActivity;
import com.syleza.aurorasfa.activities.Facp_salesh_gen_helpActivity;
import com.syleza.aurorasfa.activities.HLDM_ISSTASKMapsActivity;
import com.syleza.aurorasfa.activities.HoneywellPrintActivity;
import com.syleza.aurorasfa.activities.SCHM_CONTACT_LISTActivity;
import com.syleza.aurorasfa.activities.SCHM_CONTACT_LISTMapActivity;
import com.syleza.aurorasfa.activities.SCHM_VISITOR_LISTMapActivity;
import com.syleza.aurorasfa.activities.SCHP_SUPERVISOR;
import com.syleza.aurorasfa.activities.SpeedMapsActivity;
import com.syleza.aurorasfa.activities.VoiceMessageActivity;
import com.syleza.aurorasfa.activities.facp_sales_tab_header_activity;
import app.core.AmrAudioRecorder;
import app.core.DeviceUtils;
import compat.PermissionUtils;
import app.helpers.ActivityLauncher;
import app.helpers.StoragePermissionListener;
import app.helpers.TrackingHelper;
import app.sales.TruckOrderParcel;
import app.sync.SyncManager;
import com.syleza.aurorasfa.permissions.PermissionRequester;

import java.util.Locale;

/**
 * Handles onClick events based on an integer code.
 */
public final class ActionClickListener2 implements View.OnClickListener {

    /**
     * Selects the branch in onClick and never changes, so one instance performs the same action on
     * every click.
     */
    public final int kind;
    /**
     * The screen the action works on; every branch casts it to its own activity type, so it must
     * agree with kind.
     */
    public final Activity target;

    public ActionClickListener2(Activity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
            {
                AuroraMainMenuActivity activity = (AuroraMainMenuActivity) target;
                // The main menu's idle timer is stopped before the voice-message screen opens.
                activity.stopIdleTimer();
                ActivityLauncher.startVoiceMessage(activity, false, true);
            }
            return;

            case 1:
            {
                AuroraWizardWS activity = (AuroraWizardWS) target;
                try {
                    // Without a network the path text is left untouched and no validation starts;
                    // only an alert is shown.
                    if (!DeviceUtils.isNetworkConnected(activity)) {
                        DeviceUtils.showAlert(activity, "El dispositivo no tiene conexion inalambrica.\nAsegurese de estar conectado a una red wifi o mediante un chip de datos.", "Mensaje");
                    } else {
                        // The input field is the working buffer: each normalisation step below
                        // reads its current text and writes the result back, so the user sees the
                        // final address. Lowercasing comes first, so the prefix and suffix checks
                        // compare against the trimmed, lowercased text.
                        EditText pathInput = activity.wsPathInput;
                        String rawText = pathInput.getText().toString();
                        String editableText = rawText.trim();
                        String lowerCase = editableText.toLowerCase(Locale.ENGLISH);
                        pathInput.setText(lowerCase);

                        String http = activity.getString(R.string.http_pref);
                        String https = activity.getString(R.string.https_pref);

                        // A prefix is added only when neither the http nor the https resource
                        // string starts the text, so an address already carrying either scheme is
                        // kept. Example with prefix P and suffix S: typing " Host/Api " gives
                        // "host/api", then P + "host/api", then P + "host/api" + S.
                        if (!activity.wsPathInput.getText().toString().startsWith(http)
                                && !activity.wsPathInput.getText().toString().startsWith(https)) {
                            String current = activity.wsPathInput.getText().toString();
                            String composed = String.format("%s%s", http, current);
                            activity.wsPathInput.setText(composed);
                        }

                        String suffix = activity.getString(R.string.aurorasfa_ws_subfix);
                        // The suffix is appended only when the text does not already end with it,
                        // so pressing the button twice does not append it twice.
                        if (!activity.wsPathInput.getText().toString().endsWith(suffix)) {
                            String current = activity.wsPathInput.getText().toString();
                            String composed = String.format("%s%s", current, suffix);
                            activity.wsPathInput.setText(composed);
                        }

                        String wsPath = activity.wsPathInput.getText().toString().trim();
                        // The normalised path is written out before validation runs, so it is
                        // stored even if the validation task later fails or is cancelled.
                        SyncManager.writeWsFile(activity, wsPath);

                        // Cancelling the previous task first keeps this listener from leaving two
                        // validations running, and after these lines validationTask refers to the
                        // newest one.
                        AsyncTask oldTask = activity.validationTask;
                        if (oldTask != null) {
                            oldTask.cancel(true);
                        }

                        // WsValidationTask is an inner class, so it is created through the
                        // activity instance and can reach that activity's fields.
                        AuroraWizardWS.WsValidationTask newTask = activity.new WsValidationTask();
                        activity.validationTask = newTask;

                        newTask.execute(new Void[0]);
                    }
                } catch (Exception ex) {
                    // Any failure during normalisation, saving or task start is printed and
                    // appended to the activity's log instead of escaping the click handler.
                    ex.printStackTrace();
                    activity.appendLog("Excepcion:" + ex.getMessage());
                }
            }

            return;

            case 2:
            {
                DISP_TRUCK_CHECKLISTActivity activity = (DISP_TRUCK_CHECKLISTActivity) target;
                try {
                    // Asks the platform speech recognizer for free-form dictation; the recognised
                    // text comes back to the activity's onActivityResult under request code 1234.
                    Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
                    intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                    intent.putExtra("android.speech.extra.PROMPT", "Busqueda por voz");
                    activity.startActivityForResult(intent, 1234);
                } catch (ActivityNotFoundException ex) {
                    // ActivityNotFoundException means no installed app handles the speech action,
                    // and it gets its own message, separate from other failures.
                    DeviceUtils.showToast(activity, "Servicio de Reconocimento de voz no esta presente, favor instalar google voice search");
                } catch (Exception ex) {
                    DeviceUtils.showToast(activity, "Excepcion en reconocimiento de voz: " + ex.getMessage());
                }
            }

            return;

            case 3:
            {
                FACP_DSALES_DISCOUNTActivity activity = (FACP_DSALES_DISCOUNTActivity) target;
                // Clears every discount checkbox on the screen.
                activity.setAllChecked(false);
            }
            return;

            case 4:
            {
                Facp_salesh_gen_helpActivity activity = (Facp_salesh_gen_helpActivity) target;
                // The label's date is trimmed before it becomes the sales query key; the forms
                // help screen in ClickDispatcher2 passes its label text untrimmed.
                String dateString = activity.dateLabel.getText().toString();
                String trimmed = dateString.trim();
                activity.loadSales(trimmed);
            }
            return;

            case 5:
            {
                HLDM_ISSTASKMapsActivity activity = (HLDM_ISSTASKMapsActivity) target;
                // Camera permission is requested first. The storage block then either shows a
                // dialog whose OK button is handled by StoragePermissionListener, or requests
                // WRITE_EXTERNAL_STORAGE with request code 97.
                activity.requestCameraPermission();

                try {
                    String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
                    if (PermissionRequester.isGranted(activity, permission)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("Permiso requerido");
                        builder.setMessage("Habilitar permiso de escritura en almacenamiento");
                        StoragePermissionListener storageListener =
                                new StoragePermissionListener(activity);
                        builder.setPositiveButton(R.string.okText, storageListener);
                        builder.show();
                    } else {
                        String permissionAgain = "android.permission.WRITE_EXTERNAL_STORAGE";
                        PermissionRequester.requestPermission(activity, new String[]{permissionAgain}, 97);
                    }
                } catch (Exception ex) {
                }

                // takePhoto(1) runs on every path through this branch, whether the storage block
                // finished or threw, because the catch lets execution continue.
                activity.takePhoto(1);
            }
            return;

            case 6:
            {
                HoneywellPrintActivity activity = (HoneywellPrintActivity) target;
                // Opens another app's file browser by its action string; the chosen file returns
                // to this activity under request code 1.
                Intent browse = new Intent("com.honeywell.doprint.FileBrowseActivity");
                activity.startActivityForResult(browse, 1);
            }
            return;

            case 7:
            {
                SCHM_CONTACT_LISTActivity activity = (SCHM_CONTACT_LISTActivity) target;
                try {
                    // The client codes, the trimmed filter text and the filter mode are passed so
                    // the map screen can show the same subset; its result comes back under request
                    // code 2.
                    Intent mapIntent = new Intent(activity, SCHM_CONTACT_LISTMapActivity.class);
                    mapIntent.putExtra("GENENT_CODE", activity.genentCode);
                    mapIntent.putExtra("GENSUB_CODE", activity.gensubCode);
                    mapIntent.putExtra("filter", activity.filterInput.getText().toString().trim());
                    mapIntent.putExtra("byCal", activity.filterMode);
                    activity.startActivityForResult(mapIntent, 2);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A failure here, for example while reading the filter field, is shown to the
                    // user as an alert instead of crashing the click.
                    DeviceUtils.showAlert(activity, "Error al cargar datos de cliente: " + ex.getMessage(), "Error");
                }
            }
            return;

            case 8:
            {
                SCHP_SUPERVISOR activity = (SCHP_SUPERVISOR) target;
                // The intent is built on the application context but started from the activity,
                // with no result expected back.
                Intent mapIntent = new Intent(activity.getApplicationContext(),
                        SCHM_VISITOR_LISTMapActivity.class);
                int code = activity.schoptCode;
                mapIntent.putExtra("SCHOPT_CODE", code);
                activity.startActivity(mapIntent);
            }
            return;

            case 9:
            {
                SpeedMapsActivity activity = (SpeedMapsActivity) target;
                activity.requestCameraPermission();
                activity.requestStoragePermissions();

                // Disables the second video button so capture cannot be started twice from this
                // click, then launches video capture with code 1.
                activity.videoButton2.setEnabled(false);
                ActivityLauncher.startVideoCapture(activity, 1);
            }
            return;

            case 10:
            {
                VoiceMessageActivity activity = (VoiceMessageActivity) target;
                try {
                    Context ctx = activity.getApplicationContext();
                    // Every permission in the activity's list must be held; otherwise only a toast
                    // is shown and the screen stays open.
                    boolean allGranted = PermissionUtils.hasPermissions(ctx, activity.permissions);

                    if (!allGranted) {
                        DeviceUtils.showToast(activity, "Sin permisos");
                    } else {
                        AmrAudioRecorder recorder = activity.audioRecorder;
                        if (recorder == null) {
                            // With no recorder, the screen closes immediately.
                            activity.setResult(Activity.RESULT_OK, null);
                            activity.finish();
                        } else {
                            try {
                                // An active recording is stopped before the recordings are
                                // discarded, then the reference is dropped so the recorder is not
                                // reused. If any of this throws, the error goes to the log text.
                                boolean recording = recorder.recording;
                                if (recording) {
                                    recorder.stopRecording();
                                }
                                activity.audioRecorder.discardRecordings();
                                activity.audioRecorder = null;
                            } catch (Exception ex) {
                                activity.setLogText("Error" + ex.getMessage());
                            }
                            // These three calls sit outside the inner try, so the reset, the
                            // result and the finish happen even when stopping or discarding
                            // failed.
                            activity.resetRecording();
                            // Both exit paths return RESULT_OK with no data intent.
                            activity.setResult(Activity.RESULT_OK, null);
                            activity.finish();
                        }
                    }
                } catch (Exception ex) {
                    // Only failures outside the inner try reach here, such as the permission check
                    // or finishing the screen; the screen then stays open with the error in its
                    // log text.
                    activity.setLogText("Error al salir" + ex.getMessage());
                }
            }
            return;

            default:
            {
                // Reached by any kind other than 0 to 10. Opens contact information using the
                // entity, subentity and price codes of the current order header; a null header
                // throws NullPointerException, which this branch does not catch.
                facp_sales_tab_header_activity activity = (facp_sales_tab_header_activity) target;
                TruckOrderParcel header = activity.header;
                String genent = header.genentCode;
                String gensub = header.gensubCode;
                String code = header.priceCode;
                TrackingHelper.openContactInfo(activity, genent, gensub, code);
            }
            return;
        }
    }
}
