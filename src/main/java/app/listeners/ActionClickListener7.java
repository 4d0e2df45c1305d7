/*
 * Dispatches a click to one of three behaviours, chosen by the code fixed at construction, and
 * casts target and extra to the types that branch expects, so a listener built with the wrong pair
 * throws ClassCastException on its first click. Code 0 starts the chronometer and saves an
 * other-job record, then swaps the start and end buttons and locks the task spinner only if the
 * save reports success. Code 1 opens the inventory detail list for a sales row that has a dispatch
 * code and expects a result back. Every other code opens a quantity-input dialog whose OK button
 * hands the work to QuantityDialogClickListener.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.FACP_INVENTORY_DET_LISTActivity;
import com.syleza.aurorasfa.activities.SCHP_OTHERJOB_VIS;
import com.syleza.aurorasfa.activities.facp_sales_tab_detail_activity;

import app.core.DeviceUtils;
import app.helpers.TrackingHelper;
import app.ui.QuantityDialogClickListener;
import app.ui.SalesItemAdapter;
import app.ui.SubItemAdapter;

/**
 * Click listener whose behaviour is selected by {@code code}. The owning
 * object is stored in {@code target} and a captured value in {@code extra}.
 * Any code not listed below shows the quantity dialog.
 */
public final class ActionClickListener7 implements View.OnClickListener {

    /**
     * CODE_SHOW_QUANTITY_DIALOG has no case of its own; it reaches the default branch the same way
     * as any unmatched value.
     */
    public static final int CODE_START_TASK = 0;           // SCHP_OTHERJOB_VIS
    public static final int CODE_EDIT_INVENTORY = 1;       // SalesItemAdapter
    public static final int CODE_SHOW_QUANTITY_DIALOG = 2; // SubItemAdapter

    /**
     * Final, so one listener instance always runs the same branch.
     */
    public final int code;
    /**
     * Untyped on purpose; each branch casts target and extra to its own pair.
     */
    public final Object target;
    public final Object extra;

    public ActionClickListener7(Object target, Object extra, int code) {
        this.code = code;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void onClick(View v) {
        switch (code) {
            // Counterpart of MultiActionClickListener's finish action, which stops and resets the
            // same chronometer and sets timerRunning back to false.
            case CODE_START_TASK: {
                Chronometer chronometer = (Chronometer) extra;
                SCHP_OTHERJOB_VIS host = (SCHP_OTHERJOB_VIS) target;
                // The chronometer starts before the task check and the save, so it runs even when
                // there are no tasks or the save fails.
                chronometer.start();
                if (host.visTasks.length > 0) {
                    try {
                        boolean result = host.saveOtherJobVis();
                        // The buttons and spinner change only on a true result; a false result or
                        // an exception leaves the start button visible so the user can try again.
                        if (result) {
                            host.endButton.setVisibility(View.VISIBLE);
                            host.startButton.setVisibility(View.GONE);
                            host.taskSpinner.setBackgroundColor(Color.LTGRAY);
                            host.taskSpinner.setEnabled(false);
                            host.taskSpinner.getSelectedView().setEnabled(false);
                            host.taskSpinner.setEnabled(false);
                            host.timerRunning = true;
                            DeviceUtils.showToast(host, "Tarea Iniciada");
                        } else {
                            DeviceUtils.showToast(host, "Error al insertar registro de tarea");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DeviceUtils.showToast(host, "Excrpcion al grabar " + e.getMessage());
                    }
                } else {
                    DeviceUtils.showAlert(host, "No hay tareas definidas que controlar", "Alerta");
                }
                break;
            }
            case CODE_EDIT_INVENTORY: {
                SalesItemAdapter.ViewHolder holder = (SalesItemAdapter.ViewHolder) extra;
                SalesItemAdapter adapter = (SalesItemAdapter) target;
                // A missing item or an empty dispatch code makes the click do nothing.
                if (holder.item != null && holder.item.dispatchCode.length() != 0) {
                    String generalCode = holder.item.orderCode;
                    String subCode = holder.item.subCode;
                    String schvisCode = adapter.document.schvisCode;
                    // The item code comes from the row's displayed text, not from holder.item.
                    String invitmCode = holder.codeText.getText().toString();
                    try {
                        Intent intent = new Intent(adapter.context, FACP_INVENTORY_DET_LISTActivity.class);
                        intent.putExtra("GENENT_CODE", generalCode);
                        intent.putExtra("GENSUB_CODE", subCode);
                        intent.putExtra("INVITM_CODE", invitmCode);
                        intent.putExtra("SCHVIS_CODE", schvisCode);
                        // MultiActionClickListener's transfer save stores the same -1 and "A" in
                        // receiptSeq and typeCode.
                        intent.putExtra("FACSEQ_SEQUENCY", -1);
                        intent.putExtra("FACHSA_TYPE", "A");
                        ((facp_sales_tab_detail_activity) adapter.context).startActivityForResult(intent, 100);

                    } catch (Exception e) {
                        e.printStackTrace();
                        DeviceUtils.showAlert(adapter.context, e.getMessage(), adapter.context.getString(R.string.alertText));
                    }
                }
                break;
            }
            default: {
                SubItemAdapter adapter = (SubItemAdapter) target;
                SubItemAdapter.SubItemHolder holder = (SubItemAdapter.SubItemHolder) extra;
                LayoutInflater inflater = LayoutInflater.from(adapter.ctx);
                View promptsView = inflater.inflate(R.layout.qty_input, null);
                EditText userInput = promptsView.findViewById(R.id.qty_item);
                // Decimal entry is added only when the allowed-decimals setting is above zero;
                // otherwise the layout's own input type stays.
                if (TrackingHelper.getDecimalsAllowed(adapter.ctx) > 0) {
                    userInput.setInputType(InputType.TYPE_CLASS_NUMBER
                            | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    userInput.setRawInputType(InputType.TYPE_CLASS_NUMBER
                            | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(adapter.ctx);
                alertDialogBuilder.setView(promptsView);
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder
                        .setPositiveButton(adapter.ctx.getString(R.string.okText),
                                new QuantityDialogClickListener(adapter, userInput, holder));
                alertDialogBuilder
                        .setNegativeButton(adapter.ctx.getString(R.string.cancelText),
                                DialogCancelListener.defaultDialogCancel);

                AlertDialog alertDialog = alertDialogBuilder.create();

                // show() returns at once; nothing is saved until one of the dialog buttons is
                // pressed.
                alertDialog.show();
                break;
            }
        }
    }
}
