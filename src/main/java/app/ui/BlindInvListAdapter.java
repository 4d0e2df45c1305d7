package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import java.util.Locale;

import app.core.DeviceUtils;
import app.sales.ItemKey;

/**
 * The blind inventory of one date, one row per SKU with its total count.
 */
public class BlindInvListAdapter extends BaseAdapter {
    public final Activity activity;
    public final ItemKey[] items;
    private final int rowLayout;

    public BlindInvListAdapter(Activity activity, ItemKey[] items) {
        this(activity, items, R.layout.invm_inventory_list_row);
    }

    protected BlindInvListAdapter(Activity activity, ItemKey[] items, int rowLayout) {
        this.activity = activity;
        this.items = items;
        this.rowLayout = rowLayout;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(rowLayout, parent, false);
        }
        bind(convertView, items[position]);
        return convertView;
    }

    /** Shows the SKU and its total count. */
    protected void bind(View row, ItemKey item) {
        ((TextView) row.findViewById(R.id.txtINVBLN_SKU)).setText(DeviceUtils.toStringSafe(item.sku));
        ((TextView) row.findViewById(R.id.txtINVBLN_COUNT)).setText(String.format(Locale.US, "%d", item.count));
    }
}
