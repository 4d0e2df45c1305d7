/*
 * Handles row taps for two different lists, picked by the kind given at construction. On the
 * discount list, a tap flips the stored check flag of the tapped detail, updates the row's button
 * image and reloads the list. On the task list, a tap looks up the task by the code shown in the
 * row, writes an audit record built from the visit header and then opens the task. The task opens
 * either as a web page or as an app activity found by class name. Database helpers are opened and
 * closed inside each handler, not shared.
 */
package app.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.FACP_DSALES_DISCOUNTActivity;
import com.syleza.aurorasfa.activities.SCHM_TASKActivity;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.helpers.TrackingHelper;
import app.queries.SqlQueryHelper;
import app.sales.Detail;
import app.sales.ItemSalesDb;
import app.sales.ParcelableDocument;
import app.sales.TruckOrderDetail;
import tasks.TaskQueries;

/**
 * Recibe el toque sobre un item de la lista de {@link SCHM_TASKActivity} y
 * {@link FACP_DSALES_DISCOUNTActivity}, con las dos vistas se comparte este listener
 * @see SCHM_TASKActivity
 * @see FACP_DSALES_DISCOUNTActivity
 */
public final class TaskItemClickListener implements AdapterView.OnItemClickListener {
    public final Activity activity;
    public final int kind;

    public TaskItemClickListener(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Kind 0 means the discount list; every other value, not only 1, routes to the task list.
        switch (kind) {
            case 0:
                onDiscountItemClick(position, view);
                break;
            default:
                onTaskItemSelected(view);
                break;
        }
    }

    /**
     * Procesa el toque sobre un item de la lista de descuentos
     * @param i  la posicion del item
     * @param view la vista seleccionada
     * @see FACP_DSALES_DISCOUNTActivity
     */
    private void onDiscountItemClick(int i, View view) {
        // The cast assumes this listener was built with kind 0 for a FACP_DSALES_DISCOUNTActivity.
        FACP_DSALES_DISCOUNTActivity activity = (FACP_DSALES_DISCOUNTActivity) this.activity;

        try {
            // The row object comes from the list adapter by position and must be a
            // TruckOrderDetail.
            TruckOrderDetail discountDetail = (TruckOrderDetail) activity.itemList.getAdapter().getItem(i);
            AuroraDbHelper dbHelper = new AuroraDbHelper(activity);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Alterna la marca del descuento
            ItemSalesDb.updateCheck(discountDetail.orderCode,
                    discountDetail.subCode, discountDetail.scheduleCode, discountDetail.dispatchCode,
                    discountDetail.sequence == 1 ? 0 : 1, db);
            db.close();
            dbHelper.close();
            // Toca actualizar la imagen
            ImageButton imageButton = (ImageButton) view.findViewById(R.id.btnDsctInfo);
            // The local object still holds the sequence from before the update. Sequence 1 was
            // written as 0 and gets the plain check; any other value was written as 1 and gets the
            // visible green check.
            if (discountDetail.sequence != 1) {
                imageButton.setVisibility(View.VISIBLE);
                imageButton.setImageResource(R.drawable.btn_check_green);
            } else {
                imageButton.setImageResource(R.drawable.btn_check);
            }
            // Redraws the visible rows and then asks the activity to reload its items, so the list
            // shows the stored flag.
            activity.itemList.invalidateViews();
            activity.reloadItems();
        } catch (Exception ex) {
            // Any failure, from the adapter lookup to the image update, ends here as a toast with
            // the exception message.
            String msg = "Error al actualizar:"+ex.getMessage();
            DeviceUtils.showToast(activity, msg);
        }
    }

