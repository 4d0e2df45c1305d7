package app.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.widget.ImageView;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.AuroraMainMenuActivity;
import com.syleza.aurorasfa.activities.Facp_salesh_help;
import com.syleza.aurorasfa.activities.GENM_INFO_WEBActivity;
import com.syleza.aurorasfa.activities.HLDM_ISSTASKMapsActivity;
import com.syleza.aurorasfa.activities.InfoWebViewClient;
import com.syleza.aurorasfa.activities.SCHM_TASKActivity;
import com.syleza.aurorasfa.activities.SCHP_NOEFFECT_CAUS;
import com.syleza.aurorasfa.activities.SURR_RESPONCE_TYPE2_GPSActivity;
import com.syleza.aurorasfa.activities.SpeedMapsActivity;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.queries.SqlQueryHelper;
import app.sales.TruckOrderParcel;
import evritix.ViewDbUtils;

/**
 * Dialog click handler in which kind chooses both the action and the required class of target. 0
 * is the main menu, 1 sales help, 2 an SslErrorHandler, 3 the tasks map, 4 the task screen, 5 the
 * no-effect cause, 6 the GPS survey, and anything else SpeedMapsActivity.
 */
public final class OrderOptionsListener implements DialogInterface.OnClickListener {
    private final int kind;
    private final Object target;

    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                AuroraMainMenuActivity mainMenu = (AuroraMainMenuActivity) target;
                int orientation0 = AuroraMainMenuActivity.orientation;
                Objects.requireNonNull(mainMenu);
                try {
                    // Logout. The idle timer is stopped first, then IdleState runs on a new
                    // single-thread executor with a main-looper handler for posting results back.
                    mainMenu.stopIdleTimer();
                    AuroraMainMenuActivity.IdleState auxThread = mainMenu.new IdleState();
                    ExecutorService worker = Executors.newSingleThreadExecutor();
                    Handler handler = new Handler(Looper.getMainLooper());
                    worker.execute(new PostRunnable(auxThread, handler, 0));
                    worker.shutdown();

                    try {
                        SharedPreferences preferences = mainMenu.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        // SessionInited is reset to 0. A failure here does not stop the logout.
                        editor.putInt("SessionInited", 0);
                        editor.apply();
                    } catch (Exception e) {
                    }
                    mainMenu.stopLocationUpdates();
                    mainMenu.setResult(Activity.RESULT_OK, null);
                    mainMenu.finish();
                } catch (Exception ex) {
                }
                return;
            }
            case 1: {
                Facp_salesh_help salesHelp = (Facp_salesh_help) target;
                int zERO_VALUE = Facp_salesh_help.ZERO_VALUE;
                Objects.requireNonNull(salesHelp);
                // which is the chosen list index: 0 edits, 1 saves the order and detail and
                // reloads, 2 shows the order detail.
                switch (which) {
                    case 0:
                        // An order without saved sales first asks whether to keep a copy of the
                        // original; otherwise editing starts straight away.
                        if (!salesHelp.hasSavedSales(salesHelp.currentOrder)) {
                            dialog.dismiss();
                            String yesText = salesHelp.getString(R.string.yesText);
                            String noText = salesHelp.getString(R.string.noText);
                            CharSequence[] optionsList = new CharSequence[]{yesText, noText};
                            AlertDialog.Builder builder2 = new AlertDialog.Builder(salesHelp);
                            builder2.setTitle("Deseas mantener la copia del pedido Original?");
                            builder2.setIcon(android.R.drawable.ic_dialog_alert);
                            builder2.setSingleChoiceItems(optionsList, -1, new ConfirmDialogListener(salesHelp, 0));
                            builder2.setNegativeButton(salesHelp.getString(R.string.cancelText), DialogClickHandler.DISMISS_HELP);
                            builder2.show();
                        } else {
                            salesHelp.startEditTask();
                        }
                        break;
                    case 1:
                        dialog.dismiss();
                        // saveDetail runs only if saveOrder returned true. The list reloads
                        // filtered by the date label only when the date filter box is checked, and
                        // with an empty filter otherwise.
                        if (salesHelp.saveOrder(salesHelp.currentOrder) && salesHelp.saveDetail(salesHelp.currentDetail)) {
                            String message = salesHelp.getString(R.string.deleteInfoText);
                            String title = salesHelp.getString(R.string.successText);
                            DeviceUtils.showAlert(salesHelp, message, title);
                            if (!salesHelp.dateFilterCheck.isChecked()) {
                                salesHelp.loadSales("");
                            } else {
                                salesHelp.loadSales(salesHelp.dateLabel.getText().toString());
                            }
                        }
                        break;
                    case 2:
                        TruckOrderParcel order = salesHelp.currentOrder;
                        salesHelp.showOrderDetail(order.plateNumber, order.sequence);
                        break;
                }
                // Dismissed for every choice, including those already dismissed above.
                dialog.dismiss();
                return;
            }
            case 2: {
                SslErrorHandler sslHandler = (SslErrorHandler) target;
                int defaultCode = InfoWebViewClient.DEFAULT_CODE;
                // Cancelling stops loading the page that raised the SSL error instead of
                // proceeding.
                sslHandler.cancel();
                return;
            }
            case 3: {
                HLDM_ISSTASKMapsActivity mapsActivity = (HLDM_ISSTASKMapsActivity) target;
                int rEQUEST_SETTINGS_CODE = HLDM_ISSTASKMapsActivity.REQUEST_SETTINGS_CODE;
                Objects.requireNonNull(mapsActivity);
                try {
                    // OK on "register the start": the task row is saved, then the photo buttons
                    // and the since button show the task as running.
                    if (!mapsActivity.saveTaskState()) {
                        mapsActivity.setLogText("Error al grabar inicio: " + ViewDbUtils.lastError);
                        return;
                    }
                    mapsActivity.refreshPhotoButtons();
                    ImageView sinceButton = mapsActivity.btn_since;
                    sinceButton.setImageResource(R.drawable.ic_menu_checkbox_marked_circle_outline_green);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            case 4: {
                SCHM_TASKActivity taskActivity = (SCHM_TASKActivity) target;
                int dEFAULT_CODE = SCHM_TASKActivity.DEFAULT_CODE;
                // The activity is not finished here.
                taskActivity.setResult(Activity.RESULT_CANCELED, null);
                return;
            }
            case 5:
                SCHP_NOEFFECT_CAUS causeActivity = (SCHP_NOEFFECT_CAUS) target;
                // Close and update dates come from two separate clock reads, so they can differ
                // slightly.
                causeActivity.detail.docValue = DeviceUtils.getIsoDateTimeUtc();
                causeActivity.detail.updateDate = DeviceUtils.getIsoDateTimeUtc();
                AuroraDbHelper dbHelper = new AuroraDbHelper(causeActivity);
                SQLiteDatabase db = dbHelper.getReadableDatabase();

                boolean ok = SqlQueryHelper.closeTaskAudit(causeActivity.detail, db);
                db.close();
                dbHelper.close();

                // The alert is shown on failure, but the activity finishes either way.
                if (!ok) {
                    DeviceUtils.showAlert(causeActivity, "Error al grabar fecha de cierre SCHP_TASK_AUD_DET", "Error");
                }
                causeActivity.finish();
                return;
            case 6:
                SURR_RESPONCE_TYPE2_GPSActivity gpsActivity = (SURR_RESPONCE_TYPE2_GPSActivity) target;
                int uNSET_CODE = SURR_RESPONCE_TYPE2_GPSActivity.UNSET_CODE;
                gpsActivity.validateAndSave();
                return;
            default: {
                SpeedMapsActivity speedMapsActivity = (SpeedMapsActivity) target;
                int ZERO_VALUE2 = SpeedMapsActivity.ZERO_VALUE;
                // Cancel on the continuous location dialog only logs.
                speedMapsActivity.logMessage("Location update permission not granted");
                return;
            }
        }
    }

    public OrderOptionsListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
