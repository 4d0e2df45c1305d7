/*
 * Binds a list of TruckOrderDetail records to the rows of a discount screen. Each row shows price,
 * discount, tax and total, an optional suggested value and a nested list built by
 * PromoItemAdapter. Row views are cached in a DiscountViewHolder kept in the view tag and rebound
 * on every getView call, while an AsyncTask scales the item's signature bytes into a thumbnail off
 * the UI thread. Tapping the name or the check button goes through toggleSuggestion, which flips
 * sequence between 0 and 1 and saves it with ItemSalesDb.updateCheck. The suggest button applies
 * promotions with ItemSalesDb.applyItemPromotions, using the constructor's category, location, pay
 * mode and visit codes, then asks the hosting FACP_DSALES_DISCOUNTActivity to reload.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.FACP_DSALES_DISCOUNTActivity;
import com.syleza.aurorasfa.activities.INVR_ITEM_INFOActivity;

import app.codes.ConfigMapper;
import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.sales.ItemSalesDb;
import app.sales.TruckOrderDetail;

import java.util.ArrayList;
import java.util.Locale;

public final class DiscountItemAdapter extends BaseAdapter {

    /**
     * The constructor sets this from the list size, or 0 when the list is null, and getCount
     * returns it. A later change in the list's size is not seen unless this field is reassigned.
     */
    public int count;
    public final Context         context;
    public ArrayList<TruckOrderDetail> items;
    public final String category2Code;
    public final String payModeCode;
    public final String category1Code;
    public final String category4Code;
    public final String category5Code;
    public final String category6Code;
    public final String category7Code;
    public final String locationCode;
    public final String visitCode;
    /**
     * This is the intrinsic size of the item_noimg drawable. The background task scales decoded
     * signature bitmaps to exactly this width and height, so a thumbnail replaces the placeholder
     * at the same size.
     */
    public final int placeholderHeight;
    public final int placeholderWidth;
    /**
     * Static, so it is shared by every adapter instance. toggleSuggestion creates it on the first
     * check, on the alarm stream at volume 25, and reuses it for every later check.
     */
    private static ToneGenerator toneGenerator;

    /**
     * Per-row cache of the child views plus the bound item and position. The position lets an
     * async thumbnail task recognise that its row was recycled for another item before decoding
     * finished.
     */
    public static final class DiscountViewHolder {
        public TextView categoryText, codeText, nameText, priceText, discountText, taxText, totalText;
        public ImageButton searchButton, checkButton, suggestButton;
        public TextView suggestText, suggestLabel;
        public TruckOrderDetail item;
        public int position;
        public ListView bonifList;
    }

    /**
     * The placeholder drawable is read here, so context must be non-null and the resource must
     * resolve. Its intrinsic size is used to scale every thumbnail.
     */
    public DiscountItemAdapter(Context context, ArrayList<TruckOrderDetail> list, String payModeCode, String category1Code, String category2Code, String category4Code, String category5Code, String category6Code, String category7Code, String locationCode, String visitCode) {
        this.context = context;
        this.payModeCode = payModeCode;
        this.category1Code = category1Code;
        this.category2Code = category2Code;
        this.category4Code = category4Code;
        this.category5Code = category5Code;
        this.category6Code = category6Code;
        this.category7Code = category7Code;
        this.locationCode = locationCode;
        this.visitCode = visitCode;
        this.items = list;
        this.count = 0;
        // A null list gives count 0, so the list view asks getView for no rows and the null list
        // is never indexed.
        if( this.items != null )
            this.count = this.items.size();
        Drawable d = DeviceUtils.getDrawableCompat(context, R.drawable.item_noimg);
        this.placeholderHeight = d.getIntrinsicHeight();
        this.placeholderWidth = d.getIntrinsicWidth();
    }

    /**
     * Throws for a null list or a position out of range; getView calls this inside its try, so
     * such a failure only prints a stack trace.
     */
    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public int getCount() {
        return this.count;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        DiscountViewHolder holder;
        View view = convertView;
        try {

            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (view == null) {

                holder = new DiscountViewHolder();

                view = mInflater.inflate(R.layout.facp_item_sales_discount_row, null);

                holder.searchButton = view.findViewById(R.id.itemImgsearch);
                holder.checkButton  = view.findViewById(R.id.btnDsctInfo);
                holder.codeText     = view.findViewById(R.id.codeItemSale);
                holder.nameText     = view.findViewById(R.id.nameItemSale);
                holder.priceText    = view.findViewById(R.id.priceItemSale);
                holder.suggestButton= view.findViewById(R.id.btnDsctInfoSuggest);
                holder.discountText = view.findViewById(R.id.discountItemSale);
                holder.taxText      = view.findViewById(R.id.taxItemSale);
                holder.totalText    = view.findViewById(R.id.totalItemSale);
                holder.suggestText  = view.findViewById(R.id.discountItemSugest);
                holder.suggestLabel = view.findViewById(R.id.discountItemSugestLabel);
                holder.categoryText = view.findViewById(R.id.cat1ItemSale);
                holder.bonifList    = view.findViewById(R.id.bonifList);
                // Set here for new rows and again further down for recycled ones, so the holder
                // always records the row it was last bound to.
                holder.position     = position;
                view.setTag(holder);
            }
            else
                holder = (DiscountViewHolder)view.getTag();

            holder.item = (TruckOrderDetail)this.getItem(position);
            holder.codeText.setText(holder.item.dispatchCode);
            holder.nameText.setText(holder.item.priorityCode);
            // Locale.US keeps a dot as the decimal separator whatever the device locale is, and
            // every amount is shown with two decimals.
            holder.priceText.setText(String.format(Locale.US,"%.2f", holder.item.volumeM3));
            // When freight is non-zero, the storage value follows in parentheses with a percent
            // sign. For example, freight 5 and storage 10 give "5.00(10.00%)". When freight is 0,
            // a literal "0" is appended to the formatted amount instead.
            holder.discountText.setText(
                    String.format(Locale.US,"%.2f", holder.item.freight)+
                            ((holder.item.freight!=0)?
                                    "(" + String.format(Locale.US,"%.2f", holder.item.storage) + "%)":"0")
            );
            holder.taxText.setText(String.format(Locale.US,"%.2f", holder.item.tax));
            holder.totalText.setText(String.format(Locale.US,"%.2f", holder.item.insurance));

            // The plain check is set first because a recycled view may still show the green or red
            // icon of a previous item. Sequence 1 then selects green and 3 selects red; any other
            // value keeps the plain icon.
            holder.checkButton.setImageResource(R.drawable.btn_check);

            if( holder.item.sequence == 1){
                holder.checkButton.setImageResource(R.drawable.btn_check_green);
            }
            if( holder.item.sequence == 3){
                holder.checkButton.setImageResource(R.drawable.btn_check_red);
            }

            // Recorded before the thumbnail task starts. If a recycled view is bound to another
            // row, this value changes, so older tasks for the previous row drop their bitmaps.
            holder.position = position;
            // The placeholder is restored on every bind so a recycled row never shows the previous
            // item's thumbnail while the new one is decoding.
            holder.searchButton.setImageResource(R.drawable.item_noimg);
            holder.searchButton.setVisibility(View.VISIBLE);
            holder.categoryText.setText(holder.item.routeName);

            // The suggestion label, value and button appear only when fuelCost is positive. A zero
            // or negative value hides all three with GONE, so they take up no space in the row.
            if(holder.item.fuelCost > 0){
                holder.suggestLabel.setVisibility(View.VISIBLE);
                holder.suggestText.setVisibility(View.VISIBLE);
                holder.suggestButton.setVisibility(View.VISIBLE);
                holder.suggestText.setText(String.format(Locale.US, "%.2f", holder.item.fuelCost));
            }else{
                holder.suggestLabel.setVisibility(View.GONE);
                holder.suggestText.setVisibility(View.GONE);
                holder.suggestButton.setVisibility(View.GONE);
            }

            // Signatures of 8 bytes or fewer are not decoded, and the row keeps the placeholder
            // image.
            if (holder.item.signature != null)
                if (holder.item.signature.length > 8) {

                    // A new task is created on each bind. doInBackground decodes and scales the
                    // image off the UI thread, and onPostExecute runs on the UI thread to apply
                    // the result.
                    AsyncTask<DiscountViewHolder, Integer, Bitmap> task = new AsyncTask<DiscountViewHolder, Integer, Bitmap>() {

                        DiscountViewHolder bound;

                        @Override
                        protected Bitmap doInBackground(DiscountViewHolder... params) {

                            this.bound = params[0];
                            Bitmap bmp = null;

                            try {

                                byte[] bmpBytes = bound.item.signature;

                                // decodeByteArray returns null for bytes that are not a decodable
                                // image. createScaledBitmap then throws, and the catch turns that
                                // into a null result, so the image is left unchanged.
                                Bitmap tmpBmp = BitmapFactory.decodeByteArray(bmpBytes, 0, bmpBytes.length);

                                bmp = Bitmap.createScaledBitmap(tmpBmp, placeholderWidth, placeholderHeight, true);
                            } catch (Exception ignored) {
                            }

                            return bmp;
                        }

                        protected void onPostExecute(Bitmap bmp) {

                            super.onPostExecute(bmp);

                            if (bmp != null) {
                                try {
                                    // Here position is the getView argument captured when the task
                                    // was created. If the holder has since been rebound to a
                                    // different row, the bitmap is dropped rather than shown on
                                    // the wrong item.
                                    if (bound.position == position) {
                                        bound.searchButton.setImageBitmap(bmp);
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    };

                    task.execute(holder);
                }

            // The listeners below are replaced on every bind and read rowHolder.item only when
            // clicked, so they always act on the item the row shows at that moment.
            final DiscountViewHolder rowHolder = holder;

            holder.searchButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    // Mostrar la informacion del item
                    try {
                        // The item info screen is keyed by the item's orderCode, subCode and
                        // scheduleCode. The item code is read back from the displayed code text,
                        // which holds dispatchCode.
                        String entityCode = rowHolder.item.orderCode;
                        String subsidiaryCode = rowHolder.item.subCode;
                        String contactCode = rowHolder.item.scheduleCode;
                        String itemCode = rowHolder.codeText.getText().toString();
                        // Instanciamos el proximo activity
                        Intent intent = new Intent(context, INVR_ITEM_INFOActivity.class);
                        // Enviamos los parametros
                        intent.putExtra("GENENT_CODE", entityCode);
                        intent.putExtra("GENSUB_CODE", subsidiaryCode);
                        intent.putExtra("SCHCON_CODE", contactCode);
                        intent.putExtra("INVITM_CODE", itemCode);
                        context.startActivity(intent); // me lleva a otro activity
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            /**
             * Evento al dar tap en boton "Suggest"
             */
            holder.suggestButton.setOnClickListener(new android.view.View.OnClickListener(){

                @Override
                public void onClick(android.view.View view) {
                    try{
                        // A new helper and database are opened for each tap and closed right after
                        // the promotion call. Any failure is reported to the user through
                        // ConfigMapper.showError.
                        SQLiteOpenHelper dbHelper = new AuroraDbHelper(context);
                        SQLiteDatabase db = dbHelper.getReadableDatabase();
                        // Passes the row's codes, weightKg, fuelCost (the value shown as the
                        // suggestion) and volumeM3, together with the adapter-wide category,
                        // location, pay mode and visit codes. The trailing null, -1 and true
                        // arguments are fixed for this call.
                        ItemSalesDb.applyItemPromotions(
                                rowHolder.item.orderCode,
                                rowHolder.item.subCode,
                                rowHolder.item.scheduleCode,
                                rowHolder.item.dispatchCode,
                                rowHolder.item.weightKg,
                                category2Code,
                                locationCode,
                                payModeCode,
                                rowHolder.item.fuelCost,
                                rowHolder.item.volumeM3,
                                visitCode,
                                db,
                                rowHolder.item,
                                null,
                                category1Code,
                                category4Code,
                                category5Code,
                                category6Code,
                                category7Code,
                                null,
                                -1,
                                -1,
                                null,
                                true
                        );
                        // The reload that follows casts the context to
                        // FACP_DSALES_DISCOUNTActivity. This adapter must therefore be built with
                        // that activity as its context; otherwise the cast fails and the error is
                        // shown.
                        db.close();
                        dbHelper.close();

                        ((FACP_DSALES_DISCOUNTActivity)context).reloadItems();

                    }catch (Exception e){
                        ConfigMapper.showError(e, new StringBuilder("Error al Grabar descuento sugerido:"), context);
                    }

                }
            });

            /**
             * Evento al nombre de item, para marcar/desmarcar
             */

            holder.nameText.setOnClickListener(new android.view.View.OnClickListener(){

                @Override
                public void onClick(android.view.View view) {

                    // The name and the check button both call toggleSuggestion, so tapping either
                    // one flips the same saved state and icon.
                    toggleSuggestion(DiscountItemAdapter.this, rowHolder);

                }
            });

            /**
             * Evento boton marca check, para marcar/desmarcar
             */

            holder.checkButton.setOnClickListener(new android.view.View.OnClickListener(){

                @Override
                public void onClick(android.view.View view) {

                    toggleSuggestion(DiscountItemAdapter.this, rowHolder);

                }
            });

            // Bind boni/promo adapter to bonus row
            holder.bonifList.setVisibility(View.VISIBLE);

            // The nested list is made visible before this point so that a row hidden by an earlier
            // bind can show again. A fresh PromoItemAdapter is built from the item's codes, and
            // the list stays visible only if that adapter reports at least one entry.
            PromoItemAdapter bonifAdapter = new PromoItemAdapter(context,
                    holder.item.orderCode,
                    holder.item.subCode,
                    visitCode,
                    holder.item.scheduleCode,
                    holder.item.dispatchCode);

            if( bonifAdapter.count > 0) {
                holder.bonifList.setAdapter(bonifAdapter);
            } else {
                holder.bonifList.setVisibility(View.GONE);
            }

            // Tapping any promotion entry opens a dialog containing a WebView with a fixed page
            // and an Okay button that just dismisses it.
            holder.bonifList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int itemPosition, long id) {

                    WebView webView = new WebView(context);
                    webView.loadUrl("http://www.google.com/");
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setView(webView);
                    dialog.setPositiveButton("Okay", null);
                    dialog.show();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Sets sequence to 0 when it is 1 and to 1 for any other value, so an item marked red (3)
     * becomes checked on its first tap. The new value is written with ItemSalesDb.updateCheck
     * before the icon changes. If the write throws, the in-memory sequence is already flipped but
     * the icon keeps its old look.
     */
    public static void toggleSuggestion(DiscountItemAdapter adapter, DiscountViewHolder holder) {

        SQLiteOpenHelper dbHelper;
        SQLiteDatabase db;

        try{

            dbHelper = new AuroraDbHelper(adapter.context);
            db = dbHelper.getReadableDatabase();

            if(holder.item.sequence == 1){
                holder.item.sequence = 0;
            }else{
                holder.item.sequence = 1;
            }

            ItemSalesDb.updateCheck(holder.item.orderCode,holder.item.subCode,holder.item.scheduleCode,holder.item.dispatchCode,holder.item.sequence,db);

            db.close();
            dbHelper.close();

            // Checking shows the green icon and plays a short tone; unchecking silently restores
            // the plain icon.
            if( holder.item.sequence == 1)
            {
                // Mostrar un check
                holder.checkButton.setVisibility(View.VISIBLE);
                holder.checkButton.setImageResource(R.drawable.btn_check_green);
                if (toneGenerator == null)
                    toneGenerator = new ToneGenerator(AudioManager.STREAM_ALARM, 25);
                // The second argument is a duration in milliseconds, so the tone stops on its own
                // after 100 ms.
                toneGenerator.startTone(ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK, 100);
            }
            else
            {
                // Quitar check
                holder.checkButton.setImageResource(R.drawable.btn_check);
            }

        }catch (Exception e){
            // Failures while opening the database or writing the check are shown to the user with
            // the adapter's context.
            ConfigMapper.showError(e, new StringBuilder("Error al Grabar descuento sugerido:"), adapter.context);
        }

    }
}
