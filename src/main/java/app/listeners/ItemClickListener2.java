package app.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.MSG_NOTIFY_LISTActivity;
import com.syleza.aurorasfa.activities.SCHR_TASK_VIS_LISTActivity;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.database.DismissClickListener;
import app.dao.VisitorDao;
import app.sales.NotifyDao;
import app.sales.SeriesEntry;
import app.sales.Slot;
import app.sales.TaskAuditHead;
import app.queries.ClientSiteQueries;

/**
 * Item click handler shared by two list screens. Kind 0 expects a MSG_NOTIFY_LISTActivity and any
 * other kind a SCHR_TASK_VIS_LISTActivity; any other activity makes the cast throw
 * ClassCastException.
 */
public final class ItemClickListener2 implements AdapterView.OnItemClickListener {
    private final int kind;
    private final Activity activity;

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        boolean result = false;
        switch (kind) {
            // Notification list. The tapped notification is passed to
            // NotifyDao.rejectNotification, keyed by the entity, sub and schedule codes from
            // APP_DATA plus the row's date text. Missing preferences become empty strings.
            case 0: {
                MSG_NOTIFY_LISTActivity c = (MSG_NOTIFY_LISTActivity) activity;
                int zERO = MSG_NOTIFY_LISTActivity.ZERO;
                SharedPreferences appPreferences = c.getSharedPreferences("APP_DATA",
                        Context.MODE_PRIVATE);

                String gentityCode = appPreferences.getString("GENENT_CODE", ""),
                        gsubCode = appPreferences.getString("GENSUB_CODE", ""),
                        schVisCode = appPreferences.getString("SCHVIS_CODE", "");

                TextView txtINFO_DATE = view.findViewById(R.id.txtMSGNOT_DATE);
                String dateNumber = txtINFO_DATE.getText().toString();
                AuroraDbHelper helper = new AuroraDbHelper(c);

                SQLiteDatabase db = helper.getReadableDatabase();

                try {
                    SeriesEntry seriesEntry = new SeriesEntry();
                    seriesEntry.entityCode=gentityCode;
                    seriesEntry.subCode =gsubCode;
                    seriesEntry.scheduleCode = schVisCode;
                    seriesEntry.sequence = dateNumber;
                    // If this throws, result stays false, so the icon is left as it was; the
                    // exception is only folded into NotifyDao.errorLog.
                    result = NotifyDao.rejectNotification(seriesEntry,db);
                } catch (Exception error) {
                    error.printStackTrace();
                    NotifyDao.errorLog += error.getMessage();
                }

                if (result) {
                    ImageView img = view.findViewById(R.id.imgMSGNOT_ICON);
                    img.setImageResource(R.drawable.btn_alert);
                }

                // Closing is reached even after a failed query, because the catch above swallows
                // the error.
                db.close();
                helper.close();
                return;
            }
            // Task visit list. The task is looked up from the row's code and a task audit is
            // inserted; the task is opened only when that insert succeeds.
            default: {
                SCHR_TASK_VIS_LISTActivity c = (SCHR_TASK_VIS_LISTActivity) activity;
                int dEFAULT_POSITION = SCHR_TASK_VIS_LISTActivity.ZERO_VALUE;
                AuroraDbHelper  dbHelper = new AuroraDbHelper(c);
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                try {
                    TextView txtSCHTSV_CODE = view.findViewById(R.id.txtSCHTSV_CODE);
                    // The same converted code is kept on the activity as c.sequence and used for
                    // the lookup.
                    c.sequence = DeviceUtils.parseIntSafe(txtSCHTSV_CODE.getText().toString());
                    Slot record = ClientSiteQueries.findByCode(db,c.sequence);
                    c.copyHeadToRecord();
                    if (VisitorDao.insertTaskAudit(c.auditRecord,db)) {
                        try {
                            if (!record.tag.trim().startsWith("http://")
                                    && !record.tag.trim().startsWith("https://")) {

                                Intent intent = new Intent(c.getApplicationContext(),
                                        Class.forName("com.syleza.aurorasfa.activities." + record.tag));

                                // The started activity receives the audit record under this extra
                                // key.
                                intent.putExtra("com.syleza.SCHP_VTSK_AUD_DET", c.auditRecord);
                                c.startActivity(intent);
                            } else {

                                SharedPreferences p = c.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
                                String secuseCode = p.getString("SECUSE_CODE", "");

                                // Without a data connection the user is warned first. Only the
                                // positive button goes on, through TaskVisitConfirmListener, which
                                // gets the record, the user code and the database.
                                if (!DeviceUtils.isNetworkConnected(c)) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(c);
                                    builder.setMessage("No se detecta Conecxion de datos es posible que esta opcion no funcione");
                                    builder.setTitle("Estado de la conexion");
                                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                                    builder.setCancelable(false);
                                    builder.setPositiveButton(c.getString(com.syleza.aurorasfa.R.string.yesText),
                                            new TaskVisitConfirmListener(c, record, secuseCode, db));
                                    builder.setNegativeButton(c.getString(R.string.noText),
                                            DismissClickListener.INSTANCE_3);
                                    builder.setNeutralButton(c.getString(com.syleza.aurorasfa.R.string.cancelText),
                                            DialogButtonListener.CANCEL);
                                    builder.show();
                                } else {
                                    // When online, the trimmed URL tag is opened directly with the
                                    // audit head codes and the user code.
                                    TaskAuditHead h = c.auditHead;
                                    c.openTaskUrl(h.genentCode, h.gensubCode, h.schvisCode,
                                            record.tag.trim(), secuseCode,db);
                                }
                            }
                        } catch (Exception error) {
                            error.printStackTrace();
                            DeviceUtils.showToast(c, "Error, al ejecutar tarea:" + error.getMessage());
                        }
                    } else {
                        // Reached when insertTaskAudit returns false.
                        DeviceUtils.showToast(c, "Error, detalle auditoria nulo");
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                    DeviceUtils.showToast(c, "Error: " + error.getMessage());
                }
                // Close errors are ignored, so the handler always returns normally.
                try{
                    db.close();
                    dbHelper.close();
                }catch (Exception e){
                }
                return;
            }
        }
    }

    public ItemClickListener2(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
