/*
 * Handles a tap on a list row for one of five screens, chosen by the actionId fixed at
 * construction and checked against the activity type by a cast in each branch. Several branches
 * read values straight from the tapped row's TextViews, open a short-lived AuroraDbHelper
 * connection and close it before acting on the screen: deleting an inventory count, launching a
 * configured screen, centering a map on an agent, or saving a free-text survey answer. Exceptions
 * in most branches are caught there and either printed or shown in an alert.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.core.DeviceUtils;
import app.dao.VisitorDao;
import app.sales.ExtendedRecord;
import app.sales.BlindInventoryDao;
import app.sales.OptionRecord;
import queries.OptionQueries;
import app.database.AuroraDbHelper;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.INVM_INVENTORY_DET_LISTActivity;
import com.syleza.aurorasfa.activities.SCHM_OPTIONActivity;
import com.syleza.aurorasfa.activities.SCHM_VISITOR_LISTMapActivity;
import com.syleza.aurorasfa.activities.SCHP_CONTACT_CHECKLISTActivity;
import com.syleza.aurorasfa.activities.SURR_RESPONCE_TYPE2_SQLActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import app.survey.ContactQueries;

/**
 * List item click handling for activities of the INV, SCH and SURR modules.
 */
public final class ItemClickDispatcher2 implements AdapterView.OnItemClickListener {

    public final Activity activity;
    /**
     * Values 0 to 3 select a screen-specific branch and any other value is treated as the survey
     * response screen.
     */
    public final int actionId;

