/*
 * Shows the promotion rows for one sale item in a list and lets the user apply or remove each one.
 * The constructor builds the rows once through TrackingHelper.buildSheet and sets a flag on rows
 * that follow the first row marked "Y". getView collapses rows whose isActive() is true. For the
 * other rows it picks which fields to show from a one-letter type code (D, P, B, A, T). It also
 * queries AccountValidator for records already saved, so it can colour the apply button and fill
 * in the applied value. For "B" rows it loads escalation entries into a nested list.
 * applyPromotion takes a DebtFields and a ViewHolder. It saves a new promotion record, plus bonus
 * stock rows for escalations, or it clears or updates an existing one. It then recalculates the
 * item through ItemSalesDb.applyItemPromotions and either shows an error dialog or recreates the
 * hosting activity.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.INVP_PROMOTIONActivity;
import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.helpers.TrackingHelper;
import app.listeners.DialogActionListener;
import app.queries.SqlQueryHelper;
import app.sales.AccountValidator;
import app.sales.DebtFields;
import app.sales.InventoryItem;
import app.sales.ItemQuery;
import app.sales.ItemSalesDb;
import app.sales.PromoEscalationQuery;
import app.sales.PromoItemDao;
import app.sales.PromotionQuery;
import app.sales.StockRecord;
import app.sales.TruckOrderDetail;
import app.sales.TruckOrderRecord;
import app.sales.TruckRecord;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter over the TruckOrderRecord rows built in the constructor; getCount reports rowCount
 * rather than items.size(), so the list is empty whenever the build or the flagging loop fails.
 */
public final class PromoAdapter extends BaseAdapter {
    /**
     * Reset value for rowCount and bonusCount before they are recomputed.
     */
    public static final int DEFAULT_FLAG = 0;
    public final String entityCode;
    /**
     * Quantity or value being sold, compared against each row's min/max range in getView and
     * against note/limit in applyPromotion, and truncated to int when bonus quantities are
     * computed.
     */
    public final double amount;
    public final String itemCode;
    public final String subCode;
    public final String contractCode;
    public final String agreementCode;
    public final String groupCode;
    public final String lineCode;
    public final String promoCode;
    public final String schemeCode;
    public final String sourceCode;
    public final String branchCode;
    public final Context context;
    public final String channelCode;
    /**
     * Filled once by TrackingHelper.buildSheet; stays null if that call throws, in which case
     * getItem falls back to empty records and rowCount stays 0.
     */
    public ArrayList<TruckOrderRecord> items;
    /**
     * Read from the APP_DATA preferences and falls back to an empty string when the key is absent;
     * used as the POS code in every DebtFields built here and as subareaCode on bonus rows.
     */
    public final String schVisCode;
    /**
     * Only recomputed when getItemId is called with position -1; otherwise keeps its last value.
     */
    public int bonusCount;
    /**
     * Number of rows the list shows; starts at 1, is reset to 0 before the build and only becomes
     * items.size() after the flagging loop completes.
     */
    public int rowCount;

    /**
     * Per-row cache of inflated views stored as the row view's tag, plus the record currently
     * bound; row is overwritten on every getView, so listeners built from the holder act on the
     * latest record.
     */
    public static final class ViewHolder {
        public TextView valToLabel;
        public TextView valMinView;
        public TextView valMaxView;
        public TextView applyLabel;
        public TextView applyView;
        public TextView groupView;
        public TextView priceView;
        public TextView typeView;
        public TextView priceLabel;
        public TextView discountLabel;
        public TextView obligView;
        public TextView qtyMaxView;
        public TextView qtyMinView;
        public TextView endLineView;
        public TextView discountPercentMin;
        public TextView discountPercentMinLabel;
        public TextView itemCodeView;
        public TextView headerIdView;
        public TextView discountEpLabel;
        public TextView discountPercentMax;
        public TextView exclView;
        public TextView bonusView;
        public ImageButton detailButton;
        public TextView lineView;
        public ListView bonusList;
        public ImageButton applyButton;
        public TextView valMinMaxLabel;
        public TextView qtyToLabel;
        public TextView qtyMinMaxLabel;
        public LinearLayout discountValues;
        public TextView scaleCounterView;
        public TruckOrderRecord row;
        public TextView discountPercent;
        public TextView bonusValueLabel;
    }

