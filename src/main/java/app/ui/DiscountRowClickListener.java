/*
 * Handles a tap on a promotion row by copying the adapter's entity, contract and item codes and
 * the row's TruckOrderRecord fields into a shared DebtFields object, then applying it through
 * PromoAdapter.applyPromotion. Rows whose reference is "Y" are ignored. Descriptions other than
 * "A" and "T" are applied at once, after a quantity range check when the description is "P". "A"
 * and "T" rows first check the adapter's amount against the row's range. They then either apply a
 * discount that equals its limit directly, or open a dialog whose confirm button is handled by
 * DiscountConfirmListener.
 */
package app.ui;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.InputType;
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

public final class DiscountRowClickListener implements View.OnClickListener {
    public final PromoAdapter adapter;
    public final PromoAdapter.ViewHolder holder;
    /**
     * Shared object filled on every click; each field used here is overwritten before the
     * promotion is applied.
     */
    public final DebtFields debt;

    public DiscountRowClickListener(PromoAdapter adapter, PromoAdapter.ViewHolder holder, DebtFields debt) {
        this.adapter = adapter;
        this.holder = holder;
        this.debt = debt;
    }

    @Override
    public void onClick(final View v) {
        try {
            // A "Y" reference ends the click with no change; otherwise the same reference is
            // copied into shareBalance below.
            if ("Y".equals(holder.row.getReference())) {
                return;
            }
            debt.entCode = adapter.entityCode;
            debt.subCode = adapter.subCode;
            debt.serie = adapter.contractCode;
            debt.posCode = adapter.schVisCode;
            debt.sequence = -1.0;
            debt.state = "A";
            debt.conCode = adapter.itemCode;
            TruckOrderRecord record = holder.row;
            debt.date = record.getRouteOrder();
            debt.dueDate = record.getOrderId();
            debt.label = record.getLabel();
            String type = record.getDescription();
            debt.description = type;
            debt.value = record.getLoadKg();
            debt.docId = record.getHeight();
            debt.dayDue = record.getUnitPrice();
            debt.shareId = record.getTotalPrice();
            debt.note = record.getMinWeight();
            debt.limit = record.getMaxWeight();
            debt.legalId = 0;
            debt.unit = record.plate;
            debt.typeName = record.scheduleCode;
            debt.typeNick = "";
            debt.shareBalance = record.getReference();
            // Types other than "A" and "T" are saved without asking for a discount value
            if (type == null || !type.equals("A") && !debt.description.equals("T")) {
                // A null description also enters this branch, but the null check below then skips
                // it, so the click ends without applying anything.
                String recordType = debt.description;
                if (recordType != null) {
                    // For "B", a note of zero or less is replaced by a positive dayDue; for
                    // example, note 0 and dayDue 5 make the note 5 before the promotion is
                    // applied.
                    if (recordType.equals("B") && debt.note <= 0.0 && debt.dayDue > 0.0) {
                        debt.note = debt.dayDue;
                    } else if (debt.description.equals("P")) {
                        // "P" rows need the amount inside two ranges: note to limit, then dayDue
                        // to shareId. With note 1, limit 10, dayDue 2 and shareId 8, an amount of
                        // 9 passes the first check, fails the second and shows the second warning.
                        double quantity = adapter.amount;
                        if (quantity < debt.note || quantity > debt.limit) {
                            DeviceUtils.showAlert(adapter.context,
                                    "El Precio ingresado no aplica  porque la cantidad permitida debe estar en el rango. de "
                                    + debt.note + " a " + debt.limit, adapter.context.getString(R.string.WarningText));
                            return;
                        }
                        if (quantity < debt.dayDue || quantity > debt.shareId) {
                            DeviceUtils.showAlert(adapter.context,
                                    "El Precio ingresado no aplica  porque la cantidad permitida debe estar en el rango. de "
                                    + debt.dayDue + " a " + debt.shareId, adapter.context.getString(R.string.WarningText));
                            return;
                        }
                    }
                    adapter.applyPromotion(debt, holder);
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            // For "A" and "T" the amount must lie between the row's unit price and total price,
            // both ends included; otherwise a warning is shown and nothing is applied.
            double quantity = adapter.amount;
            if (quantity < holder.row.getUnitPrice() || quantity > holder.row.getTotalPrice()) {
                DeviceUtils.showAlert(adapter.context,
                        "El descuento ingresado no aplica  porque la cantidad permitida debe estar en el rango. de "
                        + holder.row.getUnitPrice() + " a " + holder.row.getTotalPrice(),
                        adapter.context.getString(R.string.WarningText));
                return;
            }
            try {
                double discount = DeviceUtils.parseDoubleSafe(holder.discountPercent.getText().toString().trim());
                double limit = DeviceUtils.parseDoubleSafe(holder.discountPercentMax.getText().toString().trim());
                // A discount equal to the limit is applied directly, otherwise it is asked for
                if (discount > 0.0 && discount == limit) {
                    // Locale.US keeps a dot as the decimal separator whatever the device locale,
                    // e.g. 5 shows as "5.00".
                    holder.applyView.setText(String.format(Locale.US, "%.2f", discount));
                    debt.value = discount;
                    adapter.applyPromotion(debt, holder);
                    return;
                }
                View inputView = LayoutInflater.from(adapter.context).inflate(R.layout.discount_input, null);
                EditText input = (EditText) inputView.findViewById(R.id.qty_item);
                // Input starts as whole numbers only; decimal entry is switched on below only when
                // the TRX_FAC_DECIMALALLOWED_DISCOUNT parameter, read with 0 as its default, is
                // above zero.
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                int decimals = 0;
                SQLiteOpenHelper helper = new AuroraDbHelper(adapter.context);
                SQLiteDatabase db = helper.getReadableDatabase();
                try {
                    decimals = (int) SqlQueryHelper.getLongParameter("TRX_FAC_DECIMALALLOWED_DISCOUNT", db, 0L);
                    // The helper and database are closed on both the normal path and the exception
                    // path, so the dialog is built without a connection held open.
                    db.close();
                    helper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    db.close();
                    helper.close();
                }
                if (decimals > 0) {
                    input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    input.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
                builder.setView(inputView);
                builder.setCancelable(true);
                builder.setPositiveButton(adapter.context.getString(R.string.okText),
                        new DiscountConfirmListener(adapter, input, discount, limit, holder, debt));
                builder.setNegativeButton(adapter.context.getString(R.string.cancelText), DismissClickListener.INSTANCE_5);
                builder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The outer catch covers failures while copying fields or applying the promotion, and
            // shows the exception message in a toast after a separator.
            DeviceUtils.showToast(adapter.context,
                    new StringBuilder("Excepcion al grabar:").append(AccountValidator.separator)
                    .append(e.getMessage()).toString());
        }
    }
}
