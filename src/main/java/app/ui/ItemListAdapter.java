/*
 * Lists active, positively priced inventory items for one entity from the local SQLite database,
 * filtered by text, up to four category codes, stock and visit-type exclusions. The constructor
 * builds and runs a single query and keeps its cursor open. getItem turns cursor rows into
 * InventoryItem objects on demand and caches them. getView fills each row from those items with
 * price, discount, subtotal, tax, total and stock. Row images load on AsyncTasks, either decoded
 * from the stored blob or read from a file in the app directory, and are applied only if the
 * holder still shows the same position.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.INVR_ITEM_INFOActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.helpers.TrackingHelper;
import app.sales.InventoryItem;
import app.sync.SyncManager;
import app.dao.VisitorDao;

public final class ItemListAdapter extends BaseAdapter {

    public static final int ZERO = 0;

    public final static int VIEW_TYPE = 0;
    public final Context context;
    /**
     * Stays open for the adapter's life. getItem reads rows from it on demand and answers a closed
     * cursor with a placeholder item.
     */
    public final Cursor cursor;
    /**
     * Fixed from the query's row count. getCount returns it and the items cache is sized to it, so
     * later database changes are not reflected.
     */
    public final int count;
    /**
     * Per-position cache filled by getItem; a slot stays null until that row is read successfully.
     */
    public final InventoryItem[] items;
    public final String subCode;
    public final boolean hideImages;
    public final String branchCode;
    /**
     * Opened readable in the constructor and used again in getView for each row's tax rate lookup.
     */
    public SQLiteDatabase database;
    /**
     * Both image dimensions come from the placeholder drawable. Every decoded item image is scaled
     * to exactly this size, ignoring its own aspect ratio.
     */
    public int imageHeight;
    public int imageWidth;
    /**
     * Capped at 100 inside getView, which writes the capped value back to this field.
     */
    public double discountPercent;

    public ItemListAdapter(Context mContext, String genentCode, String textFilter, String categoryCode1,
                           String categoryCode2, String categoryCode3, String categoryCode4, boolean hideImages,
                           boolean showOnlyAvailable, double discountPercent, String schVisCode3, String schVisCode4) {

        context = mContext;
        this.hideImages = hideImages;
        this.discountPercent = discountPercent;

        AuroraDbHelper dbHandler = new AuroraDbHelper(context);
        database = dbHandler.getReadableDatabase();

        String filterQuery = "";
        List<String> filterArgs = new ArrayList<>();
        // The argument list must follow the order of the ? marks in the final SQL: entity code,
        // then the three text patterns, the category codes, and the two visit codes.
        filterArgs.add(String.valueOf(genentCode));
        // textFilter is dereferenced without a null check, unlike the category and visit codes, so
        // callers must pass at least an empty string.
        textFilter = textFilter.trim();

        if (textFilter.trim().length() > 0) {
            filterQuery = " AND (INVITM_NAME LIKE ? OR INVITM_CODE LIKE ? OR INVITM_FEATURE LIKE ?) ";
            // One pattern serves all three columns. For example, a filter of " abc " becomes %abc%
            // and matches any name, code or feature containing abc.
            String pattern = "%" + textFilter.trim() + "%";
            filterArgs.add(pattern);
            filterArgs.add(pattern);
            filterArgs.add(pattern);
        }

        // Null or blank category codes add no condition; each present one is trimmed before
        // binding.
        if (categoryCode1 != null && categoryCode1.trim().length() > 0) {
            filterQuery = filterQuery + " AND itm.INVCT1_CODE=? ";
            filterArgs.add(categoryCode1.trim());
        }

        if (categoryCode2 != null && categoryCode2.trim().length() > 0) {
            filterQuery = filterQuery + " AND itm.INVCT2_CODE=? ";
            filterArgs.add(categoryCode2.trim());
        }

        if (categoryCode3 != null && categoryCode3.trim().length() > 0) {
            filterQuery = filterQuery + " AND itm.INVCT3_CODE=? ";
            filterArgs.add(categoryCode3.trim());
        }

        if (categoryCode4 != null && categoryCode4.trim().length() > 0) {
            filterQuery = filterQuery + " AND itm.INVCT4_CODE=? ";
            filterArgs.add(categoryCode4.trim());
        }

        if (showOnlyAvailable) {
            // Inside this branch the ternary always yields 1, so the clause is INVITM_STK>=1,
            // written as a literal rather than a bound argument.
            filterQuery = filterQuery + " AND itm.INVITM_STK>=" +
                    (showOnlyAvailable ? 1 : 0) + " ";
        }

        // Excluye los items marcados como excluidos para este tipo de visita
        if (schVisCode3 != null && schVisCode3.length() > 0 && schVisCode4 != null && schVisCode4.length() > 0) {
            // Both visit codes must be non-empty for the exclusion to apply. Only exclusion rows
            // with state 'A' for this entity and item remove it.
            filterQuery = filterQuery + " AND itm.INVITM_CODE NOT IN (select INVITM_CODE " +
                    "from INVR_EXC_ITMVIS e where itm.GENENT_CODE=e.GENENT_CODE AND " +
                    "itm.INVITM_CODE=e.INVITM_CODE and SCHVC3_CODE=? and SCHVC4_CODE=?" +
                    " AND INVEIV_STATE='A' )";
            filterArgs.add(schVisCode3);
            filterArgs.add(schVisCode4);
        }
        // Added unconditionally, so items priced at zero or below never appear.
        filterQuery = filterQuery + " AND itm.INVITM_PRICE>0";

        // The image column is selected only when images are shown. getItem reads INVITM_IMG under
        // the same condition, so the two must change together.
        String imageColumn = (!hideImages) ? ",INVITM_IMG " : "";

        // Categories use left joins, so items without a matching category row still appear with
        // null category names.
        String sql = "SELECT GENENT_CODE,INVITM_CODE,INVITM_NAME,INVITM_PRICE,INVGTH_CODE," +
                "INVITM_STK,ct1.INVCT1_CODE,INVCT1_NAME,ct2.INVCT2_CODE,INVCT2_NAME,INVGTH_CODE," +
                "INVITM_PDSCTMX,INVITM_PDSCTMN,INVITM_FEATURE,0 AS INVIDO_NUMDOC,INVITM_BASEPACK " +
                imageColumn +
                " FROM INVM_ITEMS itm left join INVM_CAT1 ct1 on itm.INVCT1_CODE=ct1.INVCT1_CODE" +
                " left join INVM_CAT2 ct2 on itm.INVCT2_CODE=ct2.INVCT2_CODE " +
                " WHERE INVITM_STATE='A' AND itm.GENENT_CODE=? " + filterQuery +
                " ORDER BY INVITM_NAME ASC ";

        cursor = database.rawQuery(sql, filterArgs.toArray(new String[0]));
        count = cursor.getCount();

        items = new InventoryItem[count];

        SharedPreferences sharedPreferences = mContext.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
        // branchCode is simply the entity code passed in.
        branchCode = genentCode;
        // Read from the APP_DATA preferences with an empty-string default, and passed on by
        // openItemInfo.
        subCode = sharedPreferences.getString("GENSUB_CODE", "");

        Drawable imgDrawable = DeviceUtils.getDrawableCompat(mContext, R.drawable.item_noimg);

        imageHeight = imgDrawable.getIntrinsicHeight();
        imageWidth = imgDrawable.getIntrinsicWidth();

    }

    @Override
    public final int getCount() {
        return this.count;
    }

    @Override
    public final Object getItem(int position) {

        // Placeholder returned when the position has no cursor row. It is never cached, so a later
        // call tries the cursor again.
        InventoryItem item = new InventoryItem();
        item.name = "No encontrado";

        try {
            // A cached item is returned without moving the cursor. A position outside the array
            // throws here, and the catch returns the placeholder with the exception message as its
            // name.
            if (this.items[position] != null) {
                return this.items[position];
            }

            if (cursor.isClosed()) {
                item.name = "cursor cerrado";
                return item;
            }

            if (cursor.moveToPosition(position)) {

                item.genentCode = cursor.getString(cursor.getColumnIndex("GENENT_CODE"));
                item.itemCode = cursor.getString(cursor.getColumnIndex("INVITM_CODE"));
                item.name = cursor.getString(cursor.getColumnIndex("INVITM_NAME"));
                item.feature = cursor.getString(cursor.getColumnIndex("INVITM_FEATURE"));
                item.category1Code = cursor.getString(cursor.getColumnIndex("INVCT1_CODE"));
                item.category2Code = cursor.getString(cursor.getColumnIndex("INVCT2_CODE"));
                item.groupCode = cursor.getString(cursor.getColumnIndex("INVGTH_CODE"));
                item.price = cursor.getDouble(cursor.getColumnIndex("INVITM_PRICE"));
                item.stock = cursor.getDouble(cursor.getColumnIndex("INVITM_STK"));
                // INVITM_BASEPACK is stored in the item's discountAmount field.
                item.discountAmount = cursor.getDouble(cursor.getColumnIndex("INVITM_BASEPACK"));

                if (!hideImages) {
                    // A null blob leaves item.image null, which getView treats the same as a blob
                    // of eight bytes or fewer.
                    if (!cursor.isNull(cursor.getColumnIndex("INVITM_IMG")))
                        item.image = cursor.getBlob(cursor.getColumnIndex("INVITM_IMG"));
                }

                this.items[position] = item;

                return item;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The message becomes the row's displayed name, and the item is not cached.
            item.name = e.getMessage();
        }

        return item;
    }

    @Override
    @SuppressLint("InflateParams")
    public final View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        final ItemViewHolder itemViewHolder;

        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);

            // A recycled view brings its holder through the tag; a new view is inflated and its
            // holder built once. An exception here returns vi unbound, which is null for a new
            // row.
            if (convertView != null) {
                itemViewHolder = (ItemViewHolder) convertView.getTag();
            } else {
                itemViewHolder = new ItemViewHolder();

                vi = inflater.inflate(R.layout.invm_items_list_row, null);

                itemViewHolder.codeText = vi.findViewById(R.id.codigo_Item);
                itemViewHolder.nameText = vi.findViewById(R.id.nombreItem);
                itemViewHolder.featureText = vi.findViewById(R.id.featureItem);
                itemViewHolder.priceText = vi.findViewById(R.id.precioItem);
                itemViewHolder.discountText = vi.findViewById(R.id.discountPrice);
                itemViewHolder.subtotalText = vi.findViewById(R.id.subtotPrice);
                itemViewHolder.taxText = vi.findViewById(R.id.taxItemSale);
                itemViewHolder.totalText = vi.findViewById(R.id.totalItem);
                itemViewHolder.stockText = vi.findViewById(R.id.stockItem);
                itemViewHolder.detailButton = vi.findViewById(R.id.btnItemDetail);
                itemViewHolder.docsButton = vi.findViewById(R.id.btnItemDocs);

                itemViewHolder.position = position;
                vi.setTag(itemViewHolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return vi;
        }

        try {
            // Listeners are rebuilt on every bind so they hold the current holder. The kinds
            // passed are 2 for the detail button and 1 for the docs button.
            itemViewHolder.detailButton.setOnClickListener( new RowClickListener(this, itemViewHolder,
                    2));

            itemViewHolder.detailButton.setOnLongClickListener( new DetailLongClickListener(this,
                    itemViewHolder));

            itemViewHolder.docsButton.setOnLongClickListener( new SummaryLongClickListener(this, itemViewHolder));

            itemViewHolder.docsButton.setOnClickListener( new ItemActionListener(this, itemViewHolder,
                    1));

            // May be a placeholder item, in which case the row shows its default code, price and
            // stock.
            itemViewHolder.item = (InventoryItem) getItem(position);
            itemViewHolder.codeText.setText(DeviceUtils.toStringSafe(itemViewHolder.item.itemCode));
            itemViewHolder.nameText.setText(DeviceUtils.toStringSafe(itemViewHolder.item.name));

            itemViewHolder.priceText.setText(String.format(Locale.US , "%.2f",
                    itemViewHolder.item.price));

            // Values above 100 are capped, so for example a 150 percent discount yields a subtotal
            // of zero.
            if (discountPercent > 100) discountPercent = 100;

            if (discountPercent > 0) {
                itemViewHolder.discountText.setText(String.format(Locale.US, "%.2f",
                        (itemViewHolder.item.price * discountPercent) / 100));
            } else {
                itemViewHolder.discountText.setText(" 0");
            }

            double stockN = itemViewHolder.item.stock;
            int stockI = (int) stockN;

            // Whole stock prints without decimals and fractional stock with two, for example 3.0
            // as 3 and 2.5 as 2.50.
            if (stockN != stockI) {
                itemViewHolder.stockText.setText(String.format(Locale.US, "%.2f", stockN));
            } else {
                itemViewHolder.stockText.setText(DeviceUtils.toStringSafe(stockI));
            }

            // The tax rate is looked up by the item's group code on every bind, using the
            // adapter's open database.
            double taxRate = VisitorDao.getTaxRate(itemViewHolder.item.groupCode, database);

            double taxTotal = 0;

            // Tax applies to the discounted price. For price 200, discount 10 and tax rate 12:
            // discount 20.00, subtotal 180.00, tax 21.60 and total 201.60.
            taxTotal = ((itemViewHolder.item.price - (itemViewHolder.item.price *
                    discountPercent) / 100) * taxRate) / 100;

            itemViewHolder.taxText.setText(String.format(Locale.US, "%.2f", taxTotal));
            itemViewHolder.subtotalText.setText(String.format(Locale.US, "%.2f", itemViewHolder.item.price -
                    ((itemViewHolder.item.price * discountPercent) / 100)));

            itemViewHolder.totalText.setText(String.format(Locale.US, "%.2f",
                    (itemViewHolder.item.price - (itemViewHolder.item.price *
                            discountPercent) / 100) + taxTotal));


            // The placeholder is set first so a recycled row never keeps the previous item's
            // bitmap while a new one loads.
            itemViewHolder.detailButton.setImageResource(R.drawable.item_noimg);
            // This is the position the image tasks compare against when they finish.
            itemViewHolder.position = position;

            if (itemViewHolder.item.feature != null && itemViewHolder.item.feature.length() > 0) {
                itemViewHolder.featureText.setVisibility(View.VISIBLE);
                itemViewHolder.featureText.setText(itemViewHolder.item.feature);
            } else {
                itemViewHolder.featureText.setVisibility(View.GONE);
                itemViewHolder.featureText.setText("");
            }

            try {

                // This task and the next have complementary blob conditions, so when images are
                // shown exactly one of them runs for the row.
                if (!hideImages && itemViewHolder.item.image != null && itemViewHolder.item
                        .image.length > 8) {

                    new AsyncTask<ItemViewHolder, String, Bitmap>() {

                        ItemViewHolder holder;

                        @Override
                        protected Bitmap doInBackground(ItemViewHolder... v) {

                            holder = v[0];
                            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                            Bitmap bitmap = null;

                            try {

                                if (holder.item.image != null && holder.item.image.length > 8) {
                                    bitmap = BitmapFactory.decodeByteArray(
                                            holder.item.image, 0, holder.item.image.length);
                                    // If the blob cannot be decoded, decodeByteArray returns null
                                    // and createScaledBitmap then throws. The empty catch returns
                                    // a null bitmap, leaving the placeholder.
                                    bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight,
                                            true);

                                } else {
                                    // Image files live in the app directory under a name built
                                    // from the entity and item codes.
                                    String srcImagePath = SyncManager.getAppDirPath(context) +
                                            File.separator + TrackingHelper.buildImageFileName(holder.item
                                            .genentCode, holder.item.itemCode);
                                    File imageFile = new File(srcImagePath);

                                    if (imageFile.exists()) {
                                        bitmap = BitmapFactory.decodeFile(srcImagePath);
                                        bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight,
                                                true);
                                    }
                                }

                            } catch (Exception ex) {
                            }

                            return bitmap;
                        }

                        @Override
                        protected void onPostExecute(Bitmap bmp) {

                            super.onPostExecute(bmp);

                            // The captured holder may have been rebound to another row while
                            // decoding; the position check drops the bitmap in that case.
                            if (bmp != null && itemViewHolder.position == position) {
                                try {
                                    itemViewHolder.detailButton.setImageBitmap(bmp);
                                } catch (Exception e) {
                                }
                            }
                        }

                    }.execute(itemViewHolder);
                }

                if (!hideImages && (itemViewHolder.item.image == null || itemViewHolder.item
                        .image.length <= 8)) {

                    // Rows without a usable blob try only the image file; a missing file leaves
                    // the placeholder.
                    new AsyncTask<ItemViewHolder, String, Bitmap>() {

                        ItemViewHolder holder;

                        @Override
                        protected Bitmap doInBackground(ItemViewHolder... v) {

                            holder = v[0];
                            Bitmap bitmap = null;

                            try {

                                String srcImagePath = SyncManager.getAppDirPath(context) +
                                        File.separator + TrackingHelper.buildImageFileName(holder.item
                                        .genentCode, holder.item.itemCode);
                                File imageFile = new File(srcImagePath);

                                if (imageFile.exists()) {
                                    bitmap = BitmapFactory.decodeFile(srcImagePath);
                                    bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight,
                                            true);
                                }

                            } catch (Exception ex) {
                            }

                            return bitmap;
                        }

                        @Override
                        protected void onPostExecute(Bitmap bmp) {

                            super.onPostExecute(bmp);

                            if (bmp != null && itemViewHolder.position == position) {
                                try {
                                    itemViewHolder.detailButton.setImageBitmap(bmp);
                                } catch (Exception e) {
                                }
                            }
                        }

                    }.execute(itemViewHolder);

                } else {

                    // Reached when images are hidden or when a blob task was started; only the
                    // first case hides the detail button.
                    if (hideImages)  itemViewHolder.detailButton.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return vi;
    }

    @Override
    public final long getItemId(int position) {
        // Ids are row positions, matching the cursor order.
        return position;
    }

    /**
     * Starts INVR_ITEM_INFOActivity for the given entity and item with this adapter's subCode. A
     * failure to start is only printed.
     */
    public final void openItemInfo(String genEntCod, String itemCod) {
        try {
            Intent intent = new Intent(context, INVR_ITEM_INFOActivity.class);
            intent.putExtra("GENENT_CODE", genEntCod);
            intent.putExtra("GENSUB_CODE", subCode);
            intent.putExtra("INVITM_CODE", itemCod);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored as the row view's tag so recycled rows reuse their view lookups; item and position
     * describe the latest bind.
     */
    public static final class ItemViewHolder {

        public TextView codeText;
        public TextView nameText;
        public TextView featureText;
        public TextView priceText;
        public TextView discountText;
        public TextView subtotalText;
        public TextView taxText;
        public TextView totalText;
        public TextView stockText;
        public ImageButton detailButton;
        public ImageButton docsButton;
        public InventoryItem item;
        public int position;

    }

}