    /**
     * Procesa el toque sobre uno de los item de la lista de tareas
     * @param view el item seleccionada
     * @see SCHM_TASKActivity
     */
    private void onTaskItemSelected(View view) {
        // Assumes a SCHM_TASKActivity. The task code is parsed from the row's SCHTASK_CODE text,
        // not taken from the position or id.
        SCHM_TASKActivity activity = (SCHM_TASKActivity) this.activity;
        TextView taskCode = view.findViewById(R.id.SCHTASK_CODE);
        int iTaskCode = DeviceUtils.parseIntSafe(taskCode.getText().toString());
        String scheduleCode = activity.visitHeader.scheduleCode;
        Detail taskDetail = new Detail();
        AuroraDbHelper helper = new AuroraDbHelper(activity);
        SQLiteDatabase readableDatabase = helper.getReadableDatabase();
        try {
            // A failed lookup shows an error toast and starts nothing.
            // The database is closed on both paths.
            taskDetail = TaskQueries.findTaskDetail(readableDatabase, scheduleCode, iTaskCode);
            readableDatabase.close();
            helper.close();
        } catch (Exception ex) {
            // Se informa el error y no se inicia la tarea
            readableDatabase.close();
            helper.close();
            DeviceUtils.showToast(activity, "Error, al buscar tarea:" + ex.getMessage());
            return;
        }
        String activityName = taskDetail.detail;
        // An incomplete visit header stops the task with a toast, before any audit row is written.
        if (activity.isHeaderIncomplete()) {
            DeviceUtils.showToast(activity.getApplicationContext(), "Error, datos PK de auditoria son nulos, no se puede iniciar la tarea");
        } else {
            try {
                // The audit document copies the visit header keys and the task code. Two fields
                // each take a separate call to DeviceUtils.getIsoDateTimeUtc(), and two take the
                // fixed value "A".
                ParcelableDocument visitDocument = new ParcelableDocument();
                visitDocument.entityCode = activity.visitHeader.entityCode;
                visitDocument.subentCode = activity.visitHeader.subCode;
                visitDocument.receiptCode = activity.visitHeader.scheduleCode;
                visitDocument.typeDebtType = iTaskCode;
                visitDocument.visitCode = activity.visitHeader.itemCode;
                visitDocument.debtId = activity.visitHeader.typeCode;
                visitDocument.docLine = activity.visitHeader.seriesCode;
                visitDocument.typeCode = DeviceUtils.getIsoDateTimeUtc();
                visitDocument.docValue = DeviceUtils.getIsoDateTimeUtc();
                visitDocument.docDate = "A";
                visitDocument.docState = "A";
                // Cargar mis datos de tracking
                AuroraDbHelper helper1 = new AuroraDbHelper(activity.getApplicationContext());
                SQLiteDatabase db = helper1.getReadableDatabase();
                // The tracking entry must be loaded here because the web branch reads
                // activity.task.password.
                activity.task = TrackingHelper.loadCurrentEntryFrom(activity.getApplicationContext(), db);
                // The audit row is written before either branch starts the task. A false result
                // finishes the activity instead of opening anything.
                boolean inserted = SqlQueryHelper.insertTaskAudit(visitDocument, db);
                db.close();
                helper1.close();
                if (!inserted) {
                    showAlertAndFinish(activity);
                } else {
                    if (taskDetail.detail.trim().startsWith("http://") || taskDetail.detail.trim().startsWith("https://")) {
                        // La tarea apunta a una URL
                        SharedPreferences sharedPreferences = activity.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
                        // The secure code is an empty string when APP_DATA has no SECUSE_CODE
                        // entry, and it is passed on in both web paths.
                        String secureCode = sharedPreferences.getString("SECUSE_CODE", "");
                        if (!DeviceUtils.isNetworkConnected(activity)) {
                            // Sin conexion de datos: se pregunta antes de continuar
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                            alertDialog.setMessage("No se detecta Conexion de datos es posible que esta opcion no funcione");
                            alertDialog.setTitle("Estado de la conexion");
                            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                            // The dialog cannot be dismissed by back or outside taps, so one of
                            // its three buttons must decide. Only the yes button carries the task
                            // detail and secure code onward.
                            alertDialog.setCancelable(false);
                            alertDialog.setPositiveButton(activity.getString(R.string.yesText), new TaskSaveClickListener(activity, taskDetail, secureCode));
                            alertDialog.setNegativeButton(activity.getString(R.string.noText), ButtonActionListener.DEFAULT);
                            alertDialog.setNeutralButton(activity.getString(R.string.cancelText), DialogClickHandler.CANCEL_TASK);
                            alertDialog.show();
                        } else {
                            // With connectivity, the web task opens directly with the trimmed URL
                            // and the password from the tracking entry loaded above.
                            activity.openTaskWeb(
                                    activity.visitHeader.entityCode, activity.visitHeader.subCode,
                                    activity.visitHeader.typeCode, activity.visitHeader.itemCode,
                                    taskDetail.detail.trim(), secureCode, activity.task.password);
                        }
                    } else {
                        // La tarea es una actividad de la aplicacion, se abre por su nombre de clase
                        String packageName = activity.getString(R.string.activitiesPath);
                        // The class name is the activitiesPath string joined directly to the
                        // trimmed detail, with no separator added, so the resource must supply any
                        // trailing dot. An unknown name raises ClassNotFoundException, which the
                        // catch below reports.
                        Class<?> toOpen = Class.forName(packageName + activityName.trim());
                        Intent intent = new Intent(activity.getApplicationContext(), toOpen);
                        intent.putExtra("com.syleza.aurorasfa.detalle", visitDocument);
                        intent.putExtra("contact", activity.contact);
                        intent.putExtra("SCHLIN_CODE", activity.visitHeader.debtFilter);
                        intent.putExtra("SCHOPT_PARAM", "");
                        intent.putExtra("SCHTSK_CMD", taskDetail.extra);
                        // Started with request code 1, so the result of the launched task returns
                        // to the activity's onActivityResult with that code.
                        activity.startActivityForResult(intent, 1);
                    }
                }
            } catch (Exception e) {
                // Any exception after the header check, including database and class lookup
                // errors, ends as a toast.
                DeviceUtils.showToast(activity,"Error, al ejecutar tarea:" + e.getMessage());
            }
        }
    }

    /**
     * Called only when the audit insert returns false. It shows an error alert and then finishes
     * the task activity.
     */
    private static void showAlertAndFinish(SCHM_TASKActivity activity) {
        // No se grabo la auditoria, se sale de la tarea
        DeviceUtils.showAlert(activity, "Error al grabar datos en SCHP_TASK_AUD_DET, no se puede continuar", "Error");
        activity.finish();
    }
}
