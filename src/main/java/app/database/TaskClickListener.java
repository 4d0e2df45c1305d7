/*
 * Handles a dialog button click by casting a stored target to the type its kind expects and acting
 * on it. Kind 0 opens a store page for a scanner app, 1 records a refused disclaimer and closes
 * the logon screen, 3 starts finishing a visit and closes the task screen, 4 opens the client
 * site, and any kind without its own case stamps and closes a task audit in the local database. A
 * target of the wrong type for its kind fails with ClassCastException only when the button is
 * clicked.
 */
package app.database;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.SslErrorHandler;

import com.syleza.aurorasfa.activities.AuroraLogonActivity;
import com.syleza.aurorasfa.activities.GENM_INFO_WEBActivity;
import com.syleza.aurorasfa.activities.SCHM_TASKActivity;
import com.syleza.aurorasfa.activities.SCHM_VISITOR_LISTMapActivity;
import com.syleza.aurorasfa.activities.SCHP_OTHERJOB;

import app.core.DeviceUtils;
import app.helpers.ActivityLauncher;
import app.helpers.TrackingHelper;
import app.queries.SqlQueryHelper;
import app.sales.InventoryItem2;

import java.util.Objects;

public final class TaskClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    /**
     * Its runtime type must match kind: for example, kind 0 needs a ScanIntegrator and kind 1 an
     * AuroraLogonActivity.
     */
    public final Object target;

    public TaskClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            // Offers the scanner app in the market when it is missing
            case 0: {
                ScanIntegrator integrator = (ScanIntegrator) target;
                String pkg = "com.google.zxing.client.android";
                // Prefers the zxing package when it is listed and otherwise takes the first entry;
                // an empty list makes get(0) throw IndexOutOfBoundsException.
                if (!integrator.targetPackages.contains(pkg)) {
                    pkg = integrator.targetPackages.get(0);
                }
                Uri marketUri = Uri.parse("market://details?id=" + pkg);
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                try {
                    integrator.activity.startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    // With no app to handle market URIs, the failure is only logged and the click
                    // does nothing else.
                    Log.w("d", "Google Play is not installed; cannot install " + pkg);
                }
                break;
            }
            /**AuroraLogonActivity*/
            case 1: {
                AuroraLogonActivity act = (AuroraLogonActivity) target;
                // apply updates the preferences in memory at once and writes them to disk in the
                // background, so the value is already set when finish runs.
                act.prefsEditor = act.appPrefs.edit();
                act.prefsEditor.putString("DISCLAIMER", "NO");
                act.prefsEditor.apply();
                act.finish();
                break;
            }
            // SslErrorHandler
            case 2: {
                SslErrorHandler handler = (SslErrorHandler) target;
                handler.proceed();
                break;
            }
            /** SCHM_TASKActivity*/
            case 3: {
                SCHM_TASKActivity act = (SCHM_TASKActivity) target;
                int ACT_DIALOG = SCHM_TASKActivity.DEFAULT_CODE;
                // The task is started, and the activity finishes with RESULT_OK without waiting
                // for it, so the task keeps running while the screen closes.
                act.new FinishVisitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                act.setResult(Activity.RESULT_OK, null);
                act.finish();
                break;
            }
            /**SCHM_VISITOR_LISTMapActivity*/
            case 4: {
                SCHM_VISITOR_LISTMapActivity act = (SCHM_VISITOR_LISTMapActivity) target;
                final InventoryItem2 selectedVisitor = SCHM_VISITOR_LISTMapActivity.selectedAgent;
                // A null target passes the cast above, so a missing activity fails here.
                Objects.requireNonNull(act);
                ActivityLauncher.startClientSite(act);
                break;
            }
            /**SCHP_OTHERJOB*/
            default: {
                SCHP_OTHERJOB act = (SCHP_OTHERJOB) target;
                // These are two separate calls, so the two timestamps can differ if the clock
                // ticks between them.
                act.taskDetail.docValue = DeviceUtils.getIsoDateTimeUtc();
                act.taskDetail.updateDate = DeviceUtils.getIsoDateTimeUtc();
                SQLiteOpenHelper dbHelper = new AuroraDbHelper(act);
                SQLiteDatabase auroraDb = dbHelper.getReadableDatabase();
                boolean closed = SqlQueryHelper.closeTaskAudit(act.taskDetail, auroraDb);
                auroraDb.close();
                dbHelper.close();
                // A failed save only shows an alert; tracking still starts and the activity still
                // finishes.
                if (!closed) {
                    DeviceUtils.showAlert(act, "Error al grabar fecha de cierre SCHP_TASK_AUD_DET", "Error");
                }
                TrackingHelper.startTracking(act, false, 1058);
                act.finish();
                break;
            }
        }
    }
}
