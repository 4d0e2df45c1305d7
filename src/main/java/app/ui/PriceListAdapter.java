/*
 * Lists the active price lists that carry a positive price for one item under one entity code. All
 * rows are loaded once, in the constructor, into a PriceQuote array. Each row shows the price list
 * name and price, and the row whose code equals selectedPriceCode is drawn in yellow. items and
 * count are assigned together at the end of the constructor, so a query that fails before rows are
 * allocated leaves an empty list.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.sales.PriceQuote;

import java.util.Locale;

public final class PriceListAdapter extends BaseAdapter {

    public int      count    = 0;
    public PriceQuote[] items = null;
    public final Context context;
    public String selectedPriceCode;

    public PriceListAdapter(Context context, SQLiteDatabase db, String entityCode, String itemCode, String selectedPriceCode) {

        PriceQuote[] values;

        this.context           = context;
        this.selectedPriceCode = selectedPriceCode;

        values = new PriceQuote[0];

        // Joins item prices to items and to price lists. Rows must have state 'A' on all three
        // tables and a price above zero, match the two bound parameters, and are sorted by price
        // list name.
        String sql =
                "SELECT a.GENENT_CODE,a.INVPRL_CODE,a.INVITM_CODE,c.INVPRL_NAME,a.INVIPL_PRICE " +
                "FROM INVM_ITMPRL a " +
                "inner JOIN INVM_ITEMS b on a.GENENT_CODE=b.GENENT_CODE " +
                "AND a.INVITM_CODE=b.INVITM_CODE  " +
                "inner join INVM_PRCLST c on a.INVPRL_CODE=c.INVPRL_CODE " +
                "WHERE INVITM_STATE='A' " +
                "AND INVIPL_STATE='A' " +
                "AND INVPRL_STATE='A' " +
                "AND a.INVIPL_PRICE>0 " +
                "AND a.GENENT_CODE=? " +
                "AND a.INVITM_CODE=? " +
                "ORDER BY INVPRL_NAME ASC";

        try {

            // String.valueOf turns a null code into the text "null" instead of binding a null
            // value.
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(entityCode), String.valueOf(itemCode)});
            int    i  = cursor.getCount();

            // The array is sized from the row count before reading. If reading a column fails
            // after its PriceQuote is created, the exception text is stored as unit and shows up
            // as that row's list name.
            values = new PriceQuote[i];

            if (i > 0) {

                i = 0;

                while (cursor.moveToNext()) {

                    try {

                        values[i] = new PriceQuote();

                        DeviceUtils.toStringSafe(cursor.getString(0));
                        // Column 1 is the price list code used for highlighting, column 3 is its
                        // name, stored in unit, and column 4 is the price.
                        values[i]            .code          = DeviceUtils.toStringSafe(cursor.getString(1));
                        DeviceUtils.toStringSafe(cursor.getString(2));
                        values[i]            .unit          = DeviceUtils.toStringSafe(cursor.getString(3));
                        values[i]            .amount        = cursor.getDouble(4);
                    } catch( Exception e ) {
                        e.printStackTrace();
                        values[i].unit = e.toString();
                    }

                    i++;
                }
            }

            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        this.items = values;
        this.count  = values.length;
    }

    /**
     * A position out of range is caught and yields a new empty PriceQuote instead of throwing.
     */
    public Object getItem(int position) {

        PriceQuote price = new PriceQuote();

        try {
            price= this.items[position];
        } catch( Exception e ) {
            e.printStackTrace();
        }

        return price;
    }

    public long getItemId(int position) {
        return position;
    }

    public int getCount() {
        return this.count;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        PriceListViewHolder holder;

        View view = convertView;
        try {
            LayoutInflater mInflater;
            mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (view == null) {

                holder = new PriceListViewHolder();
                view = mInflater.inflate(R.layout.invm_itmprl_row, null);

                holder.priceListText = view.findViewById(R.id.PriceList);
                holder.priceText = view.findViewById(R.id.Price);
                view.setTag(holder);

            } else {
                holder = (PriceListViewHolder) view.getTag();
            }

            PriceQuote it = (PriceQuote) this.getItem(position);

            if (this.selectedPriceCode.compareTo(it.code) == 0) {
                holder.priceListText.setTextColor(android.graphics.Color.YELLOW);
            } else {
                holder.priceListText.setTextColor(android.graphics.Color.BLACK);
            }

            holder.priceListText.setText(DeviceUtils.toStringSafe(it.unit));
            // The price is formatted by DeviceUtils.formatTwoDecimals and shown with a leading
            // space.
            holder.priceText.setText(String.format(Locale.US," %s",
                    DeviceUtils.formatTwoDecimals(it.amount)));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;

    }

    public static final class PriceListViewHolder {
        public TextView priceListText;
        public TextView priceText;
    }
}
