/*
 * Routes a click to one of six actions, chosen by the action fixed at construction: five named
 * constants plus a default that opens the promotion search. Each action casts target and extra to
 * the owner and captured value it needs, such as an activity with SharedPreferences, a Chronometer
 * or an ImageButton, or an adapter with its view holder. The actions save a feature filter list as
 * JSON in preferences, end a task started by ActionClickListener7, build and save a collection
 * transfer record, open item info, check and apply a discount, and launch the promotion screen for
 * a row's item and quantity. Most failures are caught and reported with printStackTrace, a toast
 * or an alert.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.INVP_PROMOTIONActivity;
import com.syleza.aurorasfa.activities.INVR_ITEM_INFOActivity;
import com.syleza.aurorasfa.activities.INVR_ITM_FEATUREActivity;
import com.syleza.aurorasfa.activities.FilterListTypeToken;
import com.syleza.aurorasfa.activities.SCHP_OTHERJOB_VIS;
import com.syleza.aurorasfa.activities.cxcp_dcollect_transferActivity;

import app.codes.ConfigMapper;
import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.helpers.TrackingHelper;
import com.google.gson.Gson;
import app.sales.CodeName;
import app.sales.CodeDescription;
import app.sales.CollectionRecord;
import app.sales.ContactInfo;
import app.sales.SettingRecord;
import app.sales.InventoryItem;
import app.sales.ItemQuery;
import app.sales.ItemSalesDb;
import app.sales.ScheduleCategory;
import app.sales.ScheduleCategoryDao;
import app.sales.TruckOrderDetail;
import app.sales.TruckOrderRecord;
import app.sales2.SqlQueries;
import app.ui.DiscountAdapter;
import app.ui.InvoicePromotionAdapter;
import app.ui.SubItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Click listener whose behaviour is selected by {@code action}. The owning
 * object is stored in {@code target} and a captured value (such as a
 * ViewHolder, a Chronometer or SharedPreferences) in {@code extra}.
 * Any action value not listed below starts the promotion search.
 */
public final class MultiActionClickListener implements View.OnClickListener {

    /**
     * Any other value, negative ones included, runs executePromotionSearch.
     */
    public static final int ACTION_SAVE_FEATURE_FILTER = 0;
    public static final int ACTION_FINISH_TASK        = 1;
    public static final int ACTION_SAVE_TRANSFER      = 2;
    public static final int ACTION_OPEN_ITEM_INFO     = 3;
    public static final int ACTION_SAVE_DISCOUNT      = 4;

    public final int action;
    public final Object target;
    public final Object extra;

    /**
     * Uses the same argument order as ActionClickListener7: target, extra, then the selector.
     */
    public MultiActionClickListener(Object target, Object extra, int action) {
        this.action = action;
        this.target = target;
        this.extra  = extra;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        switch (action) {
            case ACTION_SAVE_FEATURE_FILTER:
                saveFeatureFilter();
                break;
            case ACTION_FINISH_TASK:
                executeFinishTask(v);
                break;
            case ACTION_SAVE_TRANSFER:
                executeSaveTransfer(v);
                break;
            case ACTION_OPEN_ITEM_INFO:
                executeOpenItemInfo(v);
                break;
            case ACTION_SAVE_DISCOUNT:
                executeSaveDiscount(v);
                break;
            default:
                executePromotionSearch();
                break;
        }
    }

    // --- Action implementations -----------------------------------------------

