package app.ui;

import android.view.LayoutInflater;
import android.view.View;

import com.syleza.aurorasfa.R;

import app.helpers.TrackingHelper;

/**
 * Listener del campo de cantidad del ítem que presenta el diálogo de entrada numérica,
 * con decimales si están permitidos.
 */
public final class QtyInputListener implements View.OnClickListener {
    public final ItemSearchAdapter adapter;
    public final ItemSearchAdapter.ViewHolder holder;

    public QtyInputListener(ItemSearchAdapter adapter, ItemSearchAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * Shows the quantity dialog. The row's quantity text is disabled while the dialog is open.
     * QtyOkListener applies the value; cancelling turns the quantity text back on.
     */
    @Override
    public void onClick(View v) {
        final View numberPicker;
        android.app.AlertDialog.Builder alert;
        final android.widget.EditText qtyField;
        LayoutInflater inflater = LayoutInflater.from(adapter.context);
        numberPicker = inflater.inflate(R.layout.qty_input, null);
        qtyField = numberPicker.findViewById(R.id.qty_item);
        // this piece of code is done when pressing ok
        android.content.DialogInterface.OnClickListener lst = new QtyOkListener(this, qtyField);
        // this one is done when pressing cancel
        android.content.DialogInterface.OnClickListener lstCancel = new QtyCancelListener();
        holder.qtyText.setFocusable(false);
        holder.qtyText.setEnabled(false);
        // set the input type to decimals, if allowed
        if (TrackingHelper.getDecimalsAllowed(adapter.context) > 0) {
            // Decimal entry is allowed only when the decimals setting is positive; otherwise the
            // field keeps the layout's input type.
            qtyField.setInputType(android.text.InputType.TYPE_CLASS_NUMBER
                    | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
            qtyField.setRawInputType(android.text.InputType.TYPE_CLASS_NUMBER
                    | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        alert = new android.app.AlertDialog.Builder(adapter.context);
        alert.setView(numberPicker);
        alert.setCancelable(true);
        alert.setPositiveButton(adapter.context.getString(R.string.okText), lst);
        alert.setNegativeButton(adapter.context.getString(R.string.cancelText), lstCancel);
        alert.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface dialog) {
                holder.qtyText.setFocusable(true);
                holder.qtyText.setEnabled(true);
            }
        });
        android.app.AlertDialog alertDlg = alert.create();
        alertDlg.show();
    }
}
