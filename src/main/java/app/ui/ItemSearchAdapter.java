/*
 * Backs the sales item-search list. The constructor opens a readable database, loads the contact
 * and an optional discount rule, runs the item query and keeps its cursor. getItem turns cursor
 * rows into TruckOrderDetail objects, caching them in the items array by position. getView builds
 * or reuses row views through a ViewHolder, fills them from getItem, wires the quantity,
 * plus/minus, discount and promotion controls, and loads each item image on a background task.
 * Quantity changes reach scheduleUpdate directly or through applyQuantity. That method replaces a
 * single shared Timer, whose QuantityUpdateTask hops to the UI thread to persist the change. The
 * context is cast to Activity in several places.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.INVP_PROMOTIONActivity;
import com.syleza.aurorasfa.activities.facp_sales_item_search_Activity;

import java.io.File;
import java.util.Timer;

import app.codes.ConfigMapper;
import app.database.AuroraDbHelper;
import app.helpers.TrackingHelper;
import app.queries.SqlQueryHelper;
import app.sales.ContactInfo;
import app.sales.ContactDao;
import app.sales.ItemQuery;
import app.sales.ScheduleCategory;
import app.sales.ScheduleCategoryDao;
import app.sales.TruckOrderDetail;
import app.sales.WarehouseSaleDao;
import app.sales2.SqlQueries;
import app.sync.SyncManager;

/**
 * Adaptador de la búsqueda de ítems de venta.
 */
public final class ItemSearchAdapter extends BaseAdapter {

    public static final int NO_POSITION = 0;

    public final android.content.Context context;
    public final String entityCode;
    public final String branchCode;
    public final String subCode;
    public final String payCode;
    public final String schemeCode;
    /**
     * Result of the item query. getItem reads rows from it by position. It stays null if the
     * constructor fails before the query runs.
     */
    public Cursor cursor;
    /**
     * Opened in the constructor and kept; the DAO calls here and in QuantityUpdateRunnable all use
     * this same handle.
     */
    public SQLiteDatabase db;
    /**
     * Read for the price list in the query and for category codes during updates. If it is null
     * when the constructor reads it, the constructor's catch leaves the list empty.
     */
    public ContactInfo contact = null;
    /**
     * Set only when the contact has a category 3 code and the entity has no promotions. When its
     * minimum is above 0, rows show the editable manual discount field.
     */
    public ScheduleCategory discountRule = null;
    public final int imgWidth;
    public final int imgHeight;
    /**
     * Per-position cache, sized once to count and filled lazily by getItem. applyQuantity and
     * QtyOkListener write weightKg into it, so edits survive scrolling.
     */
    public final TruckOrderDetail[] items;
    /**
     * Stays 0 when the constructor's try block fails, which gives an empty list.
     */
    public int count = 0;
    public boolean hideMargin;
    /**
     * One timer is shared by all rows. scheduleUpdate cancels and replaces it on every change.
     */
    public Timer timer = null;

    /**
     * Stored as the row view's tag. Its position and item are rebound on each getView, so
     * listeners attached once per view act on whichever item the view currently shows.
     */
    public static final class ViewHolder {
        public int position;
        public TextView codeText;
        public TextView nameText;
        public TextView priceText;
        public TextView totalText;
        public TextView discountText;
        public TextView taxText;
        public TextView taxIdText;
        public TextView stockText;
        public TextView stockWarehouseLabel;
        public TextView stockWarehouseText;
        public TextView featureText;
        public TruckOrderDetail item;
        public EditText discountEdit;
        public TextView qtyText;
        public ImageButton btnMinus;
        public ImageButton btnPlus;
        public ImageView itemImage;
        public ImageButton btnDiscountInfo;
    }