    // Appends the entered filter to the list stored in the preferences and reloads it
    private void saveFeatureFilter() {
        INVR_ITM_FEATUREActivity host = (INVR_ITM_FEATUREActivity) target;
        SharedPreferences prefs = (SharedPreferences) extra;
        try {
            // Stored under the names the item search and FeatureFilterAdapter read: key the code,
            // value and label the range, description the tag, enabled the numeric flag.
            SettingRecord filter = new SettingRecord();
            filter.key = host.codeFilter.getText().toString();
            filter.value = host.sinceFilter.getText().toString();
            filter.label = host.untilFilter.getText().toString();
            filter.description = host.selectedTag;
            filter.enabled = host.numericCheck.isChecked();
            try {
                // If the stored text fails to parse, the exception is only printed and
                // host.filters keeps its earlier in-memory list, so the new filter is appended to
                // that list.
                host.filters = (List) new Gson().fromJson(prefs.getString("INVR_ITM_FEATURE_FILTER", ""), new FilterListTypeToken().getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null list is replaced by an empty one so add() works; the first save therefore
            // stores a one-element list.
            if (host.filters == null) {
                host.filters = new ArrayList<>();
            }
            // Duplicates are not checked, so saving the same filter twice stores it twice.
            host.filters.add(filter);
            String json = new Gson().toJson(host.filters);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("INVR_ITM_FEATURE_FILTER", json);
            // apply() writes in the background; host.filters already holds the new list when
            // refreshItems runs.
            editor.apply();
            host.refreshItems();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the task started by ActionClickListener7's CODE_START_TASK: it restores the start
     * button and spinner, writes the observation and end time, and resets the chronometer to zero.
     */
    private void executeFinishTask(View v) {
        Chronometer chronometer = (Chronometer) extra;
        SCHP_OTHERJOB_VIS host = (SCHP_OTHERJOB_VIS) target;
        // With no tasks, only the chronometer stop and reset at the end run.
        if (host.visTasks.length > 0) {
            host.endButton.setVisibility(View.GONE);
            host.startButton.setEnabled(true);
            host.startButton.setVisibility(View.VISIBLE);
            host.taskSpinner.setEnabled(true);
            host.taskSpinner.setBackgroundColor(0);
            boolean error = false;
            try {
                // ItemSummary keeps the observation in visitCode, the end (SCHOPV_UNTIL) in state
                // and the modification time (SCHOPV_DATMOD) in createdDate.
                host.otherJobVis.visitCode = host.observationField.getText().toString();
                host.otherJobVis.createdDate = DeviceUtils.getIsoDateTimeUtc();
                // Each field gets its own getIsoDateTimeUtc call, so createdDate and state can
                // differ if the clock moves between the two calls.
                host.otherJobVis.state = DeviceUtils.getIsoDateTimeUtc();
                // A false return and an exception both lead to the same error toast; the buttons
                // have already been reset by then in either case.
                boolean result = TrackingHelper.updateOtherJobVis(host, host.otherJobVis);
                if (!result) error = true;
            } catch (Exception e) {
                e.printStackTrace();
                error = true;
            }
            if (error) {
                DeviceUtils.showToast(host, "Error al grabar fecha de finalizacion de tarea");
            } else {
                DeviceUtils.showToast(host, "Tarea Finalizada");
            }
            // The timer flag and the observation field are cleared whether or not the save worked.
            host.timerRunning = false;
            host.observationField.setText("");
        }
        chronometer.stop();
        // Setting the base to the current elapsed time makes the chronometer show zero when it is
        // next started.
        chronometer.setBase(SystemClock.elapsedRealtime());
    }

    /**
     * The button is disabled first to block repeat submits while the record is built. It is
     * re-enabled when validation or saving fails; after a successful save the activity finishes.
     */
    private void executeSaveTransfer(View v) {
        // extra is the save button itself, so this method can switch it off and on.
        ImageButton saveButton = (ImageButton) extra;
        cxcp_dcollect_transferActivity host = (cxcp_dcollect_transferActivity) target;
        try {
            saveButton.setEnabled(false);
            // When validation fails, the button is re-enabled and nothing is saved.
            if (!host.validateFields()) {
                saveButton.setEnabled(true);
            } else {
                CollectionRecord record = new CollectionRecord();
                record.generalCode = host.genentCode;
                record.subCode = host.gensubCode;
                record.schemeCode = host.schvisCode;
                record.contractCode = host.schconCode;
                record.payCode = host.cxcpayCode;
                // ActionClickListener7 passes the same -1 and "A" as FACSEQ_SEQUENCY and
                // FACHSA_TYPE.
                record.receiptSeq = -1;
                record.typeCode = "A";
                // The text is trimmed and every remaining space becomes 'T', so a date written as
                // date, space, time turns into the ISO form with a T separator.
                record.date = DeviceUtils.toStringSafe(host.dateText.getText().toString()).trim().replace(' ', 'T');
                record.amount = DeviceUtils.parseSoapDouble(host.amountEdit.getText());
                record.payType = host.cxcpayType;
                record.stateCode = "T";
                // A spinner with no selection gives null here and throws; the outer catch then
                // re-enables the button and shows the error.
                record.bankCode = ((CodeDescription) host.bankSpinner.getSelectedItem()).code;
                record.docNumber = host.documentNumberEdit.getText().toString();
                record.accountCode = ((CodeName) host.accountSpinner.getSelectedItem()).code;
                record.retentionPercent = 0;
                record.retentionCode = "";
                record.docRetention = "";
                record.baseAmount = 0;
                record.payerId = host.payerIdEdit.getText().toString();
                record.payerName = host.payerNameEdit.getText().toString();
                record.shareCount = 0;
                record.authNumber = "";
                record.serie = "";
                record.cashFlag = "N";
                record.depositFlag = "N";
                DeviceUtils.getIsoDateTimeUtc();
                record.expDoc = DeviceUtils.getIsoDateTimeUtc();
                record.filter = host.cxcdebFilter;
                // insertJob's return value is stored as lineNumber before saveJob runs, so saveJob
                // receives the record with its assigned line number.
                record.lineNumber = TrackingHelper.insertJob(host, record);
                TrackingHelper.saveJob(host, record);

                // RESULT_OK is returned with no data; the caller only learns that a record was
                // saved.
                host.setResult(Activity.RESULT_OK, null);
                host.finish();
            }
        } catch (Exception e) {
            // Any exception, from validation through saveJob, leaves the activity open with the
            // button usable again.
            saveButton.setEnabled(true);
            DeviceUtils.showToast(host, "Error : " + e);
        }
    }

    /**
     * Opens item info for the scale row's bonus item ("%" is the promoted item itself), with the
     * adapter's company and branch codes.
     */
    private void executeOpenItemInfo(View v) {
        InvoicePromotionAdapter adapter = (InvoicePromotionAdapter) target;
        InvoicePromotionAdapter.InvoicePromotionViewHolder holder = (InvoicePromotionAdapter.InvoicePromotionViewHolder) extra;
        try {
            String generalCode = adapter.companyCode;
            String subCode = adapter.branchCode;
            // A null holder.item throws here, and the outer catch only prints it.
            String itemCode = "%".equals(holder.item.plate) ? adapter.fallbackCode : holder.item.plate;
            try {
                Intent intent = new Intent(adapter.context, INVR_ITEM_INFOActivity.class);
                intent.putExtra("GENENT_CODE", generalCode);
                intent.putExtra("GENSUB_CODE", subCode);
                intent.putExtra("INVITM_CODE", itemCode);
                adapter.context.startActivity(intent);
            } catch (Exception ex) {
                // A failed launch is only printed; the user sees no message.
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates a 0 to 100 discount. If the invoice has no promotions, the item or category limits
     * apply; otherwise the intervals from buildSheet apply. A successful save sets result and
     * recreates the activity.
     */
    private void executeSaveDiscount(View v) {
        DiscountAdapter adapter = (DiscountAdapter) target;
        DiscountAdapter.DiscountHolder holder = (DiscountAdapter.DiscountHolder) extra;
        boolean result;
        try {
            String discountText = holder.discountInput.getText().toString();
            // The check is inclusive: "0" and "100" pass, while an empty text or "100.5" goes to
            // the message near the end.
            if (discountText.length() > 0 && DeviceUtils.parseDoubleSafe(discountText) >= 0 && DeviceUtils.parseDoubleSafe(discountText) <= 100) {
                // result stays false unless applyItemPromotions returns a non-null item.
                result = false;
                double discount = DeviceUtils.parseDoubleSafe(discountText);

                // A fresh helper and database are opened on each click; the finally block below
                // closes both on every path, exceptions included.
                AuroraDbHelper dbHelper = new AuroraDbHelper(adapter.context);
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                try {
                int promotionCount = SqlQueries.countPromotions(db, adapter.invoiceCode);
                // A count of zero or less uses the item and category limits; any promotion uses
                // buildSheet's intervals.
                if (promotionCount <= 0) {
                    TruckOrderDetail item = ItemSalesDb.findItem(adapter.invoiceCode, adapter.itemCode, adapter.priceListCode, adapter.invoiceSeries, db);
                    double weight = item.weightKg;
                    if (weight > 0) {
                        InventoryItem inventoryItem = ItemQuery.findItem(db, adapter.invoiceCode, adapter.invoiceSeries);
                        ScheduleCategory category = null;
                        // The category is looked up only for a non-empty warehouseCode; otherwise
                        // it stays null.
                        if (adapter.warehouseCode != null && adapter.warehouseCode.length() > 0) {
                            category = ScheduleCategoryDao.findByCode(db, adapter.warehouseCode);

                        }


                        // Limits count as present when both item bounds are non-negative or a
                        // category exists. For example, item min -1 and max 10 with no category
                        // shows the "no discounts" toast.
                        if ((inventoryItem.minDiscount >= 0 && inventoryItem.maxDiscount >= 0) || (category != null)) {
                            // Accepts when the discount lies within the item's [min,max], or the
                            // category minimum is in (0,100] and not below the discount, or the
                            // category maximum is positive and not below it. Example: item 0 to 5
                            // and category max 10 with discount 7 fails the first test but passes
                            // the third.
                            if ((discount >= inventoryItem.minDiscount && discount <= inventoryItem.maxDiscount) || (category != null && category.minimum > 0 && category.minimum <= 100 && category.minimum >= discount) || (category != null && category.maximum > 0 && category.maximum >= discount)) {
                                TruckOrderDetail resultItem = ItemSalesDb.applyItemPromotions(adapter.invoiceCode, adapter.itemCode, adapter.priceListCode, adapter.invoiceSeries, weight, adapter.branchCode, adapter.unitCode,
                                        adapter.sellerCode, discount, item.volumeM3, adapter.lineCode, db, item, null, adapter.customerCode, adapter.documentNumber, adapter.documentType, adapter.currencyCode, adapter.taxCode, null, -1, -1, null, adapter.marginsEnabled);
                                if (resultItem != null) {
                                    TrackingHelper.setEditionStateOnSalesItems(adapter.context, true);
                                    DeviceUtils.showToast(adapter.context, "El descuento de " + resultItem.price + " grabado con exito");
                                    result = true;
                                } else {
                                    DeviceUtils.showToast(adapter.context, "Error: El descuento NO se grabo bien " + ItemSalesDb.lastError);
                                }
                            } else {
                                // The item range is shown when either item bound is above zero;
                                // otherwise the larger of the category maximum and minimum is
                                // shown.
                                if (inventoryItem.minDiscount > 0 || inventoryItem.maxDiscount > 0) {
                                    DeviceUtils.showToast(adapter.context, "El descuento debe estar entre " + inventoryItem.minDiscount + " y " + inventoryItem.maxDiscount);
                                } else if (category != null) {
                                    DeviceUtils.showToast(adapter.context, "El descuento debe ser menor o igual a  " + (Math.max(category.maximum, category.minimum)));
                                }
                            }
                        } else {
                            DeviceUtils.showToast(adapter.context, "No hay descuentos disponibles");
                        }
                    } else {
                        DeviceUtils.showToast(adapter.context, "Cantidad debe ser mayor a 0");
                    }
                } else {
                    result = false;
                    DeviceUtils.showToast(adapter.context, "Buscando Promociones Aplicables");

                    TruckOrderDetail item = ItemSalesDb.findItem(adapter.invoiceCode, adapter.itemCode, adapter.priceListCode, adapter.invoiceSeries, db);
                    // The promotion path repeats the item lookup and the weight check before
                    // building intervals.
                    double weight = item.weightKg;
                    if (weight > 0) {
                        double minDiscount = 0;
                        ArrayList<TruckOrderRecord> intervalos = TrackingHelper.buildSheet(db, adapter.invoiceCode, adapter.invoiceSeries, adapter.itemCode, adapter.priceListCode, adapter.sellerCode, adapter.branchCode, adapter.warehouseCode, adapter.customerCode, adapter.documentNumber, adapter.documentType, adapter.currencyCode, adapter.taxCode, null, weight);
                        if (intervalos.size() > 0) {
                            // The loop stops at the first interval that both accepts the discount
                            // and saves. A null result leaves result false, so later matching
                            // intervals are still tried.
                            for (int i = 0; !result && i < intervalos.size(); i++) {
                                TruckOrderRecord rango = intervalos.get(i);
                                // After the loop, minDiscount holds the largest loadKg among the
                                // intervals visited, and the failure toast offers it.
                                if (minDiscount < rango.loadKg) {
                                    minDiscount = rango.loadKg;
                                }
                                // A "D" interval accepts discount ≤ loadKg; a "T" interval accepts
                                // loadKg ≤ discount ≤ length. Example: "T" with loadKg 5 and
                                // length 10 accepts 7 and rejects 12; "D" with loadKg 3 accepts 2.
                                if (((discount <= rango.loadKg) && (rango.description.equals("D"))) || ((discount >= rango.loadKg) && (discount <= rango.length) && (rango.description.equals("T")))) {
                                    TruckOrderDetail resultItem = ItemSalesDb.applyItemPromotions(adapter.invoiceCode, adapter.itemCode, adapter.priceListCode, adapter.invoiceSeries, weight, adapter.branchCode, adapter.unitCode,
                                            adapter.sellerCode, discount, item.volumeM3, adapter.lineCode, db, item, null, adapter.customerCode, adapter.documentNumber, adapter.documentType, adapter.currencyCode, adapter.taxCode, null, -1, -1, null, adapter.marginsEnabled);
                                    if (resultItem != null) {
                                        TrackingHelper.setEditionStateOnSalesItems(adapter.context, true);
                                        DeviceUtils.showToast(adapter.context, "El descuento de " + resultItem.price + " grabado ok");
                                        result = true;
                                    } else {
                                        DeviceUtils.showToast(adapter.context, "El descuento no se grabo bien " + ItemSalesDb.lastError);
                                    }
                                }
                            }
                            if (!result) {
                                DeviceUtils.showToast(adapter.context, "Error:El descuento " + discount + " no fue posible intenta con " + minDiscount);
                            }
                        } else {
                            // An empty interval list fails without a toast.
                            result = false;
                        }
                    } else {
                        result = false;
                        DeviceUtils.showToast(adapter.context, "La cantidad del producto debe ser mayor a cero");
                    }

                }
                } finally {
                    // Both are closed before result is checked, so recreate() never runs with this
                    // database open.
                    db.close();
                    dbHelper.close();
                }

            } else {
                result = false;
                DeviceUtils.showToast(adapter.context, "el descuento no puede ser vacio y debe ser mayor a 0 y menor a 100");
            }
            if (result) {
                // Only success reaches this cast; adapter.context must be INVP_PROMOTIONActivity,
                // and any exception from recreate() is ignored.
                INVP_PROMOTIONActivity activity = (INVP_PROMOTIONActivity) adapter.context;
                String message = DeviceUtils.lastError;
                try {
                    activity.recreate();
                } catch (Exception e) {

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions from parsing, queries or the cast are reported through
            // ConfigMapper.showError with a fixed prefix.
            ConfigMapper.showError(e, new StringBuilder("Excepcion al grabar descuento:"), adapter.context);
        }
    }

    /**
     * Launches INVP_PROMOTIONActivity for a row's item and quantity. If the row has no record, the
     * name is empty or sucrsCode is null, the click does nothing and shows nothing.
     */
    private void executePromotionSearch() {
        SubItemAdapter adapter = (SubItemAdapter) target;
        SubItemAdapter.SubItemHolder holder = (SubItemAdapter.SubItemHolder) extra;
        if (holder.record != null && holder.record.name.length() != 0 && adapter.sucrsCode != null) {
            // The quantity is trimmed and parsed; zero or less only shows the "enter a quantity"
            // toast.
            double qty = DeviceUtils.parseDoubleSafe(holder.txtQtyOnItem.getText().toString().trim());
            if (qty > 0) {
                String generalCode = adapter.companyCode;
                String subCode = adapter.branchCode;
                String schconCode = adapter.sucrsCode;
                String itemCode = holder.record.name;


                String payCode = adapter.sourceCode;
                try {
                    Intent intent = new Intent(adapter.ctx, INVP_PROMOTIONActivity.class);
                    intent.putExtra("GENENT_CODE", generalCode);
                    intent.putExtra("INVITM_CODE", itemCode);
                    intent.putExtra("GENSUB_CODE", subCode);
                    intent.putExtra("SCHCON_CODE", schconCode);
                    intent.putExtra("FACPAY_CODE", payCode);
                    // When loadTask finds nothing, the launch goes ahead without any category
                    // extras.
                    ContactInfo contactInfo = TrackingHelper.loadTask(adapter.ctx, generalCode, subCode, schconCode);
                    if (contactInfo != null) {
                        // Category codes 1 to 3 are added only when non-empty; codes 4 to 7 are
                        // always put, even when null.
                        if (contactInfo.category3Code != null && contactInfo.category3Code.length() > 0) {
                            intent.putExtra("SCHCT3_CODE", contactInfo.category3Code);
                        }
                        if (contactInfo.category2Code != null && contactInfo.category2Code.length() > 0) {
                            intent.putExtra("SCHCT2_CODE", contactInfo.category2Code);
                        }
                        if (contactInfo.category1Code != null && contactInfo.category1Code.length() > 0) {
                            intent.putExtra("SCHCT1_CODE", contactInfo.category1Code);
                        }
                        intent.putExtra("SCHCT4_CODE", contactInfo.category4Code);
                        intent.putExtra("SCHCT5_CODE", contactInfo.category5Code);
                        intent.putExtra("SCHCT6_CODE", contactInfo.category6Code);
                        intent.putExtra("SCHCT7_CODE", contactInfo.category7Code);
                    }
                    intent.putExtra("INVITM_QTY", qty);

                    // startActivityForResult needs an Activity, so any other context only gets a
                    // toast. The request code is 0.
                    if (!(adapter.ctx instanceof Activity)) {
                        DeviceUtils.showToast(adapter.ctx,
                                "mContext should be an instanceof Activity.");
                    } else {
                        ((Activity) adapter.ctx).startActivityForResult(intent, 0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    DeviceUtils.showAlert(adapter.ctx, e.getMessage(), adapter.ctx.getString(R.string.alertText));
                }
            } else {
                DeviceUtils.showToast(adapter.ctx,
                        "Debes ingresar una cantidad primero");
            }
        }
    }
}
