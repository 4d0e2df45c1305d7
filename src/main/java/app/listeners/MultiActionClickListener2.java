/*
 * One click listener serves several screens: the action code chosen at construction selects a
 * branch, and each branch casts the stored activity to the type it expects. A code paired with the
 * wrong activity therefore fails with ClassCastException only when clicked. The branches send an
 * SOS from the main menu, save the sync URL, check all discounts, show a date-time picker, take a
 * photo on the task map, open the contact popup menu, start voice search over contacts, open the
 * visit report, switch speed screens, start video capture and control voice recording. Every code
 * not listed, including negatives, reaches the voice-message branch.
 */
package app.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.PopupMenu;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.AuroraMainMenuActivity;
import com.syleza.aurorasfa.activities.AuroraSyncConfig;
import com.syleza.aurorasfa.activities.FACP_DSALES_DISCOUNTActivity;
import com.syleza.aurorasfa.activities.Facp_salesh_gen_helpActivity;
import com.syleza.aurorasfa.activities.HLDM_ISSTASKMapsActivity;
import com.syleza.aurorasfa.activities.PlaybackActivity;
import com.syleza.aurorasfa.activities.SCHM_CONTACTActivity;
import com.syleza.aurorasfa.activities.SCHM_CONTACT_LISTActivity;
import com.syleza.aurorasfa.activities.SCHP_SUPERVISOR;
import com.syleza.aurorasfa.activities.SCHR_VISRELActivity;
import com.syleza.aurorasfa.activities.SpeedActivityGps;
import com.syleza.aurorasfa.activities.SpeedActivitySensor;
import com.syleza.aurorasfa.activities.SpeedMapsActivity;
import com.syleza.aurorasfa.activities.VoiceMessageActivity;
import com.syleza.aurorasfa.activities.VoiceMessageListActivity;
import app.core.DeviceUtils;
import compat.PermissionUtils;
import app.helpers.ActivityLauncher;
import app.helpers.TrackingHelper;

import java.util.Objects;

public final class MultiActionClickListener2 implements View.OnClickListener {
    public final int action;
    public final Activity activity;

