package app.ui;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.syleza.aurorasfa.R;

import java.util.Locale;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.database.DismissClickListener;
import app.queries.SqlQueryHelper;
import app.sales.AccountValidator;
import app.sales.DebtFields;
import app.sales.TruckOrderRecord;

/**
 * Handles a tap on a discount row. It fills the shared DebtFields from the adapter and the row's
 * record, then saves the row directly, rejects it, or asks for a value in a dialog.
 */
public final class DiscountRowClickListener implements View.OnClickListener {
    public final DiscountAdapter adapter;
    public final DiscountAdapter.DiscountRowHolder holder;
    public final DebtFields debt;

    public DiscountRowClickListener(DiscountAdapter adapter, DiscountAdapter.DiscountRowHolder holder, DebtFields debt) {
        this.adapter = adapter;
        this.holder = holder;
        this.debt = debt;
    }

    @Override
    public void onClick(final View v) {
        DiscountAdapter adapter = this.adapter;
        DiscountAdapter.DiscountRowHolder holder = this.holder;
        DebtFields debt = this.debt;
        try {
            // Rows marked "Y" are locked and ignore taps.
            if (holder.record.locked.equals("Y")) {
                return;
            }
            debt.entityCode = adapter.entityCode;
            debt.subsidiaryCode = adapter.subsidiaryCode;
            debt.documentType = adapter.documentType;
            debt.documentNumber = adapter.documentNumber;
            // Every save starts with amount -1.0, status "A", sequence 0 and empty notes. The
            // discount is only filled in further down.
            debt.amount = -1.0;
            debt.status = "A";
            debt.customerCode = adapter.customerCode;
            TruckOrderRecord record = holder.record;
            debt.recordCode = record.code;
            debt.recordName = record.name;
            debt.recordGroup = record.group;
            String type = record.type;
            debt.recordType = type;
            debt.discount = record.discount;
            debt.baseValue = record.baseValue;
            debt.minQuantity = record.minQuantity;
            debt.maxQuantity = record.maxQuantity;
            debt.minLimit = record.minLimit;
            debt.maxLimit = record.maxLimit;
            debt.sequence = 0;
            debt.validFrom = record.validFrom;
            debt.validTo = record.validTo;
            debt.notes = "";
            debt.locked = record.locked;
            // Types other than "A" and "T" are saved without asking for a discount value
            if (type == null || !type.equals("A") && !debt.recordType.equals("T")) {
                String recordType = debt.recordType;
                // A null type saves nothing at all.
                if (recordType != null) {
                    // For "B", a missing lower limit falls back to the minimum quantity. For
                    // example, minLimit 0 and minQuantity 5 give minLimit 5.
                    if (recordType.equals("B") && debt.minLimit <= 0.0 && debt.minQuantity > 0.0) {
                        debt.minLimit = debt.minQuantity;
                    } else if (debt.recordType.equals("P")) {
                        // For "P", the quantity must lie inside both ranges, ends included:
                        // minLimit to maxLimit, then minQuantity to maxQuantity. The first range
                        // that fails shows its alert and stops the save.
                        double quantity = adapter.quantity;
                        if (quantity < debt.minLimit || quantity > debt.maxLimit) {
                            DeviceUtils.showAlert(adapter.context,
                                    "El Precio ingresado no aplica  porque la cantidad permitida debe estar en el rango. de "
                                    + debt.minLimit + " a " + debt.maxLimit, adapter.context.getString(R.string.WarningText));
                            return;
                        }
                        if (quantity < debt.minQuantity || quantity > debt.maxQuantity) {
                            DeviceUtils.showAlert(adapter.context,
                                    "El Precio ingresado no aplica  porque la cantidad permitida debe estar en el rango. de "
                                    + debt.minQuantity + " a " + debt.maxQuantity, adapter.context.getString(R.string.WarningText));
                            return;
                        }
                    }
                    adapter.saveDiscount(debt, holder);
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            // For "A" and "T", the quantity must lie within minQuantity to maxQuantity, ends
            // included.
            double quantity = adapter.quantity;
            if (quantity < holder.record.minQuantity || quantity > holder.record.maxQuantity) {
                DeviceUtils.showAlert(adapter.context,
                        "El descuento ingresado no aplica  porque la cantidad permitida debe estar en el rango. de "
                        + holder.record.minQuantity + " a " + holder.record.maxQuantity,
                        adapter.context.getString(R.string.WarningText));
                return;
            }
            try {
                double discount = DeviceUtils.parseDoubleSafe(holder.discountValueText.getText().toString().trim());
                double limit = DeviceUtils.parseDoubleSafe(holder.discountLimitText.getText().toString().trim());
                // A discount equal to the limit is applied directly, otherwise it is asked for
                if (discount > 0.0 && discount == limit) {
                    holder.appliedDiscountText.setText(String.format(Locale.US, "%.2f", discount));
                    debt.discount = discount;
                    adapter.saveDiscount(debt, holder);
                    return;
                }
                View inputView = LayoutInflater.from(adapter.context).inflate(R.layout.discount_input, null);
                EditText input = (EditText) inputView.findViewById(R.id.qty_item);
                input.setInputType(2);
                int decimals = 0;
                // Reads how many decimals a discount may carry. The database is closed whether or
                // not the read succeeds, and a failure leaves decimals at 0.
                SQLiteOpenHelper helper = new AuroraDbHelper(adapter.context);
                SQLiteDatabase db = helper.getReadableDatabase();
                try {
                    decimals = (int) SqlQueryHelper.getNumericParameter("TRX_FAC_DECIMALALLOWED_DISCOUNT", db);
                    db.close();
                    helper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    db.close();
                    helper.close();
                }
                // The second input type is used only when that parameter allows decimals.
                if (decimals > 0) {
                    input.setInputType(8194);
                    input.setRawInputType(8194);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
                builder.setView(inputView);
                builder.setCancelable(true);
                builder.setPositiveButton(adapter.context.getString(R.string.okText),
                        new DiscountInputListener(adapter, input, discount, limit, holder, debt));
                builder.setNegativeButton(adapter.context.getString(R.string.cancelText), DismissClickListener.INSTANCE);
                builder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DeviceUtils.showToast(adapter.context,
                    android.support.v4.media.d_2.a("Excepcion al grabar:").append(AccountValidator.separator)
                    .append(e.getMessage()).toString());
        }
    }
}
