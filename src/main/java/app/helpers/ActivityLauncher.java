/*
 * Static helpers that open the app's screens with startActivityForResult, each under its own
 * request code. Most first call TrackingHelper.requestTrackingCheck and then startTracking with
 * that same code. Several copy GENENT_CODE, GENSUB_CODE and SCHVIS_CODE from the "APP_DATA"
 * preferences into the intent as extras. The given context is cast to Activity to start the
 * screen. startTaskVisitList saves a TaskAuditHead to the database first and opens its screen only
 * if the save succeeds. openSync first looks up a client site by code.
 */
package app.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syleza.aurorasfa.activities.AuroraSyncActivity;
import com.syleza.aurorasfa.activities.ICONM_CLIENT_SITEActivity;
import com.syleza.aurorasfa.activities.SCHM_CONTACT_LISTActivity;
import com.syleza.aurorasfa.activities.SCHM_OPTIONActivity;
import com.syleza.aurorasfa.activities.SCHM_VISITORActivity;
import com.syleza.aurorasfa.activities.SCHR_TASK_VIS_LISTActivity;
import com.syleza.aurorasfa.activities.VideoCaptureActivity;
import com.syleza.aurorasfa.activities.VoiceMessageActivity;

import evritix.ViewDbUtils;
import app.core.CellLocator;
import app.core.DeviceUtils;
import app.core.UploadCallback;
import app.database.AuroraDbHelper;
import app.model.ClientSite;
import app.queries.ClientSiteQueries;
import app.sales.TaskAuditHead;

/**
 * Holds no state, so its methods can be called in any order from any Activity.
 */
public final class ActivityLauncher {