    /**
     * Opens a readable database and keeps it, along with the cursor, for the adapter's lifetime.
     * If anything in the try block throws (for example a null filterText), count is 0 and items is
     * empty.
     */
    public ItemSearchAdapter(
            android.content.Context context,
            String entityCode, String branchCode, String subCode,
            String payCode, String filterText,
            String category1Code, String category2Code, String category3Code,
            String familyCode, String subfamilyCode, String markCode,
            String modelCode, String areaCode, String subareaCode,
            String visitCategory3, int stockOnly, int suggestedOrderId,
            String featureFilter, String sortOrder, String schemeCode,
            boolean sortAscending, String visitCategory4, String warehouseCode) {
        db = new AuroraDbHelper(context).getReadableDatabase();
        this.context = context;
        this.entityCode = entityCode;
        this.branchCode = branchCode;
        this.subCode = subCode;
        this.payCode = payCode;
        this.schemeCode = schemeCode;
        try {
            // Kept for later updates, where QuantityUpdateRunnable passes it to
            // applyItemPromotions.
            hideMargin = SqlQueryHelper.isHideMargin(db);
            contact = ContactDao.loadContact(db, entityCode, branchCode, subCode);
            // regla de descuento segun la categoria 3, si no hay promociones para la entidad
            if (contact.category3Code != null && contact.category3Code.length() > 0
                    && SqlQueries.countPromotions(db, entityCode) == 0) {
                // For example, a contact with category 3 code "A" and zero promotions for the
                // entity gets the rule found for "A". With one or more promotions, discountRule
                // stays null.
                discountRule = ScheduleCategoryDao.findByCode(db, contact.category3Code);
            }
            // filterText is trimmed here, so a null filter throws and ends in the catch. The
            // contact's price list code feeds the query.
            String query = ItemQuery.buildItemQuery(
                    entityCode, branchCode, subCode, filterText.trim(),
                    category1Code, category2Code, category3Code, familyCode, subfamilyCode,
                    markCode, modelCode, areaCode, subareaCode, contact.priceListCode,
                    visitCategory3, stockOnly, suggestedOrderId, featureFilter, sortOrder, sortAscending, visitCategory4, warehouseCode);
            cursor = db.rawQuery(query, null);
            // The count is taken once. The cursor is never requeried, so the list length stays
            // fixed for the adapter's lifetime.
            count = cursor.getCount();
        } catch (Exception ex) {
            ex.getMessage();
        }
        // Created after the try block so it exists even on failure, with length 0 in that case.
        items = new TruckOrderDetail[count];

        // measure default image...
        android.graphics.drawable.Drawable d = app.core.DeviceUtils.getDrawableCompat(context, R.drawable.item_noimg);
        // Placeholder dimensions; the image loader scales every bitmap to this size so loaded
        // images match the default image.
        imgHeight = d.getIntrinsicHeight();
        imgWidth = d.getIntrinsicWidth();
    }