    public void onClick(View view) {
        switch (this.action) {
            case 0:
                AuroraMainMenuActivity mainMenu = (AuroraMainMenuActivity) this.activity;
                int i = AuroraMainMenuActivity.orientation;
                mainMenu.stopIdleTimer();
                DeviceUtils.showToast(mainMenu, "Enviando SOS");
                ActivityCallbacks callback = new ActivityCallbacks(mainMenu);
                try {
                    // A tracking check is requested first. Then an asynchronous tracking send goes
                    // out with code 1017, the same value used below as the request code for the
                    // map screen, and its outcome goes to an ActivityCallbacks bound to the menu.
                    TrackingHelper.requestTrackingCheck(mainMenu, false);

                    TrackingHelper.sendTrackingAsync(
                            mainMenu, false, 1017,
                            0.0d, 0.0d, 0.0d,
                            0, "", "", true, 5000, 0,
                            callback
                    );

                    // The speed map screen is opened with the GENENT_CODE, GENSUB_CODE and
                    // SCHVIS_CODE values saved in APP_DATA plus an SOS extra of 1.
                    Intent intent = new Intent(mainMenu, SpeedMapsActivity.class);
                    // Keys that are absent are passed as empty strings, never as null extras.
                    SharedPreferences prefs =
                            mainMenu.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);

                    intent.putExtra("GENENT_CODE", prefs.getString("GENENT_CODE", ""));
                    intent.putExtra("GENSUB_CODE", prefs.getString("GENSUB_CODE", ""));
                    intent.putExtra("SCHVIS_CODE", prefs.getString("SCHVIS_CODE", ""));
                    intent.putExtra("SCHVIS_CODE", prefs.getString("SCHVIS_CODE", ""));
                    intent.putExtra("SOS", 1);

                    mainMenu.startActivityForResult(intent, 1017);
                } catch (Exception e) {
                    // A failure anywhere in the SOS sequence is only printed, and every step after
                    // the failing one is skipped.
                    e.printStackTrace();
                }
                return;

            case 1:
                AuroraSyncConfig syncConfig = (AuroraSyncConfig) this.activity;
                int j = AuroraSyncConfig.DEFAULT_VALUE;

                // saveUrl reports success as a boolean. Only a false result shows the alert, which
                // also receives the screen itself. On success nothing more happens here.
                if (!syncConfig.saveUrl()) {
                    DeviceUtils.showAlertAndGoBack(
                            syncConfig,
                            "Error al grabar preferencias",
                            syncConfig
                    );
                }
                return;

            case 2:
                FACP_DSALES_DISCOUNTActivity discountActivity = (FACP_DSALES_DISCOUNTActivity) this.activity;
                int k = FACP_DSALES_DISCOUNTActivity.RESULT_CANCELED;
                discountActivity.setAllChecked(true);
                return;

            case 3:
                Facp_salesh_gen_helpActivity helpActivity =
                        (Facp_salesh_gen_helpActivity) this.activity;
                int l = Facp_salesh_gen_helpActivity.ZERO_VALUE;
                Objects.requireNonNull(helpActivity);

                // The date_time_picker layout goes into a fresh AlertDialog, and its set button
                // gets a DateTimeSetListener that holds the help screen, the inflated layout and
                // the dialog itself.
                View dialogView = View.inflate(helpActivity, R.layout.date_time_picker, null);
                AlertDialog dialog = new AlertDialog.Builder(helpActivity).create();

                dialogView.findViewById(R.id.date_time_set)
                        .setOnClickListener(new DateTimeSetListener(helpActivity, dialogView, dialog));

                // The layout is attached before show, so the dialog appears with the picker
                // already in place.
                dialog.setView(dialogView);
                dialog.show();
                return;

            case 4:
                HLDM_ISSTASKMapsActivity mapsActivity = (HLDM_ISSTASKMapsActivity) this.activity;
                int m = HLDM_ISSTASKMapsActivity.REQUEST_SETTINGS_CODE;

                mapsActivity.requestCameraPermission();
                mapsActivity.requestStoragePermissions();
                mapsActivity.takePhoto(0);
                return;

            case 5:
                SCHM_CONTACTActivity contactActivity = (SCHM_CONTACTActivity) this.activity;
                int n = SCHM_CONTACTActivity.cellLac;
                Objects.requireNonNull(contactActivity);

                // The popup is anchored to the contact screen's menu button, and its item clicks
                // go to a TabHeaderMenuItemListener built with action 0.
                PopupMenu popupMenu = new PopupMenu(contactActivity, contactActivity.menuButton);
                popupMenu.getMenuInflater().inflate(R.menu.schm_contact_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new TabHeaderMenuItemListener(contactActivity, 0));
                popupMenu.show();
                return;

            case 6:
                SCHM_CONTACT_LISTActivity contactListActivity = (SCHM_CONTACT_LISTActivity) this.activity;
                int p = SCHM_CONTACT_LISTActivity.UNSET_VALUE;
                Objects.requireNonNull(contactListActivity);

                try {
                    // The platform speech recognizer is launched with the free-form model and a
                    // Spanish prompt. Recognized text returns to the list screen's
                    // onActivityResult under request code 1234.
                    Intent speechIntent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
                    speechIntent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                    speechIntent.putExtra("android.speech.extra.PROMPT", "Busqueda por voz");
                    contactListActivity.startActivityForResult(speechIntent, 1234);
                } catch (ActivityNotFoundException e) {
                    DeviceUtils.showToast(contactListActivity, "Servicio de Reconocimento de voz no esta presente, favor instalar google voice search");
                } catch (Exception e) {
                    DeviceUtils.showToast(contactListActivity, "Excepcion en reconocimiento de voz: " + e.getMessage());
                }
                return;

            case 7:
                SCHP_SUPERVISOR supervisor = (SCHP_SUPERVISOR) this.activity;
                int q = SCHP_SUPERVISOR.defaultCode;
                Objects.requireNonNull(supervisor);

                // The visit report screen receives the supervisor screen's schoptCode under the
                // SCHOPT_CODE key.
                Intent visitIntent =
                        new Intent(supervisor.getApplicationContext(), SCHR_VISRELActivity.class);
                visitIntent.putExtra("SCHOPT_CODE", supervisor.schoptCode);
                supervisor.startActivity(visitIntent);
                return;

            case 8:
                SpeedActivityGps gpsSpeedActivity = (SpeedActivityGps) this.activity;
                int r = SpeedActivityGps.DEFAULT_VALUE;
                Objects.requireNonNull(gpsSpeedActivity);

                // Switches from the GPS speed screen to the sensor one, and finishing the GPS
                // screen removes it from the back stack.
                gpsSpeedActivity.startActivity(
                        new Intent(gpsSpeedActivity.context, SpeedActivitySensor.class)
                );
                gpsSpeedActivity.finish();
                return;

            case 9:
                SpeedMapsActivity speedMapsActivity = (SpeedMapsActivity) this.activity;
                int s = SpeedMapsActivity.ZERO_VALUE;

                speedMapsActivity.requestCameraPermission();
                speedMapsActivity.requestStoragePermissions();
                // The video button is disabled before capture starts, which keeps a second tap
                // from launching another capture.
                speedMapsActivity.videoButton1.setEnabled(false);

                ActivityLauncher.startVideoCapture(speedMapsActivity, 0);
                return;

            default:
                VoiceMessageActivity voiceActivity = (VoiceMessageActivity) this.activity;
                int v = VoiceMessageActivity.DEFAULT_CODE;
                Objects.requireNonNull(voiceActivity);

                try {
                    // There are three outcomes. Without the required permissions only a toast
                    // appears. With no active recorder, the saved recordings list opens at the
                    // activity's storage path. With an active recorder, the recording is stopped
                    // and played back.
                    if (!PermissionUtils.hasPermissions(
                            voiceActivity.getApplicationContext(),
                            voiceActivity.permissions
                    )) {
                        DeviceUtils.showToast(voiceActivity, "Sin permisos");
                    } else if (voiceActivity.audioRecorder == null) {
                        Intent listIntent =
                                new Intent(voiceActivity, VoiceMessageListActivity.class);
                        listIntent.putExtra(
                                "audioFolderPath",
                                voiceActivity.getStoragePath()
                        );
                        voiceActivity.startActivity(listIntent);
                    } else {
                        // The output path is read after stopRecording and passed to playback. The
                        // recorder field is then set to null and the screen reset.
                        voiceActivity.audioRecorder.stopRecording();

                        Intent playbackIntent =
                                new Intent(voiceActivity, PlaybackActivity.class);
                        playbackIntent.putExtra(
                                "audioFilePath",
                                voiceActivity.audioRecorder.outputPath
                        );
                        voiceActivity.startActivity(playbackIntent);
                        voiceActivity.audioRecorder = null;
                        voiceActivity.resetRecording();
                    }
                } catch (Exception ex) {
                    // Any failure in these steps goes to the screen's log text rather than to a
                    // toast.
                    voiceActivity.setLogText("Error" + ex.getMessage());
                }
                return;
        }
    }

    /**
     * The caller must pass an activity of the type that the chosen code's branch casts to.
     */
    public MultiActionClickListener2(Activity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
}