    public static void startContactList(Context context) {
        try {
            // The number given to startTracking matches the request code passed to
            // startActivityForResult below.
            TrackingHelper.requestTrackingCheck(context, false);
            TrackingHelper.startTracking(context, false, 1007);
            // The cast below throws for a context that is not an Activity, and the catch then only
            // prints it, so no screen opens.
            Intent ei = new Intent(context, SCHM_CONTACT_LISTActivity.class);
            ((Activity)context).startActivityForResult(ei, 1007);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void startVisitorList(Context context) {
        try {
                TrackingHelper.requestTrackingCheck(context, false);
                TrackingHelper.startTracking(context, false, 1005);
                Intent ei = new Intent(context, SCHM_VISITORActivity.class);
                ((Activity)context).startActivityForResult(ei, 1005);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void startOptions(Context context) {
        try {
                    TrackingHelper.requestTrackingCheck(context, false);
                    TrackingHelper.startTracking(context, false, 1006);
                    Intent ei = new Intent(context, SCHM_OPTIONActivity.class);
                    // Keys missing from the preferences are sent as empty strings, not left out.
                    SharedPreferences sp = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
                    // A UTC ISO timestamp taken at launch is passed as SCHVTH_SINCE.
                    String dt = DeviceUtils.getIsoDateTimeUtc();
                    ei.putExtra("GENENT_CODE", sp.getString("GENENT_CODE", ""));
                    ei.putExtra("GENSUB_CODE", sp.getString("GENSUB_CODE", ""));
                    ei.putExtra("SCHVIS_CODE", sp.getString("SCHVIS_CODE", ""));
                    ei.putExtra("SCHVTH_SINCE", dt);
                    ((Activity)context).startActivityForResult(ei, 1006);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void startPositionCapture(Context context,
                                               double lat, double lng, double accuracy, int sat,
                                               UploadCallback onLocationUpload) {
        // Starts no activity: it hands the given position and fixed arguments to
        // TrackingHelper.sendTrackingAsync under request code 1017, with onLocationUpload passed
        // as the last argument.
        TrackingHelper.sendTrackingAsync(
                context, false, 1017,
                lat, lng, accuracy, sat,
                "", "", false, 5000, 0,
                onLocationUpload);
    }

    public static void startClientSite(Context context)
    {
        // Unlike the methods with a try block, any failure here, including a non-Activity context,
        // goes straight to the caller.
        TrackingHelper.requestTrackingCheck(context, false);
        TrackingHelper.startTracking(context, false, 1008);
        Intent ei = new Intent(context, ICONM_CLIENT_SITEActivity.class);
        // An existing instance is brought forward instead of a new one being stacked.
        ei.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ((Activity)context).startActivityForResult(ei, 1008);
    }

    public static void openSync(Context context, int clientCd)
    {
        SQLiteOpenHelper dbh = new AuroraDbHelper(context);
        SQLiteDatabase db = dbh.getReadableDatabase();
        ClientSite cs = ClientSiteQueries.getClientSite(db, clientCd);
        // Both handles are closed right after the lookup; only the copied ClientSite fields are
        // used afterwards.
        db.close();
        dbh.close();

        // The sync screen opens only when the looked-up site carries the requested id; any other
        // id returns with nothing started.
        if (cs.clientId == clientCd) {
            Intent ei = new Intent(context, AuroraSyncActivity.class);
            ei.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            ei.putExtra("ICOVER_CODE", cs.coverCode);
            ei.putExtra("ICOCLI_ADDRESS", cs.address);
            // A non-Activity context is skipped without error here instead of failing on a cast.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(ei, 2);
            }
        }
    }

    public static void startVideoCapture(Context context, int camera)
    {
        try {
            // No tracking call is made for video, and "auto" is always true.
            Intent ei = new Intent(context, VideoCaptureActivity.class);
            SharedPreferences sp = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
            ei.putExtra("auto", true);
            ei.putExtra("GENENT_CODE", sp.getString("GENENT_CODE", ""));
            ei.putExtra("GENSUB_CODE", sp.getString("GENSUB_CODE", ""));
            ei.putExtra("SCHVIS_CODE", sp.getString("SCHVIS_CODE", ""));
            ei.putExtra("CameraID", camera);
            ((Activity)context).startActivityForResult(ei, 1070);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public static void startTaskVisitList(Context context) {
        try {
            TrackingHelper.requestTrackingCheck(context, false);
            TrackingHelper.startTracking(context, false, 1015);
            Intent ei = new Intent(context, SCHR_TASK_VIS_LISTActivity.class);

            // startTime is taken before the cell and battery reads and createdTime after them, so
            // startTime never comes later than createdTime.
            String dt = DeviceUtils.getIsoDateTimeUtc();
            TaskAuditHead veh = new TaskAuditHead();
            SharedPreferences sp = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
            veh.genentCode = sp.getString("GENENT_CODE", "");
            veh.gensubCode = sp.getString("GENSUB_CODE", "");
            veh.schvisCode = sp.getString("SCHVIS_CODE", "");
            // A failure here is only printed; the header is still saved, with the remaining device
            // fields left as they were.
            try {
                CellLocator cl = new CellLocator();
                cl.readCellInfo(context);
                veh.cid = cl.cid;
                veh.lac = cl.lac;
                veh.mcc = cl.mcc;
                veh.mnc = cl.mnc;
                veh.batteryLevel = (int)DeviceUtils.getBatteryLevel(context);
                veh.appVersion = "8.6.7";
                veh.deviceId = DeviceUtils.getAndroidId(context);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            veh.startTime = dt;
            veh.createdTime = DeviceUtils.getIsoDateTimeUtc();
            SQLiteOpenHelper dbh = new AuroraDbHelper(context);
            SQLiteDatabase db = dbh.getReadableDatabase();

            // The screen opens only if this save returns true; on false an alert shows the text of
            // the static ViewDbUtils.errorLog.
            boolean b_result = ViewDbUtils.saveVehicleHeader(veh, db);
            db.close();
            dbh.close();

            if (!b_result) {
                DeviceUtils.showAlert(context, "Problemas al guardar :" + ViewDbUtils.errorLog, "Error");
            } else {
                // The opened screen receives the same header object that was just saved.
                ei.putExtra("com.syleza.aurorasfa.SCHP_VTSK_AUD_HEAD", veh);
                ((Activity) context).startActivityForResult(ei, 1015);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * auto is passed through as the "auto" extra; tracking starts only when startTracking is true,
     * and no requestTrackingCheck is made.
     */
    public static void startVoiceMessage(Context context, boolean auto, boolean startTracking) {
        try {
            Intent ei = new Intent(context, VoiceMessageActivity.class);
            SharedPreferences sp = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
            ei.putExtra("auto", auto);
            ei.putExtra("GENENT_CODE", sp.getString("GENENT_CODE", ""));
            ei.putExtra("GENSUB_CODE", sp.getString("GENSUB_CODE", ""));
            ei.putExtra("SCHVIS_CODE", sp.getString("SCHVIS_CODE", ""));
            if (startTracking) {
                TrackingHelper.startTracking(context, false, 1066);
            }
            // If a VoiceMessageActivity is already in the task, the activities above it are
            // finished and that instance gets the intent through onNewIntent instead of being
            // recreated.
            ei.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(ei, 1066);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