    @Override
    @SuppressLint("Range")
    public final Object getItem(int position) {
        // This placeholder is returned, uncached, when the row cannot be read; its name field
        // carries the reason shown in the row.
        TruckOrderDetail it = new TruckOrderDetail();
        it.priorityCode = "No encontrado";
        try {
            // Cached objects are returned as they are, so quantities and totals written into them
            // by updates are what the row shows next time.
            if (items[position] != null) {
                return items[position];
            } else if (!cursor.isClosed()) {
                // If the cursor cannot move to the position, the placeholder with "No encontrado"
                // is returned.
                if (cursor.moveToPosition(position)) {
                    it.orderCode = cursor.getString(cursor.getColumnIndex("GENENT_CODE"));
                    // The adapter's branch code goes into subCode and its sub code into
                    // scheduleCode. The promotion button and the failure path in
                    // QuantityUpdateRunnable read them back under these names.
                    it.subCode = branchCode;
                    it.scheduleCode = subCode;
                    it.dispatchCode = cursor.getString(cursor.getColumnIndex("INVITM_CODE"));
                    // The item name is held in priorityCode; the row shows it as the name text.
                    it.priorityCode = cursor.getString(cursor.getColumnIndex("INVITM_NAME"));
                    it.hwoCode = cursor.getString(
                            cursor.getColumnIndex("INVITM_FEATURE"));
                    // Column mapping used across the package: volumeM3 holds the price, weightKg
                    // the quantity, storage the discount percent, freight the discount value,
                    // insurance the total and driverName the tax code.
                    it.volumeM3 = cursor.getDouble(
                            cursor.getColumnIndex("INVITM_PRICE"));
                    it.factor = cursor.getDouble(
                            cursor.getColumnIndex("INVITM_BASEPACK"));
                    it.driverName = cursor.getString(
                            cursor.getColumnIndex("INVGTH_CODE"));
                    it.stock = cursor.getDouble(
                            cursor.getColumnIndex("INVITM_STK"));
                    it.warehouseStock = cursor.getDouble(
                            cursor.getColumnIndex("INVSTK_STOCK"));
                    it.weightKg = cursor.getDouble(
                            cursor.getColumnIndex("INVITM_QTY"));
                    it.tax = cursor.getDouble(
                            cursor.getColumnIndex("FACDSA_VTAX"));
                    it.storage = cursor.getDouble(
                            cursor.getColumnIndex("FACDSA_PDSCT"));
                    it.freight = cursor.getDouble(
                            cursor.getColumnIndex("FACDSA_VDSCT"));
                    it.insurance = cursor.getDouble(
                            cursor.getColumnIndex("FACDSA_TOTAL"));

                    // The blob is read only when present. Otherwise signature stays null and the
                    // image loader looks for a local file.
                    if (!cursor.isNull(cursor.getColumnIndex("INVITM_IMG"))) {
                        it.signature = cursor.getBlob(cursor.getColumnIndex("INVITM_IMG"));
                    }
                    // Cached only after every column read succeeds. A failure part-way leaves the
                    // slot empty, so the next call tries again.
                    items[position] = it;
                }
            } else {
                // A closed cursor yields a placeholder whose name reads "cursor cerrado".
                it.priorityCode = "cursor cerrado";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ex.getMessage();
            // The exception message becomes the displayed item name. This includes an out-of-range
            // position on the items array.
            it.priorityCode = ex.getMessage();
        }
        return it;
    }

    @Override
    public final long getItemId(int arg0) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public final int getCount() {
        return count;
    }

    @Override
    @SuppressLint("InflateParams")
    public final View getView(int position, View view, ViewGroup parent) {
        try {
            ViewHolder viewHolder;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
            // A new row view is built only when none is recycled and the inflater is available.
            // Listeners are attached here once per inflated view.
            if (view == null && inflater != null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.facp_sales_item_search_row, null);
                viewHolder.codeText = view.findViewById(R.id.codeItem);
                viewHolder.nameText = view.findViewById(R.id.nameItem);
                viewHolder.featureText = view.findViewById(R.id.featureItem);
                viewHolder.priceText = view.findViewById(R.id.priceItem);
                viewHolder.totalText = view.findViewById(R.id.totalItem);
                viewHolder.discountText = view.findViewById(R.id.discountItemSale);
                viewHolder.discountEdit = view.findViewById(R.id.editdiscount);
                viewHolder.taxText = view.findViewById(R.id.taxItemSale);
                viewHolder.stockText = view.findViewById(R.id.stockItem);
                viewHolder.stockWarehouseLabel = view.findViewById(R.id.stockItemWarehouseLabel);
                viewHolder.stockWarehouseText = view.findViewById(R.id.stockItemWarehouse);
                viewHolder.taxIdText = view.findViewById(R.id.idTaxItem);
                android.widget.TextView cat1Text = view.findViewById(R.id.cat1);
                android.widget.TextView cat2Text = view.findViewById(R.id.cat2);
                viewHolder.itemImage = view.findViewById(R.id.itemImgsearch);
                viewHolder.btnMinus = view.findViewById(R.id.btnMinus);
                viewHolder.btnPlus = view.findViewById(R.id.btnPlus);
                viewHolder.qtyText = view.findViewById(R.id.txtQtyItem);
                viewHolder.btnDiscountInfo = view.findViewById(R.id.btnDsctInfo);

                // An effectively final copy so the anonymous listeners can capture the holder.
                ViewHolder finalViewHolder = viewHolder;
                viewHolder.qtyText.setOnClickListener(new QtyInputListener(this, finalViewHolder));

                // discount info button...
                viewHolder.btnDiscountInfo.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {

                        // Promotions need a bound item with a non-empty item code and a non-null
                        // scheduleCode. A row shown from a placeholder without these does nothing.
                        if ((finalViewHolder.item != null) && (finalViewHolder.item.dispatchCode.length() != 0) && (finalViewHolder.item.scheduleCode != null)) {

                            // The quantity must first be above 0. For example, "0" shows the
                            // toast, and "3" opens the promotion screen with weightKg as quantity.
                            if (app.core.DeviceUtils.parseDoubleSafe(finalViewHolder.qtyText.getText().toString().trim()) > 0.0) {
                                showPromotions(
                                        finalViewHolder.item.orderCode, finalViewHolder.item.subCode,
                                        finalViewHolder.item.scheduleCode, finalViewHolder.codeText.getText().toString(),
                                        payCode, finalViewHolder.item.weightKg);
                            } else {
                                app.core.DeviceUtils.showToast(context, "Debes ingresar una cantidad primero");
                            }
                        }
                    }
                });

                // handler for manual changing of discounts
                viewHolder.discountEdit.setOnLongClickListener(new DiscountLongClickListener(this, finalViewHolder));

                // el codigo del impuesto queda oculto
                viewHolder.taxIdText.setVisibility(android.view.View.INVISIBLE);
                // se asigna una imagen por defecto
                viewHolder.itemImage.setImageResource(R.drawable.item_noimg);

                // handler para el boton mas
                viewHolder.btnPlus.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        try {
                            // The quantity field is disabled while an update is pending.
                            // applyQuantity re-enables it when it rejects the change, and
                            // QuantityUpdateRunnable does so once the update is saved.
                            finalViewHolder.qtyText.setFocusable(false);
                            finalViewHolder.qtyText.setEnabled(false);
                            double q = app.core.DeviceUtils.parseDoubleSafe(finalViewHolder.qtyText.getText().toString().trim());
                            // For example, a shown 3 becomes 4. Passing true makes the factor
                            // rounding in the update round up.
                            if (q >= 0.0) {
                                applyQuantity(ItemSearchAdapter.this, finalViewHolder, q + 1.0, true);
                            }
                        } catch (Exception ex) {
                            // Errors from parsing or applying are reported through
                            // ConfigMapper.showError.
                            ConfigMapper.showError(ex, new StringBuilder("Excepcion:"), context);
                        }
                    }
                });

                // handler para el boton menos
                viewHolder.btnMinus.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        finalViewHolder.qtyText.setFocusable(false);
                        finalViewHolder.qtyText.setEnabled(false);
                        double q = app.core.DeviceUtils.parseDoubleSafe(finalViewHolder.qtyText.getText().toString().trim());
                        // Minus works only above 0. For example, 5 becomes 4 and rounds down under
                        // a factor. At 0 no update is queued, so the field is re-enabled here.
                        if (q > 0.0) {
                            applyQuantity(ItemSearchAdapter.this, finalViewHolder, q - 1.0, false);
                        } else {
                            finalViewHolder.qtyText.setEnabled(true);
                            finalViewHolder.qtyText.setFocusable(true);
                        }
                    }
                });
                // Saved so a recycled view returns the same holder and its listeners.
                view.setTag(viewHolder);
            } else {
                // When view is null because no inflater was available, a fresh holder has no
                // views. The setText calls below then throw and are caught, and null is returned.
                viewHolder = (view != null) ? (ViewHolder) view.getTag() : new ViewHolder();
            }

            // presentacion del detalle...
            viewHolder.item = (TruckOrderDetail) getItem(position);

            viewHolder.codeText.setText(app.core.DeviceUtils.toStringSafe(viewHolder.item.dispatchCode));
            viewHolder.nameText.setText(app.core.DeviceUtils.toStringSafe(viewHolder.item.priorityCode));
            viewHolder.priceText.setText(app.core.DeviceUtils.toStringSafe(viewHolder.item.volumeM3));
            viewHolder.stockText.setText(app.core.DeviceUtils.toIntegerString(viewHolder.item.stock));
            // Warehouse stock is shown only when it is positive and differs from total stock. For
            // example, stock 10 and warehouse 4 shows both, while stock 4 and warehouse 4 hides
            // the warehouse line.
            if ((viewHolder.item.warehouseStock > 0) && (viewHolder.item.stock != viewHolder.item.warehouseStock)) {
                viewHolder.stockWarehouseLabel.setVisibility(android.view.View.VISIBLE);
                viewHolder.stockWarehouseText.setVisibility(android.view.View.VISIBLE);
                viewHolder.stockWarehouseText.setText(app.core.DeviceUtils.toIntegerString(viewHolder.item.warehouseStock));
            } else {
                viewHolder.stockWarehouseLabel.setVisibility(android.view.View.GONE);
                viewHolder.stockWarehouseText.setVisibility(android.view.View.GONE);
            }
            // weightKg holds the quantity already chosen for the item, so reopened rows show it.
            viewHolder.qtyText.setText(app.core.DeviceUtils.toIntegerString(viewHolder.item.weightKg));

            viewHolder.taxText.setText(String.format(java.util.Locale.US, "%.2f", viewHolder.item.tax));
            viewHolder.discountText.setText(String.format(java.util.Locale.US, "%.2f", viewHolder.item.freight));
            viewHolder.totalText.setText(String.format(java.util.Locale.US, "%.2f", viewHolder.item.insurance));
            viewHolder.taxIdText.setText(app.core.DeviceUtils.toStringSafe(viewHolder.item.driverName));
            // Set on every bind. The image loader compares it to detect that the view was
            // recycled, and applyQuantity uses it to index items.
            viewHolder.position = position;

            // feature information, if any
            if ((viewHolder.item.hwoCode != null) && (viewHolder.item.hwoCode.length() > 0)) {
                viewHolder.featureText.setVisibility(android.view.View.VISIBLE);
                viewHolder.featureText.setText(viewHolder.item.hwoCode);
            } else {
                viewHolder.featureText.setVisibility(android.view.View.GONE);
                viewHolder.featureText.setText("");
            }

            // el descuento manual solo se muestra si la regla tiene un minimo
            viewHolder.discountEdit.setVisibility(android.view.View.GONE);

            // With a rule minimum of 5, a stored discount of -1 shows 5, while a stored 8 shows 8.
            if ((discountRule != null) && (discountRule.minimum > 0.0)) {
                double val = viewHolder.item.storage;
                viewHolder.discountEdit.setVisibility(android.view.View.VISIBLE);
                // discounts already present are priorized, otherwise we set the minimum
                if (viewHolder.item.storage < 0.0) {
                    val = discountRule.minimum;
                }
                viewHolder.discountEdit.setText(app.core.DeviceUtils.toIntegerString(val));
            }

            // load asynchronously the item's image
            final ViewHolder taskHolder = viewHolder;
            // A new task is started for every bind, including rebinds of recycled views.
            new AsyncTask() {
                private ViewHolder asyncHolder;

                @Override
                protected Object doInBackground(Object... params) {

                    // The holder arrives through the execute arguments and is kept for
                    // onPostExecute.
                    asyncHolder = ((ViewHolder[]) params)[0];
                    Bitmap bm = null;
                    // Lowers the worker thread's priority so decoding competes less with the UI.
                    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                    try {
                        // The stored blob is used when it has more than 8 bytes. Otherwise the
                        // loader looks for a file in the app directory, named by TrackingHelper
                        // from the entity and item codes.
                        if ((asyncHolder.item.signature != null) && (asyncHolder.item.signature.length > 8)) {
                            bm = BitmapFactory.decodeByteArray(asyncHolder.item.signature, 0, asyncHolder.item.signature.length);
                            // Scaled to the placeholder's size measured in the constructor.
                            bm = Bitmap.createScaledBitmap(bm, imgWidth, imgHeight, true);
                        } else {
                            // buscar en almacenamiento local
                            String fileName = SyncManager.getAppDirPath(context) + File.separator + TrackingHelper.buildImageFileName(taskHolder.item.orderCode, taskHolder.item.dispatchCode);
                            File image = new File(fileName);
                            if (image.exists()) {
                                bm = BitmapFactory.decodeFile(fileName);
                                bm = Bitmap.createScaledBitmap(bm, imgWidth, imgHeight, true);
                            }
                        }
                    } catch (Exception ex) {
                    }
                    // Any decode or file error was swallowed above, so null here means the
                    // placeholder path.
                    return bm;
                }

                @Override
                protected void onPostExecute(Object result) {
                    Bitmap bm = (Bitmap) result;
                    // A cancelled task is treated like a missing image.
                    if (isCancelled()) {
                        bm = null;
                    }
                    super.onPostExecute(bm);
                    try {
                        // The image is applied only if the holder still shows the position this
                        // getView call was for. A recycled view now bound to another row is left
                        // alone.
                        if ((bm != null) && (asyncHolder.position == position)) {
                            asyncHolder.itemImage.setImageBitmap(bm);
                        } else if (asyncHolder.position == position) {
                            asyncHolder.itemImage.setImageResource(R.drawable.item_noimg);
                        }
                    } catch (Exception ex) {
                        // Any failure while applying falls back to the default image.
                        asyncHolder.itemImage.setImageResource(R.drawable.item_noimg);
                    }
                }
            }.execute(new ViewHolder[]{viewHolder});
            // request GC every 50 rows
            if ((position % 50) == 0) {
                // Runs for positions 0, 50, 100 and so on, each time such a row is bound.
                Runtime.getRuntime().gc();
            }
        } catch (Exception ex) {
            // Errors while binding are only printed; the view is still returned in whatever state
            // it reached.
            ex.printStackTrace();
        }
        return view;
    }

    /**
     * Changes a row's quantity only when WarehouseSaleDao counts no registered warehouse sales for
     * the item. For example, a count of 2 leaves the quantity untouched and just re-enables the
     * field that the plus/minus handlers disabled.
     */
    public static void applyQuantity(ItemSearchAdapter adapter, final ViewHolder holder, final double qty, final boolean increasing) {
        try {
            double registeredSales = WarehouseSaleDao.countWarehouseSales(
                    adapter.entityCode, adapter.branchCode, adapter.schemeCode, adapter.subCode,
                    adapter.items[holder.position].dispatchCode, adapter.db);
            if (registeredSales == 0) {
                // The cache is updated before the queued update runs, so a rebind in between
                // already shows the new quantity.
                adapter.items[holder.position].weightKg = qty;
                adapter.scheduleUpdate(holder, qty, increasing);
                ((android.app.Activity) adapter.context).setResult(Activity.RESULT_OK);
            } else {
                holder.qtyText.setEnabled(true);
                holder.qtyText.setFocusable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // No update will run on failure, so the field must be re-enabled here.
            holder.qtyText.setEnabled(true);
            holder.qtyText.setFocusable(true);
        }
    }

    /**
     * Opens the promotion screen for one item. Categories 1 to 3 are added only when non-empty; 4
     * to 7 are always put, even if null. Requires context to be facp_sales_item_search_Activity,
     * with request code 1, on whose result the search list is run again.
     */
    private void showPromotions(String orderCode, String subCode, String scheduleCode,
                                String itemCode, String paymentMethod, double quantity) {
        try {
            android.content.Intent i = new android.content.Intent(context, INVP_PROMOTIONActivity.class);
            i.putExtra("GENENT_CODE", orderCode);
            i.putExtra("INVITM_CODE", itemCode);
            i.putExtra("GENSUB_CODE", subCode);
            i.putExtra("SCHCON_CODE", scheduleCode);
            i.putExtra("FACPAY_CODE", paymentMethod);
            // When no entry is found, none of the seven category extras are added.
            ContactInfo ent = TrackingHelper.loadTask(context, orderCode, subCode, scheduleCode);

            if (ent != null) {
                if ((ent.category1Code != null) && (ent.category1Code.length() > 0)) {
                    i.putExtra("SCHCT1_CODE", ent.category1Code);
                }
                if ((ent.category2Code != null) && (ent.category2Code.length() > 0)) {
                    i.putExtra("SCHCT2_CODE", ent.category2Code);
                }
                if ((ent.category3Code != null) && (ent.category3Code.length() > 0)) {
                    i.putExtra("SCHCT3_CODE", ent.category3Code);
                }
                i.putExtra("SCHCT4_CODE", ent.category4Code);
                i.putExtra("SCHCT5_CODE", ent.category5Code);
                i.putExtra("SCHCT6_CODE", ent.category6Code);
                i.putExtra("SCHCT7_CODE", ent.category7Code);
            }
            i.putExtra("INVITM_QTY", quantity);
            ((facp_sales_item_search_Activity) context).startActivityForResult(i, 1);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, including the context not being facp_sales_item_search_Activity, shows
            // its message in an alert.
            app.core.DeviceUtils.showAlert(context, ex.getMessage(), context.getString(R.string.alertText));
        }
    }

    public final void scheduleUpdate(final ViewHolder holder, final double qty, final boolean increment) {
        try {
            if (timer != null) {
                // Cancelling drops any update the previous timer has not started yet, so quick
                // successive changes do not each queue their own task.
                timer.cancel();
            }
            timer = new Timer();
            // The task is handed over with a delay argument of 0. Its run only posts a
            // QuantityUpdateRunnable to the UI thread.
            SubItemAdapter.scheduleOnce(timer, new QuantityUpdateTask(this, holder, qty, increment), 0);
        } catch (Exception ex) {
        }
    }

}
