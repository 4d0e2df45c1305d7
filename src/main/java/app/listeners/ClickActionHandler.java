/*
 * Handles a click for one of five contexts, chosen by kind, with the untyped target and extra cast
 * in each branch, so they must match what that kind expects. Kind 0 opens a filter popup menu
 * anchored on a button. Kind 1 prompts for a decimal amount in a dialog. Kind 2 inserts or toggles
 * a truck check record for today in the local database and recolours the row's arrow. Kind 3
 * raises a sales row's quantity by one, and every other kind shows an item popup.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.SCHM_CONTACT_LISTActivity;

import app.compat.ColorCompat;
import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.sales.CheckRecord;
import app.sales.TruckCheckStore;
import app.sales.TruckOrderDetail;
import app.ui.CollectionDocAdapter;
import app.ui.DebtUpdateListener;
import app.ui.ItemAdapter;
import app.ui.SalesItemAdapter;
import app.ui.TruckCheckAdapter;

public final class ClickActionHandler implements View.OnClickListener {
    /**
     * Values 0 to 3 have their own branches; every other value reaches the item adapter branch.
     */
    public final int kind;
    /**
     * The owner of the action, either an activity or an adapter depending on kind.
     */
    public final Object target;
    /**
     * The second object for the action, either a button or a view holder depending on kind.
     */
    public final Object extra;

    public ClickActionHandler(Object target, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                SCHM_CONTACT_LISTActivity activity = (SCHM_CONTACT_LISTActivity) target;
                ImageButton imageButton = (ImageButton) extra;

                int settingsValue = SCHM_CONTACT_LISTActivity.UNSET_VALUE;

                // The popup is anchored to the button passed as extra, and menu choices go to a
                // ContactMenuClickListener bound to the same activity.
                PopupMenu popupMenu = new PopupMenu(activity, imageButton);
                MenuInflater inflater = popupMenu.getMenuInflater();
                inflater.inflate(R.menu.schm_contact_filter_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new ContactMenuClickListener(activity));
                popupMenu.show();
                return;
            }
            case 1: {
                CollectionDocAdapter adapter = (CollectionDocAdapter) target;
                CollectionDocAdapter.ViewHolder holder = (CollectionDocAdapter.ViewHolder) extra;

                LayoutInflater inflater = LayoutInflater.from(adapter.context);
                View promptsView = inflater.inflate(R.layout.qty_input, null);

                EditText editText = (EditText) promptsView.findViewById(R.id.qty_item);
                // The number class plus the decimal flag lets the prompt accept fractional amounts
                // such as 12.5.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                editText.setRawInputType(Configuration.KEYBOARD_12KEY);

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(adapter.context);
                dialogBuilder.setView(promptsView);
                // OK hands the field, the row holder and the clicked view to DebtUpdateListener;
                // cancel uses the shared CANCEL_ALT listener.
                dialogBuilder.setCancelable(true).setPositiveButton(
                        adapter.context.getString(R.string.okText),
                        new DebtUpdateListener(adapter, editText, holder, view));
                dialogBuilder.setNegativeButton(
                        adapter.context.getString(R.string.cancelText),
                        DialogButtonListener.CANCEL_ALT);

                AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();
                return;
            }
            case 2: {
                TruckCheckAdapter adapter = (TruckCheckAdapter) target;
                TruckCheckAdapter.TruckHolder holder = (TruckCheckAdapter.TruckHolder) extra;
                int settingsValue = TruckCheckAdapter.defaultValue;
                try {
                    // The record is keyed by company, branch, distributor, user code and the start
                    // of today; countChecks, findCheck and updateCheck all receive it.
                    CheckRecord record = new CheckRecord();
                    record.genentCode = adapter.companyCode;
                    record.gensubCode = adapter.branchCode;
                    record.distributorCode = holder.item.distributorCode;
                    record.visitCode = adapter.userCode;
                    record.date = DeviceUtils.getDateStartOfDay();
                    record.value = 1;
                    record.state = "A";

                    // The database and the helper are closed in the finally block, so they are
                    // released whether the count, insert or update returns or throws.
                    AuroraDbHelper dbHelper = new AuroraDbHelper(adapter.context);
                    SQLiteDatabase database = dbHelper.getWritableDatabase();
                    try {

                    int countValue = TruckCheckStore.countChecks(record, database);
                    boolean isValid;
                    // With no record yet, it is inserted as checked (value 1) and the arrow turns
                    // red; a failed insert leaves the colour as it was and shows the store's last
                    // error.
                    if (countValue == 0) {
                        isValid = TruckCheckStore.insertCheck(record, database);
                        if (isValid) {
                            holder.arrowView.setColorFilter(
                                    ColorCompat.getColor(adapter.context, R.color.red),
                                    PorterDuff.Mode.SRC_IN);
                        } else {
                            DeviceUtils.showToast(adapter.context, "Error al guardar:" + TruckCheckStore.lastError);
                        }
                    } else {
                        // An existing record toggles: a stored value of 1 is written back as 0
                        // with a blue arrow, and any other stored value is written back as 1 with
                        // a red arrow.
                        CheckRecord foundRecord = TruckCheckStore.findCheck(record, database);
                        if (foundRecord.value == 1) {
                            holder.arrowView.setColorFilter(
                                    ColorCompat.getColor(adapter.context, R.color.blue),
                                    PorterDuff.Mode.SRC_IN);
                            record.value = 0;
                        } else {
                            holder.arrowView.setColorFilter(
                                    ColorCompat.getColor(adapter.context, R.color.red),
                                    PorterDuff.Mode.SRC_IN);
                        }

                        isValid = TruckCheckStore.updateCheck(record, database);
                        if (!isValid) {
                            DeviceUtils.showAlert(adapter.context,
                                    "Error al actualizar datos de camion: " + TruckCheckStore.lastError,
                                    "Error");
                        }
                    }

                    } finally {
                        database.close();
                        dbHelper.close();
                    }
                } catch (Exception ex) {
                    DeviceUtils.showAlert(adapter.context,
                            "Error al guardar datos de cliente: " + ex.getMessage() + " - " + TruckCheckStore.lastError,
                            "Error");
                }
                return;
            }
            case 3: {
                SalesItemAdapter adapter = (SalesItemAdapter) target;
                SalesItemAdapter.ViewHolder holder = (SalesItemAdapter.ViewHolder) extra;
                int zeroValue = SalesItemAdapter.ZERO;
                TruckOrderDetail item = holder.item;
                // The quantity goes up by one only when the row has an item with a non-empty
                // dispatch code; other rows ignore the click.
                if (item != null && item.dispatchCode.length() != 0) {
                    adapter.adjustQuantity(holder, 1);
                }
                return;
            }
            default: {
                ItemAdapter adapter = (ItemAdapter) target;
                ItemAdapter.ItemHolder holder = (ItemAdapter.ItemHolder) extra;
                int defaultValue = ItemAdapter.DEFAULT_TYPE;
                // Exceptions from the popup are printed and swallowed, so they do not propagate
                // out of the click handler.
                try {
                    adapter.showItemPopup(holder.item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
