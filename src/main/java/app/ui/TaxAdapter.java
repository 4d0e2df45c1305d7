/*
 * Lists the taxes that SqlQueryHelper.loadTaxes returns for one branch code, loaded once in the
 * constructor from the caller's database. The adapter does not close that database. Each
 * BalanceLine is shown as code, name and amount in an invm_tax_row view, recycled through a holder
 * kept in the view tag.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.queries.SqlQueryHelper;
import app.sales.BalanceLine;

public final class TaxAdapter extends BaseAdapter {
    public int count;
    public BalanceLine[] items = null;
    public final Context context;

    public static final class TaxViewHolder {
        public TextView codeView;
        public TextView nameView;
        public TextView valueView;
    }

    public TaxAdapter(Context context, SQLiteDatabase db, String branchCode) {
        this.context = context;
        try {
            this.items = SqlQueryHelper.loadTaxes(db, branchCode);
            // If loading throws, or returns null so that length throws, count is set to 0 and
            // items stays null. The list is then empty, and getItem is never asked for a row.
            this.count = this.items.length;
        } catch (Exception e) {
            e.printStackTrace();
            this.count = 0;
        }
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Object getItem(int i) {
        // An out-of-range index returns an empty BalanceLine instead of throwing.
        BalanceLine empty = new BalanceLine();
        try {
            return this.items[i];
        } catch (Exception e) {
            e.printStackTrace();
            return empty;
        }
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the row position.
        return (long) i;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int i, View view, ViewGroup viewGroup) {
        TaxViewHolder viewHolder;
        try {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
            if (view == null) {
                viewHolder = new TaxViewHolder();
                // With no inflater, view and the holder's fields stay null; the setText below then
                // throws into the catch, which returns that null view.
                if (inflater != null) {
                    view = inflater.inflate(R.layout.invm_tax_row, null);
                    viewHolder.codeView = (TextView) view.findViewById(R.id.invtax_code);
                    viewHolder.nameView = (TextView) view.findViewById(R.id.invtax_name);
                    viewHolder.valueView = (TextView) view.findViewById(R.id.invtax_value);
                    view.setTag(viewHolder);
                }
            } else {
                viewHolder = (TaxViewHolder) view.getTag();
            }
            BalanceLine entry = (BalanceLine) getItem(i);
            viewHolder.codeView.setText(DeviceUtils.toStringSafe(entry.label));
            viewHolder.nameView.setText(DeviceUtils.toStringSafe(entry.detail));
            // The amount is boxed as a Double and converted to text by toStringSafe.
            viewHolder.valueView.setText(DeviceUtils.toStringSafe(Double.valueOf(entry.amount)));
            return view;
        } catch (Exception e) {
            e.printStackTrace();
            return view;
        }
    }
}
