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
 * The captures of one SKU: the capture time (INVBLN_TIME, which picks the row to delete) and its
 * serial.
 */
public final class BlindInvDetailAdapter extends BaseAdapter {
    public final Activity activity;
    public final ItemKey[] items;

    public BlindInvDetailAdapter(Activity activity, ItemKey[] items) {
        this.activity = activity;
        this.items = items;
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
            convertView = activity.getLayoutInflater().inflate(R.layout.invm_inventory_det_row, parent, false);
        }
        ItemKey item = items[position];
        ((TextView) convertView.findViewById(R.id.txtINVBLN_COUNT)).setText(String.format(Locale.US, "%d", item.time));
        ((TextView) convertView.findViewById(R.id.txtINVBLN_SERIE)).setText(DeviceUtils.toStringSafe(item.serial));
        return convertView;
    }
}
