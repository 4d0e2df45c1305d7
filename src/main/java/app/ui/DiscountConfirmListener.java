/*
 * Handles the confirm button of a discount-entry dialog. It reads the typed value and rejects it
 * when it falls outside the range given at construction; otherwise it stores the value on the item
 * and asks the promotion adapter to apply it and redraw. Rejections and errors are reported
 * through alert dialogs and leave the item unchanged.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.syleza.aurorasfa.R;

import java.util.Locale;

import app.core.DeviceUtils;
import app.sales.DebtFields;

public final class DiscountConfirmListener implements DialogInterface.OnClickListener {
    public final PromoAdapter adapter;
    public final EditText input;
    public final PromoAdapter.ViewHolder rangeHolder;
    public final DebtFields item;
    /**
     * Inclusive bounds for a non-zero discount, compared directly against the parsed value.
     */
    public final double minValue;
    public final double maxValue;

    public DiscountConfirmListener(final PromoAdapter adapter, final EditText input, final double minValue,
                                   final double maxValue, final PromoAdapter.ViewHolder rangeHolder,
                                   final DebtFields item) {
        this.adapter = adapter;
        this.input = input;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.rangeHolder = rangeHolder;
        this.item = item;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        try {
            final double discount = DeviceUtils.parseDoubleSafe(input.getText().toString().trim());
            // zero is always accepted; any other value must lie within the allowed range
            if (discount != 0.0 && (!(discount >= 0.0) || !(discount >= minValue) || !(discount <= maxValue))) {
                // The negated comparisons also reject NaN. With a range of 5 to 20, 0 and 12 pass
                // and 3 fails. A promotion whose values are hidden (flag 1) shows a generic
                // message, others show the bounds.
                if (rangeHolder.row.getQuantity() == 1) {
                    DeviceUtils.showAlert(adapter.context,
                            adapter.context.getString(R.string.DiscountValueNotAllowed),
                            adapter.context.getString(R.string.WarningText));
                } else {
                    DeviceUtils.showAlert(adapter.context,
                            "El descuento ingresado debe estar en el rango permitido. de "
                                    + rangeHolder.row.getWidth() + " a " + rangeHolder.row.getLength(),
                            adapter.context.getString(R.string.WarningText));
                }
            } else {
                // The accepted value is echoed with two decimals and a dot separator, so 12.5
                // becomes "12.50". item.value is set before the item is passed to applyPromotion,
                // and notifyDataSetChanged then redraws the list.
                rangeHolder.applyView.setText(String.format(Locale.US, "%.2f", discount));
                item.value = discount;
                adapter.applyPromotion(item, rangeHolder);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any exception while reading or applying the value ends here, with an alert asking
            // for a numeric value that uses the dot as the decimal separator.
            DeviceUtils.showAlert(adapter.context,
                    "Error al ingresar el datos, revise que sea formato numerico, y/o decimal sea el ( . )",
                    "Error");
        }
    }
}
