/*
 * Shows promotion lines from a TruckRecord array and marks which ones already match a promotion
 * item. It is built with the records and five codes (company, fallback, branch, zone, channel).
 * getView binds the numeric fields of each record, opens the database to fill in a wildcard item
 * and to look up the matching promotion item, then closes it. It hooks the row's arrow to
 * MultiActionClickListener, which gets this adapter and the row holder. Records may be changed in
 * place while they are shown.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import java.util.Locale;

import app.database.AuroraDbHelper;
import app.listeners.MultiActionClickListener;
import app.sales.ItemQuery;
import app.sales.PromoItemDao;
import app.sales.StockRecord;
import app.sales.TruckRecord;

public final class InvoicePromotionAdapter extends BaseAdapter {

    public static final int ZERO_TYPE = 0x00;

    public final TruckRecord[] items;
    public final int count;
    public final Context context;

    public final String companyCode;
    public final String branchCode;
    public final String fallbackCode;
    public final String channelCode;
    public final String zoneCode;

    @Override
    public int getCount()
    {
        return count;
    }

    @Override public Object getItem(int position) {
        return items[position];
    }

    @Override public long getItemId(int position) {
        return 0;
    }

    public InvoicePromotionAdapter(Context context, TruckRecord[] items, String companyCode, String fallbackCode, String branchCode, String zoneCode, String channelCode) {
        this.context = context;
        this.items = items;
        // A null array gives a count of 0, so the list shows no rows.
        this.count = this.items != null ? items.length : 0;
        this.companyCode = companyCode;
        this.fallbackCode = fallbackCode;
        this.branchCode = branchCode;
        this.zoneCode = zoneCode;
        this.channelCode = channelCode;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        InvoicePromotionViewHolder viewHolder;

        try
        {
                // A new holder is made on every call but is replaced by the row's tagged holder
                // when a view is recycled.
                viewHolder = new InvoicePromotionViewHolder();

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.invm_dprom_esc_row, null);

                    viewHolder.typeIcon = convertView.findViewById(R.id.ImgINVITP_CODE);
                    viewHolder.entityView = convertView.findViewById(R.id.txtGENENT_CODE);
                    viewHolder.headerIdView = convertView.findViewById(R.id.txtINVHPR_ID);

                    viewHolder.lineView = convertView.findViewById(R.id.txtINVDPR_LINE);
                    viewHolder.detailLineView = convertView.findViewById(R.id.txtINVDPE_LINE);

                    viewHolder.sinceView = convertView.findViewById(R.id.txtINVDPE_SINCE);
                    viewHolder.untilView = convertView.findViewById(R.id.txtINVDPE_UNTIL);


                    viewHolder.familyView = convertView.findViewById(R.id.txtINVFAM_CODE);
                    viewHolder.subfamilyView = convertView.findViewById(R.id.txtINVSFA_CODE);

                    viewHolder.bonusQtyView = convertView.findViewById(R.id.txtINVDPE_BONQTY);
                    viewHolder.bonusItemView = convertView.findViewById(R.id.txtINVDPE_BONITM);

                    viewHolder.itemNameView = convertView.findViewById(R.id.txtINVITM_NAME);
                    viewHolder.orderView = convertView.findViewById(R.id.txtFACDIP_ORDER);
                    viewHolder.arrowView = convertView.findViewById(R.id.Arrow);

                    convertView.setTag(viewHolder);

                } else {
                    viewHolder = (InvoicePromotionViewHolder) convertView.getTag();
                }

                viewHolder.item = items[i];

                // The holder keeps the record so the arrow's listener can reach the record for
                // this row.
                viewHolder.entityView.setText(viewHolder.item.code);

                // Numbers are formatted with Locale.US so digits do not depend on the device
                // locale.
                viewHolder.headerIdView.setText(String.format(Locale.US, "%d", viewHolder.item.checkValue));

                viewHolder.lineView.setText(String.format(Locale.US, "%d", viewHolder.item.checkDay));
                viewHolder.detailLineView.setText(String.format(Locale.US, "%d", viewHolder.item.checkMonth));

                viewHolder.sinceView.setText(String.format(Locale.US, "%s", (Object) null));
                viewHolder.untilView.setText(String.format(Locale.US, "%s", (Object) null));

                viewHolder.familyView.setText(null);
                viewHolder.subfamilyView.setText(null);

                viewHolder.bonusQtyView.setText(String.format(Locale.US, "%d", viewHolder.item.checkTotal));


                // The database is opened once per bound row and closed in the finally below, even
                // when the lookup throws.
                AuroraDbHelper dbHelper = new AuroraDbHelper(context);
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                StockRecord item;
                try {

                // A plate of "%" is replaced with fallbackCode and its item name. The record
                // itself is changed, so later binds of the same record skip this lookup.
                if( viewHolder.item.plate.compareTo("%") == 0 ) {
                    String itmName = ItemQuery.getItemName(companyCode, fallbackCode, db);
                    viewHolder.item.plate = fallbackCode;
                    viewHolder.item.name = itmName;
                }

                viewHolder.bonusItemView.setText(viewHolder.item.plate);
                viewHolder.itemNameView.setText(viewHolder.item.name);

                // The lookup uses the adapter's codes plus the record's checkValue, checkDay and
                // checkMonth, the same three values shown in the header and line fields.
                item = PromoItemDao.findItem(db,companyCode,branchCode,channelCode,zoneCode,-1,"A",fallbackCode,
                        viewHolder.item.checkValue,
                        viewHolder.item.checkDay,
                        viewHolder.item.checkMonth);
                } finally {
                    db.close();
                    dbHelper.close();
                }

                // A match shows the green icon and the matched quantity; no match shows the gray
                // icon and 0.
                if( item != null )
                {
                    viewHolder.typeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_menu_checkbox_marked_circle_outline_green));
                    viewHolder.orderView.setText(String.format(Locale.US, "%d", item.quantity));
                }
                else{
                    viewHolder.typeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_menu_checkbox_marked_circle_outline_gray));
                    viewHolder.orderView.setText(String.format(Locale.US, "%d", 0));
                }

                // A new listener is attached on every bind so a recycled row acts on its current
                // holder and record.
                viewHolder.arrowView.setOnClickListener(new MultiActionClickListener(this,viewHolder,3));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Caches the row's views and the record it shows, and is stored as the row view's tag.
     */
    public static final class InvoicePromotionViewHolder {

        public TextView entityView;

        public TextView headerIdView;
        public TextView lineView;
        public TextView detailLineView;

        public TextView familyView;
        public TextView subfamilyView;

        public TextView sinceView;
        public TextView untilView;

        public TextView bonusQtyView;
        public TextView bonusItemView;
        public TextView itemNameView;

        public TextView orderView;

        public ImageView typeIcon;
        public ImageView arrowView;

        public TruckRecord  item;

    }
}