    /**
     * database and sheetCode are only passed through to buildSheet and are not kept; all later
     * lookups open their own AuroraDbHelper.
     */
    public PromoAdapter(Context context, SQLiteDatabase database, String entityCode,
                        String itemCode, String subCode, String contractCode,
                        String agreementCode, String lineCode, String branchCode,
                        String sheetCode, double amount, String groupCode, String promoCode,
                        String schemeCode, String sourceCode, String channelCode, InventoryItem selectedItem) {
        this.context = context;
        // Overwritten at the start of the try block below before anything reads it.
        this.rowCount = 1;
        this.entityCode = entityCode;
        this.itemCode = itemCode;
        this.subCode = subCode;
        this.contractCode = contractCode;
        this.agreementCode = agreementCode;
        this.groupCode = groupCode;
        this.lineCode = lineCode;
        this.promoCode = promoCode;
        this.schemeCode = schemeCode;
        this.sourceCode = sourceCode;
        this.channelCode = channelCode;
        this.branchCode = branchCode;
        SharedPreferences prefs = context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
        this.schVisCode = prefs.getString("SCHVIS_CODE", "");
        this.amount = amount;

        try {
            // Both counters go back to 0 first, so a throw from buildSheet leaves an empty list
            // rather than a stale count.
            this.rowCount = DEFAULT_FLAG;
            this.bonusCount = DEFAULT_FLAG;
            // Cleared so the failure toast below shows only query text recorded during this build.
            PromotionQuery.lastQuery = "";
            this.items = TrackingHelper.buildSheet(database, entityCode, itemCode, subCode,
                    contractCode, agreementCode, lineCode, sheetCode, groupCode,
                    promoCode, schemeCode, sourceCode, channelCode,
                    selectedItem, amount);
            // Separate try so that a failure while flagging rows is only logged; rowCount is
            // assigned after the loop, so such a failure leaves the list empty.
            try {
                // Every row except the first one flagged "Y" records whether such a row came before it
                boolean seenRemarkY = false;
                // Example with remarks [N, Y, N, Y]: the first row gets active=false, the first Y
                // row is left as it was, and the third and fourth rows get active=true.
                for (TruckOrderRecord orderRecord : this.items) {
                    String orderRemark = orderRecord.remark;
                    if (orderRemark != null && orderRemark.equalsIgnoreCase("Y")) {
                        if (!seenRemarkY) {
                            seenRemarkY = true;
                        } else {
                            orderRecord.active = seenRemarkY;
                        }
                    } else {
                        orderRecord.active = seenRemarkY;
                    }
                }
                // Assigned only after every row has been flagged.
                this.rowCount = this.items.size();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // The toast joins the last recorded query text with the exception message, with no
            // separator.
            DeviceUtils.showToast(this.context, PromotionQuery.lastQuery + ex.getMessage());
        }
    }

    @Override
    public final int getCount() {
        // Not items.size(): this stays 0 when the build or the flagging loop failed, even if items
        // holds rows.
        return this.rowCount;
    }

    @Override
    public final Object getItem(int position) {
        // Any failure, such as a null list or an index past the end, yields a new empty
        // TruckOrderRecord instead of an exception, so getView always has a record to bind.
        try {
            return this.items.get(position);
        }
        catch (Exception ex) {
            TruckOrderRecord fallbackRecord = new TruckOrderRecord();
            ex.printStackTrace();
            ex.getMessage();
            return fallbackRecord;
        }
    }

    @Override
    public final long getItemId(int position) {
        // Position -1 acts as a query: it counts rows whose description is exactly "D", stores the
        // count in bonusCount and returns it. Example: descriptions [D, P, D, null] give 2. Any
        // other position is returned unchanged as its id.
        if (position == -1) {
            this.bonusCount = DEFAULT_FLAG;
            try {
                if (this.items != null) {
                    for (TruckOrderRecord orderRecord : this.items) {
                        String orderDescription = orderRecord.description;
                        if (orderDescription == null) {
                            // Null descriptions are skipped rather than compared.
                            continue;
                        }
                        if (orderDescription.equals("D")) {
                            this.bonusCount++;
                        }
                    }
                }
            }
            catch (Exception ignored) {
            }
            return (long) this.bonusCount;
        }
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Returned at the end even when binding fails part-way, so the list always receives the
        // view it was given or the freshly inflated one.
        View currentView = convertView;
        try {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;
            // A recycled row already carries its holder as the tag, so the findViewById lookups
            // run only once per inflated view.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                if (inflater != null) {
                    currentView = inflater.inflate(R.layout.invm_dpromotion_row, null);
                    holder.applyButton = currentView.findViewById(R.id.btnOblig);
                    holder.itemCodeView = currentView.findViewById(R.id.INVITM_CODE);
                    holder.headerIdView = currentView.findViewById(R.id.INVHPR_ID);
                    holder.lineView = currentView.findViewById(R.id.INVDPR_LINE);
                    holder.endLineView = currentView.findViewById(R.id.INVDPE_LINE);
                    holder.typeView = currentView.findViewById(R.id.INVDPR_TYPE);
                    holder.priceLabel = currentView.findViewById(R.id.priceValueItemLabel);
                    holder.discountLabel = currentView.findViewById(R.id.discountValueItemLabel);
                    holder.discountValues = currentView.findViewById(R.id.lydiscountValues);
                    holder.discountPercent = currentView.findViewById(R.id.dscPercent);
                    holder.discountEpLabel = currentView.findViewById(R.id.discountValueItemLabelsEP);
                    holder.discountPercentMin = currentView.findViewById(R.id.dscPercentMin);
                    holder.discountPercentMinLabel = currentView.findViewById(R.id.dscPercentMinLabel);
                    holder.discountPercentMax = currentView.findViewById(R.id.dscPercentMax);
                    holder.priceView = currentView.findViewById(R.id.price);
                    holder.bonusValueLabel = currentView.findViewById(R.id.bunusValueItemLabel);
                    holder.bonusView = currentView.findViewById(R.id.bonus);
                    holder.qtyMinMaxLabel = currentView.findViewById(R.id.qtyMinMaxLabel);
                    holder.qtyToLabel = currentView.findViewById(R.id.qtyToLabel);
                    holder.valMinMaxLabel = currentView.findViewById(R.id.valMinMaxLabel);
                    holder.qtyMinView = currentView.findViewById(R.id.qtyMin);
                    holder.qtyMaxView = currentView.findViewById(R.id.qtyMax);
                    holder.valToLabel = currentView.findViewById(R.id.valToLabel);
                    holder.valMinView = currentView.findViewById(R.id.vMin);
                    holder.valMaxView = currentView.findViewById(R.id.vMax);
                    holder.groupView = currentView.findViewById(R.id.txtINVDPR_GROUP);
                    holder.obligView = currentView.findViewById(R.id.txtINVDPR_OBLIG);
                    holder.exclView = currentView.findViewById(R.id.txtINVDPR_EXCLU);
                    holder.detailButton = currentView.findViewById(R.id.btnEscaleDetail);
                    holder.bonusList = currentView.findViewById(R.id.bonifList);
                    holder.scaleCounterView = currentView.findViewById(R.id.txtEscaleCounterAndObs);
                    holder.applyView = currentView.findViewById(R.id.discountApply);
                    holder.applyLabel = currentView.findViewById(R.id.discountApplyLabel);
                    currentView.setTag(holder);
                } else {
                    currentView = convertView;
                }
            }
            TruckOrderRecord orderRecord = (TruckOrderRecord) this.getItem(position);
            holder.row = orderRecord;
            // Flagged rows are collapsed instead of removed, so positions still match the items
            // list; nothing else is bound for them.
            if (orderRecord.isActive()) {
                if (currentView != null) {
                    currentView.setVisibility(View.GONE);
                }
                return currentView;
            }
            currentView.setVisibility(View.VISIBLE);
            // Recycled views may still show the red, disabled state of a previous row, so the
            // button is reset before the row-specific checks below.
            holder.applyButton.setImageResource(R.drawable.btn_check);
            holder.applyButton.setClickable(true);
            holder.applyButton.setEnabled(true);
            holder.itemCodeView.setText(this.itemCode);
            // Locale.US keeps a '.' decimal separator. The texts written into headerIdView,
            // lineView and endLineView are parsed back later, by toIntSafe for the escalation
            // lookup and by parseSoapDouble for legal ids.
            holder.headerIdView.setText(String.format(Locale.US, " %d", holder.row.getRouteOrder()));
            holder.lineView.setText(String.format(Locale.US, " %d", holder.row.getOrderId()));
            holder.typeView.setText(String.format(Locale.US, " %s", holder.row.getDescription()));
            holder.endLineView.setText(String.format(Locale.US, " %d", holder.row.getStatusCode()));
            holder.discountPercent.setText(String.format(Locale.US, "%.2f", holder.row.getLoadKg()));
            holder.discountPercentMin.setText(String.format(Locale.US, "%.2f", holder.row.getWidth()));
            holder.discountPercentMax.setText(String.format(Locale.US, "%.2f", holder.row.getLength()));
            holder.priceView.setText(String.format(Locale.US, "%.2f", holder.row.getHeight()));
            holder.bonusView.setText(String.format(Locale.US, "%.2f", holder.row.getDepth()));
            holder.valMinView.setText(String.format(Locale.US, "%.2f", holder.row.getMinWeight()));
            holder.valMaxView.setText(String.format(Locale.US, "%.2f", holder.row.getMaxWeight()));
            holder.qtyMinView.setText(String.format(Locale.US, "%.2f", holder.row.getUnitPrice()));
            holder.qtyMaxView.setText(String.format(Locale.US, "%.2f", holder.row.getTotalPrice()));
            // Every type-dependent view is made visible first so the type switch below only has to
            // hide views; without this, a recycled view would keep views hidden by the previous
            // row's type.
            setVisible(holder.endLineView, holder.priceLabel, holder.priceView, holder.discountLabel,
                    holder.discountPercent, holder.discountPercentMin, holder.discountPercentMinLabel,
                    holder.discountEpLabel, holder.discountPercentMax, holder.qtyMaxView, holder.qtyMinView,
                    holder.qtyMinMaxLabel, holder.qtyToLabel, holder.valMaxView, holder.valMinView,
                    holder.valMinMaxLabel, holder.valToLabel, holder.discountValues, holder.bonusView,
                    holder.bonusValueLabel);
            holder.itemCodeView.setVisibility(View.GONE);
            holder.detailButton.setVisibility(View.GONE);
            holder.bonusList.setVisibility(View.GONE);
            holder.applyView.setVisibility(View.GONE);
            holder.applyLabel.setVisibility(View.GONE);
            // The bonus value and its label are shown only for a positive depth.
            if (holder.row.getDepth() <= 0.0) {
                holder.bonusView.setVisibility(View.GONE);
                holder.bonusValueLabel.setVisibility(View.GONE);
            }
            // Maps the type code to a case index: D→0, P→1, B→2, A→3, T→4. Any other code gives -1
            // and leaves every field visible. A null description throws in the switch and is
            // caught by the outer handler.
            int typeIndex;
            switch (holder.row.getDescription()) {
                case "T":
                    typeIndex = 4;
                    break;
                case "A":
                    typeIndex = 3;
                    break;
                case "D":
                    typeIndex = 0;
                    break;
                case "B":
                    typeIndex = 2;
                    break;
                case "P":
                    typeIndex = 1;
                    break;
                default:
                    typeIndex = -1;
                    break;
            }
            switch (typeIndex) {
                // D rows keep the discount percent and value range but hide the price, end line,
                // max percent and quantity range.
                case 0:
                    holder.endLineView.setVisibility(View.GONE);
                    holder.priceLabel.setVisibility(View.GONE);
                    holder.priceView.setVisibility(View.GONE);
                    holder.discountEpLabel.setVisibility(View.GONE);
                    holder.discountPercentMax.setVisibility(View.GONE);
                    holder.qtyMaxView.setVisibility(View.GONE);
                    holder.qtyMinView.setVisibility(View.GONE);
                    holder.qtyMinMaxLabel.setVisibility(View.GONE);
                    holder.qtyToLabel.setVisibility(View.GONE);
                    break;
                // P rows keep the price and value range and hide all discount and quantity fields.
                case 1:
                    holder.endLineView.setVisibility(View.GONE);
                    holder.discountLabel.setVisibility(View.GONE);
                    holder.discountPercent.setVisibility(View.GONE);
                    holder.discountPercentMin.setVisibility(View.GONE);
                    holder.discountPercentMinLabel.setVisibility(View.GONE);
                    holder.discountEpLabel.setVisibility(View.GONE);
                    holder.discountPercentMax.setVisibility(View.GONE);
                    holder.qtyMaxView.setVisibility(View.GONE);
                    holder.qtyMinView.setVisibility(View.GONE);
                    holder.qtyMinMaxLabel.setVisibility(View.GONE);
                    holder.qtyToLabel.setVisibility(View.GONE);
                    break;
                // B rows show the end line, which is later parsed as the legal id, and hide price,
                // discount and quantity fields.
                case 2:
                    holder.endLineView.setVisibility(View.VISIBLE);
                    holder.priceLabel.setVisibility(View.GONE);
                    holder.priceView.setVisibility(View.GONE);
                    holder.discountPercent.setVisibility(View.GONE);
                    holder.discountPercentMin.setVisibility(View.GONE);
                    holder.discountPercentMinLabel.setVisibility(View.GONE);
                    holder.discountLabel.setVisibility(View.GONE);
                    holder.discountPercent.setVisibility(View.GONE);
                    holder.discountEpLabel.setVisibility(View.GONE);
                    holder.discountPercentMax.setVisibility(View.GONE);
                    holder.qtyMaxView.setVisibility(View.GONE);
                    holder.qtyMinView.setVisibility(View.GONE);
                    holder.qtyMinMaxLabel.setVisibility(View.GONE);
                    holder.qtyToLabel.setVisibility(View.GONE);
                    break;
                // A and T rows show the applied value and the group, obligation and exclusion
                // texts, and hide the price and value range.
                case 3:
                case 4:
                    holder.applyView.setVisibility(View.VISIBLE);
                    holder.applyLabel.setVisibility(View.VISIBLE);
                    holder.obligView.setVisibility(View.VISIBLE);
                    holder.exclView.setVisibility(View.VISIBLE);
                    holder.groupView.setVisibility(View.VISIBLE);
                    holder.endLineView.setVisibility(View.GONE);
                    holder.priceLabel.setVisibility(View.GONE);
                    holder.priceView.setVisibility(View.GONE);
                    holder.valMaxView.setVisibility(View.GONE);
                    holder.valMinView.setVisibility(View.GONE);
                    holder.valMinMaxLabel.setVisibility(View.GONE);
                    holder.valToLabel.setVisibility(View.GONE);
                    // The quantity range is hidden only when both bounds are exactly zero.
                    if (holder.row.getTotalPrice() == 0.0 && holder.row.getUnitPrice() == 0.0) {
                        holder.qtyMaxView.setVisibility(View.GONE);
                        holder.qtyMinView.setVisibility(View.GONE);
                        holder.qtyMinMaxLabel.setVisibility(View.GONE);
                        holder.qtyToLabel.setVisibility(View.GONE);
                    }
                    // A quantity of 1 hides the whole discount value block.
                    if (holder.row.getQuantity() == 1) {
                        holder.discountValues.setVisibility(View.GONE);
                    }
                    break;
            }
            holder.groupView.setText(holder.row.getLabel());
            holder.obligView.setText(holder.row.getReference());
            holder.exclView.setText(holder.row.getRemark());
            // The same DebtFields instance is handed to the apply button listener at the end. The
            // out-of-range branch below also updates it, so the listener receives the keys set
            // last.
            DebtFields debtFields = new DebtFields();
            int existingDebtCount = 0;
            try {
                AuroraDbHelper helperFields = new AuroraDbHelper(this.context);
                SQLiteDatabase checkDatabase = helperFields.getReadableDatabase();
                debtFields.setEntCode(this.entityCode);
                debtFields.setSubCode(this.subCode);
                debtFields.setSerie(this.contractCode);
                debtFields.setPosCode(this.schVisCode);
                debtFields.setDescription(holder.row.getDescription());
                debtFields.markUnset();
                debtFields.activate();
                debtFields.setConCode(this.itemCode);
                debtFields.setDate(holder.row.getRouteOrder());
                debtFields.setDueDate(holder.row.getOrderId());
                // The count of records already saved for this row's keys decides below whether the
                // button turns green.
                existingDebtCount = AccountValidator.countExisting(debtFields, checkDatabase);
                // Only A, T and D rows look up an already applied discount amount to show in
                // applyView.
                if (holder.row.getDescription().equals("A") || holder.row.getDescription().equals("T") || holder.row.getDescription().equals("D")) {
                    try {
                        DebtFields queryFields = new DebtFields();
                        queryFields.setEntCode(this.entityCode);
                        queryFields.setSubCode(this.subCode);
                        queryFields.setSerie(this.contractCode);
                        queryFields.setPosCode(this.schVisCode);
                        queryFields.markUnset();
                        queryFields.activate();
                        queryFields.setConCode(this.itemCode);
                        queryFields.setDescription(holder.row.getDescription());
                        queryFields.setDate(holder.row.getRouteOrder());
                        queryFields.setDueDate(holder.row.getOrderId());
                        // The legal id comes from the end-line text written earlier from
                        // getStatusCode, e.g. " 3" parsed to 3.0.
                        queryFields.setLegalId(DeviceUtils.parseSoapDouble(holder.endLineView.getText()));
                        queryFields.setShareValue(this.amount);
                        double discountVal = AccountValidator.getExistingDiscount(queryFields, checkDatabase);
                        // Zero or negative amounts are shown as "0".
                        if (discountVal > 0.0) {
                            holder.applyView.setText(String.format(Locale.US, "%.2f", discountVal));
                        } else {
                            holder.applyView.setText("0");
                        }
                    }
                    catch (Exception applyEx) {
                        applyEx.printStackTrace();
                        DeviceUtils.showToast(this.context, "Excepcion al Buscar promos Existentes:" + AccountValidator.lastError + applyEx.getMessage());
                    }
                }
                checkDatabase.close();
                helperFields.close();
            }
            catch (Exception debtEx) {
                debtEx.printStackTrace();
                DeviceUtils.showToast(this.context, AccountValidator.lastError + debtEx.getMessage());
            }
            // A reference of "Y" locks the row: the button turns red and stays disabled, and none
            // of the range checks below run.
            if (holder.row.getReference() != null && holder.row.getReference().equals("Y")) {
                holder.applyButton.setImageResource(R.drawable.btn_check_red);
                holder.applyButton.setClickable(false);
                holder.applyButton.setEnabled(false);
            } else {
                // Operator precedence groups this as (amount within [min, max]) OR (both bounds
                // zero) OR type B. Example: amount 12 with min 10 and max 20 passes, as does any B
                // row or a 0/0 range.
                if (this.amount >= holder.row.getMinWeight() && this.amount <= holder.row.getMaxWeight() || (holder.row.getMinWeight() == 0.0 && holder.row.getMaxWeight() == 0.0) || holder.row.getDescription().equals("B")) {
                    holder.qtyMinView.setTextColor(Color.BLUE);
                    // The button turns green only when a record for these keys already exists;
                    // otherwise it keeps the plain check set at the top.
                    if (existingDebtCount > 0) {
                        if ("Y".equals(holder.row.getReference())) {
                            holder.applyButton.setImageResource(R.drawable.btn_check_red);
                        } else {
                            holder.applyButton.setImageResource(R.drawable.btn_check_green);
                        }
                        // For B rows with a saved record, the record is fetched in full to show
                        // its value in discountPercent.
                        if (holder.row.getDescription().equals("B")) {
                            try {
                                DebtFields debtFieldsClear = new DebtFields();
                                debtFieldsClear.setEntCode(this.entityCode);
                                debtFieldsClear.setSubCode(this.subCode);
                                debtFieldsClear.setSerie(this.contractCode);
                                debtFieldsClear.setPosCode(this.schVisCode);
                                debtFieldsClear.markUnset();
                                debtFieldsClear.activate();
                                debtFieldsClear.setConCode(this.itemCode);
                                debtFieldsClear.setDate(holder.row.getRouteOrder());
                                debtFieldsClear.setDescription(holder.row.getDescription());
                                debtFieldsClear.setDueDate(holder.row.getOrderId());
                                debtFieldsClear.setLegalId(DeviceUtils.parseSoapDouble(holder.endLineView.getText()));
                                debtFieldsClear.setShareValue(this.amount);
                                DebtFields discountFoundDB = null;
                                AuroraDbHelper helperFields = new AuroraDbHelper(this.context);
                                SQLiteDatabase checkDatabase = helperFields.getReadableDatabase();
                                discountFoundDB = AccountValidator.findExistingDebt(debtFieldsClear, checkDatabase);
                                checkDatabase.close();
                                helperFields.close();
                                if (discountFoundDB != null) {
                                    // Only a found record of type "T" changes the display: a
                                    // positive value is shown, and zero resets the button and
                                    // shows "0".
                                    if (discountFoundDB.getDescription().equals("T") && discountFoundDB.getValue() > 0.0) {
                                        holder.discountPercent.setText(String.format(Locale.US, "%.2f", discountFoundDB.getValue()));
                                    } else if (discountFoundDB.getDescription().equals("T")) {
                                        holder.applyButton.setImageResource(R.drawable.btn_check);
                                        holder.discountPercent.setText("0");
                                    }
                                } else {
                                    holder.applyButton.setImageResource(R.drawable.btn_check);
                                    holder.discountPercent.setText("0");
                                }
                                // A trailing ".0" is trimmed for display, e.g. "5.0" becomes "5".
                                // The length check keeps the substring bounds non-negative.
                                if (holder.discountPercent.isEnabled() && holder.discountPercent.getText().length() > 2) {
                                    if (DeviceUtils.endsWithDotZero(holder.discountPercent.getText().toString())) {
                                        try {
                                            holder.discountPercent.setText(holder.discountPercent.getText().toString().substring(0, holder.discountPercent.getText().toString().length() - 2));
                                        }
                                        catch (Exception numberEx) {
                                            numberEx.printStackTrace();
                                        }
                                    }
                                }
                                holder.discountPercent.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                            }
                            catch (Exception clearDiscountsEx) {
                                clearDiscountsEx.printStackTrace();
                                DeviceUtils.showToast(this.context, "Excepcion al Buscar promos Existentes:" + AccountValidator.lastError + clearDiscountsEx.getMessage());
                            }
                        }
                    }
                } else {
                    // Out of range: the minimum quantity turns red and any type A discount stored
                    // under these keys is removed through a writable database. A true result
                    // resets the button to the plain check.
                    holder.qtyMinView.setTextColor(Color.RED);
                    try {
                        debtFields.setEntCode(this.entityCode);
                        debtFields.setSubCode(this.subCode);
                        debtFields.setSerie(this.contractCode);
                        debtFields.setPosCode(this.schVisCode);
                        debtFields.markUnset();
                        debtFields.activate();
                        debtFields.setConCode(this.itemCode);
                        debtFields.setDate(holder.row.getRouteOrder());
                        debtFields.setDueDate(holder.row.getOrderId());
                        // These setters overwrite keys on the shared debtFields, which the apply
                        // listener later receives.
                        debtFields.setLegalId(DeviceUtils.parseSoapDouble(holder.endLineView.getText()));
                        AuroraDbHelper helperDiscounts = new AuroraDbHelper(this.context);
                        SQLiteDatabase writableDBDiscounts = helperDiscounts.getWritableDatabase();
                        if (AccountValidator.applyDiscountA(debtFields, writableDBDiscounts)) {
                            holder.applyButton.setImageResource(R.drawable.btn_check);
                        }
                        writableDBDiscounts.close();
                        helperDiscounts.close();
                    }
                    catch (Exception discountClearEx) {
                        discountClearEx.printStackTrace();
                        DeviceUtils.showToast(this.context, "Excepcion al borrar promos:" + AccountValidator.lastError + discountClearEx.getMessage());
                    }
                }
            }
            // Only B rows show escalations. The header and line ids are parsed back from the texts
            // written earlier, so those texts must stay in the " %d" format.
            if (holder.row.getDescription().equals("B")) {
                holder.scaleCounterView.setVisibility(View.VISIBLE);
                AuroraDbHelper helperScale = new AuroraDbHelper(this.context);
                SQLiteDatabase readableDBScale = helperScale.getReadableDatabase();
                int headerId = DeviceUtils.toIntSafe(holder.headerIdView.getText());
                int lineId = DeviceUtils.toIntSafe(holder.lineView.getText());
                TruckRecord[] scaleList = PromoEscalationQuery.findEscalations(readableDBScale, this.entityCode, headerId, lineId);
                readableDBScale.close();
                helperScale.close();
                // With no escalations the nested list and detail button are hidden. Otherwise the
                // counter reads e.g. "# Total :3", and the detail button appears only for more
                // than one entry.
                if (scaleList.length <= 0) {
                    holder.scaleCounterView.setText(this.context.getString(R.string.noScaleText));
                    holder.bonusList.setVisibility(View.GONE);
                    holder.detailButton.setVisibility(View.GONE);
                } else {
                    holder.scaleCounterView.setText(String.format(Locale.US, "# Total :%d", scaleList.length));
                    try {
                        holder.bonusList.setVisibility(View.VISIBLE);
                        if (scaleList.length > 1) {
                            holder.detailButton.setVisibility(View.VISIBLE);
                        }
                        // The nested list gets its own adapter over the escalation records, keyed
                        // by the same entity, item, sub and contract codes.
                        InvoicePromotionAdapter bonusAdapter = new InvoicePromotionAdapter(this.context, scaleList, this.entityCode, this.itemCode, this.subCode, this.contractCode, this.schVisCode);
                        holder.bonusList.setAdapter(bonusAdapter);
                    }
                    catch (Exception bonusEx) {
                        bonusEx.printStackTrace();
                    }
                }
            }
            // Listeners are reattached on every bind so a recycled view acts on the current holder
            // and DebtFields.
            holder.detailButton.setOnClickListener(new ActionClickListener(this, holder, 1));
            holder.applyButton.setOnClickListener(new DiscountRowClickListener(this, holder, debtFields));
        }
        catch (Exception rowEx) {
            rowEx.printStackTrace();
            DeviceUtils.showToast(this.context, rowEx.getMessage());
        }
        return currentView;
    }

    /**
     * Sets VISIBLE on every argument in order; a null entry throws and stops the remaining views
     * from being shown.
     */
    private static void setVisible(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If no record exists for debtFields, it checks the amount against note/limit and saves a new
     * record, or creates escalation bonuses for B. If a record exists, it updates or clears it by
     * type. Both paths end by recalculating the item with the resulting value2 and docId, then
     * show a dialog on failure or recreate the activity on success.
     */
    public final void applyPromotion(DebtFields debtFields, ViewHolder holder) {
        // value2 is the discount value and docId the price handed to the final recalculation; both
        // stay 0 unless a branch sets them.
        double value2 = 0.0;
        double docId = 0.0;
        AuroraDbHelper helper = new AuroraDbHelper(this.context);
        SQLiteDatabase db = helper.getReadableDatabase();
        // Read once and passed to every applyItemPromotions call below.
        boolean hideMargin = SqlQueryHelper.isHideMargin(db);
        // Zero existing records means a new application; any other count means the record is
        // updated or removed.
        int foundDebts = AccountValidator.countExisting(debtFields, db);
        if (foundDebts == 0) {
            // Grouped as (amount within [note, limit]) OR (both zero) OR (type B with amount at
            // least note). Example: a B record with note 10 and limit 20 accepts amount 25.
            if (this.amount >= debtFields.note && this.amount <= debtFields.limit || (debtFields.note == 0.0 && debtFields.limit == 0.0) || debtFields.description.equals("B") && this.amount >= debtFields.note) {
                // Any previous promotion is cleared before the new record is saved. The button
                // turns red, or green when shareBalance is "Y".
                AccountValidator.clearPromotion(debtFields, db);
                holder.applyButton.setImageResource(R.drawable.btn_check_red);
                if (debtFields.shareBalance.equals("Y")) {
                    holder.applyButton.setImageResource(R.drawable.btn_check_green);
                }
                // B records with a positive note and an amount reaching it go to the escalation
                // branch; every other case saves a single record.
                if (!debtFields.description.equals("B") || debtFields.note <= 0.0 || this.amount < debtFields.note) {
                    // P always saves after prepareRecord. D needs a positive value and also calls
                    // prepareRecord. T and A need a positive value and also set value2. Any other
                    // case saves nothing.
                    if ((!debtFields.description.equals("P"))) {
                        if (debtFields.description.equals("D") && debtFields.value > 0.0) {
                            AccountValidator.prepareRecord(this.entityCode, this.subCode, this.contractCode, this.itemCode, debtFields.description, db);
                            if (AccountValidator.saveDebt(debtFields, db)) {
                                docId = debtFields.docId;
                            }
                        } else if (debtFields.description.equals("T") && debtFields.value > 0.0) {
                            value2 = debtFields.value;
                            if (AccountValidator.saveDebt(debtFields, db)) {
                                docId = debtFields.docId;
                            }
                        } else if (debtFields.description.equals("A") && debtFields.value > 0.0) {
                            value2 = debtFields.value;
                            if (AccountValidator.saveDebt(debtFields, db)) {
                                docId = debtFields.docId;
                            }
                        }
                    } else {
                        AccountValidator.prepareRecord(this.entityCode, this.subCode, this.contractCode, this.itemCode, debtFields.description, db);
                        if (AccountValidator.saveDebt(debtFields, db)) {
                            docId = debtFields.docId;
                        }
                    }
                } else {
                    // date and dueDate are truncated back to the header and line ids that getView
                    // set from getRouteOrder and getOrderId.
                    TruckRecord[] scaleArray = PromoEscalationQuery.findEscalations(db, this.entityCode, (int) (debtFields.date), (int) (debtFields.dueDate));
                    int totalBonuses = 0;
                    // One bonus row is inserted per escalation entry; a null array skips the loop
                    // and no toast is shown.
                    while (scaleArray != null) {
                        if (scaleArray.length <= totalBonuses) {
                            break;
                        }
                        // Integer arithmetic, left to right: amount 25, note 10 and checkTotal 2
                        // give 25/10 = 2, then 2*2 = 4 units. A note between 0 and 1 truncates to
                        // 0 and the division throws ArithmeticException.
                        int bquantity = (int) this.amount / (int) debtFields.note * scaleArray[totalBonuses].checkTotal;
                        // A plate of "%" makes the bonus the sold item itself; any other plate,
                        // including null, is used as the bonus item code.
                        String bconCode = scaleArray[totalBonuses].plate != null && scaleArray[totalBonuses].plate.equals("%") ? this.itemCode : scaleArray[totalBonuses].plate;
                        debtFields.shareValue = scaleArray[totalBonuses].checkTotal;
                        debtFields.label = bconCode;
                        // Only on the first entry: earlier "N" bonus rows are deleted, and the
                        // promotion record is prepared and saved once. A failed save closes the
                        // database and returns before any bonus is inserted.
                        if (totalBonuses == 0) {
                            PromoItemDao.deleteByObligation(this.entityCode, this.subCode, this.contractCode, this.itemCode, "N", db);
                            AccountValidator.prepareRecord(this.entityCode, this.subCode, this.contractCode, this.itemCode, debtFields.description, db);
                            if (!AccountValidator.saveDebt(debtFields, db)) {
                                DeviceUtils.showToast(this.context, "Error al insertar:" + AccountValidator.lastError);
                                db.close();
                                helper.close();
                                return;
                            }
                        }
                        // Each bonus row takes the adapter's codes plus the escalation's
                        // checkValue, checkDay and checkMonth, with the quantity computed above
                        // and the price looked up for the bonus item.
                        StockRecord bonus = new StockRecord();
                        bonus.itemCode = this.entityCode;
                        bonus.itemName = this.subCode;
                        bonus.areaCode = this.contractCode;
                        bonus.subareaCode = this.schVisCode;
                        bonus.syncStatus = -1;
                        bonus.visibleState = "A";
                        bonus.familyCode = this.itemCode;
                        bonus.quantity = bquantity;
                        bonus.sectionCode = bconCode;
                        bonus.order = scaleArray[totalBonuses].checkValue;
                        bonus.position = scaleArray[totalBonuses].checkDay;
                        bonus.rank = scaleArray[totalBonuses].checkMonth;
                        bonus.minimum = 1;
                        bonus.price = ItemQuery.getItemCost(bonus.itemCode, bconCode, db);
                        bonus.activeState = "A";
                        bonus.enabledFlag = "N";
                        // A failed insert stops the loop and returns without recalculating; bonus
                        // rows and the record saved earlier remain.
                        if (!PromoItemDao.insert(bonus, db)) {
                            DeviceUtils.showToast(this.context, "Hubo un error a guardar bonificacion:" + PromoItemDao.errorMessage);
                            db.close();
                            helper.close();
                            return;
                        }
                        totalBonuses += 1;
                    }
                    if (totalBonuses > 0) {
                        DeviceUtils.showToast(this.context, "se agrego " + totalBonuses + " Bonificacion(es) de item " + this.itemCode);
                    }
                }
            } else {
                // Out of range: the amount and the allowed bounds are shown, and the method
                // returns without recalculating the item.
                DeviceUtils.showToast(this.context, "Ud tiene solo " + this.amount + " para aplicar esto debe estar entre " + debtFields.note + " y " + debtFields.limit);
                db.close();
                helper.close();
                return;
            }
        } else {
            try {
                // The value to apply comes from the row's discountPercent text; unparsable text
                // counts as 0.
                value2 = DeviceUtils.parseSoapDouble(holder.discountPercent.getText());
            }
            catch (Exception ex) {
                value2 = 0.0;
            }
            // T and A behave alike: a positive value applies the discount and saves the record. A
            // zero value saves only when applying succeeds, and otherwise reports a failed
            // removal. A negative value falls through to the type checks below, which end in the
            // unprocessed-type toast.
            if (value2 >= 0.0 && debtFields.description.equals("T")) {
                debtFields.value = value2;
                if (value2 > 0.0) {
                    AccountValidator.applyDiscount(debtFields, db);
                    if (AccountValidator.saveDebt(debtFields, db)) {
                        DeviceUtils.showToast(this.context, "Agregado descuento " + holder.discountPercent.getText() + "%");
                    } else {
                        DeviceUtils.showToast(this.context, "Error al insertar:" + AccountValidator.lastError);
                    }
                } else {
                    if (AccountValidator.applyDiscount(debtFields, db)) {
                        AccountValidator.saveDebt(debtFields, db);
                        DeviceUtils.showToast(this.context, "Descuento en 0 ...");
                    } else {
                        DeviceUtils.showToast(this.context, "Error al borrar promocion");
                    }
                }
            } else if (value2 >= 0.0 && (debtFields.description.equals("A"))) {
                debtFields.value = value2;
                if (value2 > 0.0) {
                    AccountValidator.applyDiscountA(debtFields, db);
                    if (AccountValidator.saveDebt(debtFields, db)) {
                        DeviceUtils.showToast(this.context, "Agregado descuento Tipo A : " + holder.discountPercent.getText() + "%");
                    } else {
                        DeviceUtils.showToast(this.context, "Error al insertar:" + AccountValidator.lastError);
                    }
                } else {
                    if (AccountValidator.applyDiscountA(debtFields, db)) {
                        AccountValidator.saveDebt(debtFields, db);
                        DeviceUtils.showToast(this.context, "Descuento en 0 ...");
                    } else {
                        DeviceUtils.showToast(this.context, "Error al borrar promocion");
                    }
                }
            } else if (debtFields.description.equals("B")) {
                PromoItemDao.deleteByObligation(this.entityCode, this.subCode, this.contractCode, this.itemCode, "N", db);
                AccountValidator.clearPromotion(debtFields, db);
                DeviceUtils.showToast(this.context, "Se borro la promocion Bonificacion, recalculando");
            } else if (debtFields.description.equals("P")) {
                AccountValidator.clearPromotion(debtFields, db);
                DeviceUtils.showToast(this.context, "Se borro la promocion de precio, recalculando ...");
                double costValueItemObj = 0.0;
                try {
                    String sql = "SELECT INVITM_PRICE FROM INVM_ITEMS WHERE GENENT_CODE = ? AND INVITM_CODE = ? AND INVITM_PRICE>0";
                    Cursor cursor = db.rawQuery(sql, new String[]{this.entityCode, this.itemCode});
                    if (cursor.moveToNext()) {
                        costValueItemObj = cursor.getDouble(0);
                    }
                    cursor.close();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    ItemQuery.lastError = "Excepcion consultando costo: " + ex.getMessage();
                }
                debtFields.docId = costValueItemObj;
                docId = costValueItemObj;
                // Result ignored; passes a null item object and the record's own keys and share
                // value instead of the adapter's amount.
                ItemSalesDb.applyItemPromotions(debtFields.entCode, debtFields.subCode, debtFields.serie, debtFields.conCode, debtFields.shareValue, this.lineCode, this.branchCode, this.agreementCode, debtFields.value, costValueItemObj, debtFields.posCode, db, null, null, this.groupCode, this.promoCode, this.schemeCode, this.sourceCode, this.channelCode, null, debtFields.date, debtFields.dueDate, this.context, hideMargin);
            } else if (debtFields.description.trim().compareToIgnoreCase("D") == 0) {
                AccountValidator.clearPromotion(debtFields, db);
                holder.discountPercent.setText("0");
                try {
                    // Resets the stored discount percentage for this item's sale line to 0.
                    db.execSQL("update FACP_ITEMS set FACDSA_PDSCT=0 WHERE GENENT_CODE = ?  AND GENSUB_CODE = ? AND SCHCON_CODE = ? AND INVITM_CODE = ? ", new Object[]{this.entityCode, this.subCode, this.contractCode, this.itemCode});
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    ItemSalesDb.lastError = ex.getMessage();
                }
                DeviceUtils.showToast(this.context, "Se borro la promocion de Descuento");
            } else {
                DeviceUtils.showToast(this.context, "No se proceso este tipo de promocion : " + debtFields.description);
            }
        }
        // With no matching promotions left, value2 is replaced by the item's stored value before
        // recalculation.
        int exists = AccountValidator.countMatchingPromos(this.entityCode, this.subCode, this.contractCode, this.itemCode, db);
        TruckOrderDetail itemQuery = ItemSalesDb.findItem(this.entityCode, this.subCode, this.contractCode, this.itemCode, db);
        if (exists == 0) {
            value2 = itemQuery.storage;
        }
        // No new price (docId 0) with a stored positive volumeM3 keeps the stored value, e.g. 0
        // and 3.5 give 3.5. Otherwise a differing stored value is overwritten so the item object
        // matches docIdNow.
        double docIdNow = docId;
        if (docId == 0.0 && itemQuery.volumeM3 > 0.0) {
            docIdNow = itemQuery.volumeM3;
        } else if (docId != itemQuery.volumeM3) {
            itemQuery.volumeM3 = docIdNow;
        }
        TruckOrderDetail savedItem = ItemSalesDb.applyItemPromotions(this.entityCode, this.subCode, this.contractCode, this.itemCode, this.amount, this.lineCode, this.branchCode, this.agreementCode, value2, docIdNow, this.schVisCode, db, itemQuery, null, this.groupCode, this.promoCode, this.schemeCode, this.sourceCode, this.channelCode, null, debtFields.date, debtFields.dueDate, this.context, hideMargin);
        // A null result whose lastError is exactly "retry" gets one more attempt with the same
        // arguments.
        if (savedItem == null && ItemSalesDb.lastError.equals("retry")) {
            savedItem = ItemSalesDb.applyItemPromotions(this.entityCode, this.subCode, this.contractCode, this.itemCode, this.amount, this.lineCode, this.branchCode, this.agreementCode, value2, docIdNow, this.schVisCode, db, itemQuery, null, this.groupCode, this.promoCode, this.schemeCode, this.sourceCode, this.channelCode, null, debtFields.date, debtFields.dueDate, this.context, hideMargin);
        }
        // Closed before the dialog or activity recreation, since no further queries follow.
        db.close();
        helper.close();
        // A missing result or dispatchCode counts as failure: the button is reset and a
        // non-cancelable dialog shows ItemSalesDb.lastError with the item code in the title.
        if (savedItem == null || savedItem.dispatchCode == null) {
            holder.applyButton.setImageResource(R.drawable.btn_check);
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                builder.setMessage(ItemSalesDb.lastError);
                builder.setTitle(String.format("Inconveniente al procesar Item %s - %s", this.itemCode, itemQuery.priorityCode));
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setCancelable(false);
                builder.setPositiveButton(this.context.getString(R.string.okText), new DialogActionListener(this, 5));
                builder.show();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                // Success marks sales items as being edited, refreshes the list and recreates the
                // activity. A context of any other type throws at the cast, which is only logged.
                TrackingHelper.setEditionStateOnSalesItems(this.context, true);
                this.notifyDataSetChanged();
                INVP_PROMOTIONActivity activity = (INVP_PROMOTIONActivity) this.context;
                try {
                    activity.recreate();
                }
                catch (Exception ex) {
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
