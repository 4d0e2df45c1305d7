/*
 * Long-pressing a row's manual discount field opens a dialog where a percentage is typed. The
 * input type comes from the app's decimals setting. The dialog's OK button goes to a
 * DiscountOkListener that holds this listener and the dialog's text field, so it can reach the
 * adapter and row holder kept here. The cancel button only dismisses the dialog.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.syleza.aurorasfa.R;

import app.helpers.TrackingHelper;

/**
 * Listener (clic largo) del campo de descuento manual por ítem; abre un
 * diálogo de entrada de porcentaje.
 */
public final class DiscountLongClickListener implements View.OnLongClickListener {
    /**
     * The adapter supplies the context used for the dialog and strings; holder is the row whose
     * discountEdit gets the new value.
     */
    public final ItemSearchAdapter adapter;
    public final ItemSearchAdapter.ViewHolder holder;

    public DiscountLongClickListener(ItemSearchAdapter adapter, ItemSearchAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        LayoutInflater inflater = LayoutInflater.from(adapter.context);
        // Inflated with no parent because the view is handed to the dialog builder, which attaches
        // it.
        View numberPicker = inflater.inflate(R.layout.qtypercent_input, null);
        EditText qtyField = numberPicker.findViewById(R.id.qty_item);

        // tipo de entrada segun si se permiten decimales
        if (TrackingHelper.getDecimalsAllowed(adapter.context) > 0) {
            // When TrackingHelper reports decimals allowed (any value above 0), the decimal flag
            // lets the keyboard accept a fraction.
            qtyField.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            // TYPE_NUMBER_VARIATION_NORMAL adds no flag, so only whole numbers can be typed.
            qtyField.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_VARIATION_NORMAL);
        }

        // The OK listener reads qtyField when the button is pressed, not now, so it sees what the
        // user typed.
        DialogInterface.OnClickListener lst = new DiscountOkListener(this, qtyField);
        DialogInterface.OnClickListener lstCancel = new DiscountCancelListener();

        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(adapter.context);
        alert.setView(numberPicker);

        alert.setCancelable(true);
        alert.setPositiveButton(adapter.context.getString(R.string.okText), lst);
        alert.setNegativeButton(adapter.context.getString(R.string.cancelText), lstCancel);

        android.app.AlertDialog alertDlg = alert.create();
        alertDlg.show();
        // Returning true consumes the long click.
        return true;
    }
}
