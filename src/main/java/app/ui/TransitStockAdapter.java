/*
 * Lists the in-transit stock of one item. The constructor queries the transit table once for
 * active rows of an entity and item, ordered by arrival date, and copies each row into a
 * PriceRecord whose fields hold the order number, quantity and arrival date. getView then shows
 * one record per row through TransitRowHolder, cutting the date text to ten characters. Query
 * failures and lookups outside the array are printed and absorbed, leaving an empty list or a
 * blank record.
 */
package app.ui;

import static app.core.DeviceUtils.parseSoapDouble;
import static app.core.DeviceUtils.toStringSafe;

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

import java.util.Locale;

import app.sales.PriceRecord;

public final class TransitStockAdapter extends BaseAdapter {
    public final Context context;
    public PriceRecord[] transits;
    /**
     * Final and fixed once the query ends: 0 when no rows matched or the query failed.
     */
    public final int count;

    public static final class TransitRowHolder {
        public TextView dateText;
        public TextView orderText;
        public TextView quantityText;
    }

    public TransitStockAdapter(final Context ctx, final SQLiteDatabase db, final String entityCode, final String itemCode) {
        context = ctx;
        PriceRecord[] records = null;
        try {
            // Only rows in state 'A' are read, and the ORDER BY makes the array follow arrival
            // order.
            final String sql = "SELECT * FROM INVR_ITMTRANSIT stk WHERE  stk.GENENT_CODE = ? "
                    + "and stk.INVITM_CODE = ?"
                    + " and stk.INVITT_STATE = 'A' order by INVITT_DATEARRI";
            final Cursor res = db.rawQuery(sql, new String[]{entityCode, itemCode});
            final int n = res.getCount();
            // With no rows the array stays null instead of empty; the count below handles both
            // cases.
            if (n > 0) {
                records = new PriceRecord[n];
                int i = 0;
                while (res.moveToNext()) {
                    records[i] = new PriceRecord();
                    toStringSafe(res.getString(res.getColumnIndex("GENENT_CODE")));
                    toStringSafe(res.getString(res.getColumnIndex("INVITM_CODE")));
                    // The PriceRecord fields are reused: label carries the order, amount the
                    // quantity and code the arrival date.
                    records[i].label = toStringSafe(res.getString(res.getColumnIndex("INVITT_ORDER")));
                    toStringSafe(res.getString(res.getColumnIndex("INVITT_STATE")));
                    records[i].amount = parseSoapDouble(res.getDouble(res.getColumnIndex("INVITT_QUANTITY")));
                    records[i].code = toStringSafe(res.getString(res.getColumnIndex("INVITT_DATEARRI")));
                    i++;
                }
            }
            res.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        transits = records;
        count = transits == null ? 0 : transits.length;
    }

    public int getCount() {
        return this.count;
    }

    /**
     * A null array or an out-of-range position yields a new empty PriceRecord instead of an
     * exception.
     */
    public Object getItem(final int position) {
        var record = new PriceRecord();
        try {
            record = transits[position];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return record;
    }

    public long getItemId(final int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View view, final ViewGroup parent) {

        try {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            TransitRowHolder holder;
            if (view == null) {
                holder = new TransitRowHolder();

                view = inflater.inflate(R.layout.invr_itmtransit_row, null);
                holder.dateText = view.findViewById(R.id.nombreItem);
                holder.orderText = view.findViewById(R.id.lblnumDoc);
                holder.quantityText = view.findViewById(R.id.stockItem);

                view.setTag(holder);
            } else {
                holder = (TransitRowHolder) view.getTag();
            }

            final PriceRecord record = (PriceRecord) getItem(position);

            String text = toStringSafe(record.code);
            // Keeps only the first ten characters, so a 19-character value shows its leading 10;
            // shorter text is left as it is.
            if (text.length() > 10)
                text = text.substring(0, 10);
            holder.dateText.setText(text);
            // The quantity is prefixed with a space and formatted through toStringSafe.
            holder.quantityText.setText(String.format(Locale.US, " %s", toStringSafe(record.amount)));
            holder.orderText.setText(toStringSafe(record.label));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