    public ItemClickDispatcher2(Activity activity, int actionId) {
        this.activity = activity;
        this.actionId = actionId;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (actionId) {
            case 0: {
                // INVM_INVENTORY_DET_LISTActivity: delete the blind inventory row
                INVM_INVENTORY_DET_LISTActivity invActivity =
                        (INVM_INVENTORY_DET_LISTActivity) activity;
                try {
                    TextView countView = (TextView) view.findViewById(R.id.txtINVBLN_COUNT);
                    SQLiteOpenHelper dbHelper = new AuroraDbHelper(invActivity);
                    SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
                    String deviceCode = invActivity.deviceCode;
                    String countDate = invActivity.billingDate;
                    String sku = invActivity.sku;
                    // The count time comes from the tapped row while device, date and SKU come
                    // from the activity, so the delete matches rows sharing that time and the
                    // activity's current device, date and SKU.
                    int countTime = DeviceUtils.parseIntSafe(countView.getText().toString());
                    try {
                        // The time is concatenated into the where clause as an int, while the
                        // other three values go through bound arguments.
                        readableDatabase.delete("INVP_BLINDINV",
                                " SECDEV_CODE = ? AND INVBLN_DATE = ? AND INVBLN_SKU = ? AND INVBLN_TIME = " + countTime,
                                new String[]{String.valueOf(deviceCode), String.valueOf(countDate), String.valueOf(sku)});
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed delete is appended to the shared error text and swallowed, so
                        // the connection is still closed and the list reloaded.
                        BlindInventoryDao.lastError = BlindInventoryDao.lastError + e.getMessage();
                    }
                    readableDatabase.close();
                    dbHelper.close();
                    invActivity.startLoadTask();
                } catch (Exception e) {
                    // The reload runs on both paths, so the list is refreshed even when reading the
                    // row fails.
                    invActivity.startLoadTask();
                }
                break;
            }
            case 1: {
                // SCHM_OPTIONActivity: open the activity configured for the option
                SCHM_OPTIONActivity optionActivity = (SCHM_OPTIONActivity) activity;
                try {
                    TextView scheduleView = (TextView) view.findViewById(R.id.txtSCHMAN_CODE);
                    TextView optionView = (TextView) view.findViewById(R.id.txtSCHOPT_CODE);
                    String scheduleCode = scheduleView.getText().toString();
                    // Non-numeric option text throws here, before any database work, and the outer
                    // catch only prints it, so nothing opens.
                    int optionCode = Integer.parseInt(optionView.getText().toString());
                    OptionRecord option = new OptionRecord();
                    SQLiteOpenHelper dbHelper = new AuroraDbHelper(optionActivity);
                    SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
                    try {
                        // If the lookup throws, option stays the blank OptionRecord created
                        // above, and the class lookup below uses its fields.
                        option = OptionQueries.getOption(readableDatabase, scheduleCode, optionCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    readableDatabase.close();
                    dbHelper.close();
                    // The target class name is the fixed activities package plus the stored
                    // activity name; if no such class exists, Class.forName throws and the catch
                    // below prints it without launching anything.
                    Intent intent = new Intent(optionActivity.getApplicationContext(),
                            Class.forName("com.syleza.aurorasfa.activities." + option.activityName));
                    // The schedule code, the option code as an int and the option's parameter
                    // travel as extras for the opened screen.
                    intent.putExtra("SCHMAN_CODE", scheduleCode);
                    intent.putExtra("SCHOPT_CODE", optionCode);
                    intent.putExtra("SCHOPT_PARAM", option.param);
                    optionActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 2: {
                // SCHM_VISITOR_LISTMapActivity: move the camera to the selected agent
                SCHM_VISITOR_LISTMapActivity visitorMapActivity =
                        (SCHM_VISITOR_LISTMapActivity) activity;
                try {
                    // The record comes from the adapter rather than the tapped view, with total
                    // read as latitude and amount as longitude.
                    ExtendedRecord extendedAgent = (ExtendedRecord) visitorMapActivity
                            .agentList.getAdapter().getItem(position);

                    if (extendedAgent != null) {
                        // A zero in either value skips the camera move, so a record with amount 0
                        // leaves the map where it was; otherwise the camera jumps to the point at
                        // zoom 21.
                        if (extendedAgent.total != 0 && extendedAgent.amount != 0) {
                            LatLng latLng = new LatLng(extendedAgent.total,
                                    extendedAgent.amount);
                            visitorMapActivity.map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 21.0F));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 3: {
                // SCHP_CONTACT_CHECKLISTActivity
                SCHP_CONTACT_CHECKLISTActivity clientActivity =
                        (SCHP_CONTACT_CHECKLISTActivity) activity;
                // This branch has no try block, so any exception from the activity's handler
                // leaves onItemClick.
                clientActivity.onClientSelected(view);
                break;
            }
            default: {
                // SURR_RESPONCE_TYPE2_SQLActivity
                SURR_RESPONCE_TYPE2_SQLActivity surveyActivity =
                        (SURR_RESPONCE_TYPE2_SQLActivity) activity;
                try {
                    String answerCode = ((TextView) view.findViewById(R.id.txtSURRES_CODE)).getText().toString();
                    String answerText = ((TextView) view.findViewById(R.id.txtSURRES_STRING)).getText().toString();
                    // Text and heading are cut to their first 255 characters, so a 300-character
                    // answer keeps characters 0 to 254; the code is not cut.
                    if (answerText.length() > 255) answerText = answerText.substring(0, 255);

                    String answerNote = ((TextView) view.findViewById(R.id.txtSURRES_HEADING)).getText().toString();
                    if (answerNote.length() > 255) answerNote = answerNote.substring(0, 255);

                    // A code of only spaces counts as empty because it is trimmed first.
                    if (answerCode.trim().length() <= 0) {
                        // Error: Codigo de la respuesta no puede ser vacio
                        DeviceUtils.showAlert(surveyActivity, "Codigo de la respuesta no puede ser vacio", "Error");
                    } else {
                        // Check header for empty fields
                        String missingField = ContactQueries.getMissingHeaderFields(surveyActivity.resultHead);
                        // An empty result means every header field is filled; otherwise the
                        // returned text is appended to the alert.
                        if (missingField.length() == 0) {
                            // Only question type 2 is stored here; any other type gets the alert
                            // below.
                            if (surveyActivity.queType == 2) {
                                // Create DB connection
                                SQLiteOpenHelper dbHelper = new AuroraDbHelper(surveyActivity);
                                SQLiteDatabase database = dbHelper.getReadableDatabase();
                                try {
                                    // The detail is written only after the header save returns
                                    // true, and the screen finishes only after the detail update
                                    // returns without throwing.
                                    if (ContactQueries.saveHeader(surveyActivity.resultHead, database)) {
                                        // Save result detail
                                        surveyActivity.resultDetail.type = DeviceUtils.parseIntSafe(answerCode);
                                        surveyActivity.resultDetail.label = answerText;
                                        surveyActivity.resultDetail.comment = answerNote;
                                        VisitorDao.updateSurveyResultWithResult(surveyActivity.resultDetail, database);
                                        surveyActivity.finish();
                                    } else {
                                        // Error: Cabecera no se ah podido grabar
                                        DeviceUtils.showAlert(surveyActivity, "Cabecera no se ah podido grabar", "Error");
                                    }
                                } finally {
                                    // The finally block closes the connection whether the saves
                                    // succeed, fail or throw; a throw then still reaches the outer
                                    // alert.
                                    database.close();
                                    dbHelper.close();
                                }
                            } else {
                                // Error: Este registro es solo para preguntas de tipo libre
                                DeviceUtils.showAlert(surveyActivity, "Este registro es solo para preguntas de tipo libre", "Error");
                            }
                        } else {
                            // Error: Campos en la cabecera vacios
                            DeviceUtils.showAlert(surveyActivity, "Campos en la cabecera vacios: " + missingField, "Error");
                        }
                    }
                } catch (Exception e) {
                    // Error guardar
                    e.printStackTrace();
                    // A null exception message appears in the alert as the text null, since string
                    // concatenation turns null into that word.
                    DeviceUtils.showAlert(surveyActivity,
                            "Error guardar: " + e.getMessage(),
                            "Error");
                }
                break;
            }
        }
    }
}
