/*
 * Lists code and value pairs for an inventory item, loading the whole FeatureValue array once in
 * the constructor through FeatureQueries.loadFeatures, which is given two sets of inventory codes.
 * The count is cached from the array length. getView binds each item's code and value, both passed
 * through DeviceUtils.toStringSafe, into a row whose ViewHolder is kept as the view tag.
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
import app.sales.FeatureQueries;
import app.sales.FeatureValue;

public final class FeatureAdapter extends BaseAdapter {
    public final Context context;
    /**
     * Stays 0 if loading throws or returns null, because reading the length then fails inside the
     * try and the list simply shows empty.
     */
    public int count = 0;
    public FeatureValue[] features = null;


    public FeatureAdapter(final Context context, final SQLiteDatabase db, final String invCode, final String invSubCode, final String invUdmCode, final boolean invHasCus, final String invCode2, String invSubCode2, String invUdmCode2) {
        this.context = context;
        try {
            this.features = FeatureQueries.loadFeatures(db, invCode, invSubCode, invUdmCode, invHasCus, invCode2, invSubCode2, invUdmCode2);
            this.count = this.features.length;
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Object getItem(final int position) {
        // For a position outside the array, the access throws inside the try and this empty
        // FeatureValue is returned instead.
        FeatureValue items = new FeatureValue();
        try {
            items = this.features[position];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, so ids only identify a row within the current array.
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        try {
            LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
            if (convertView == null) {
                holder = new ViewHolder();
                if (mInflater != null) {
                    convertView = mInflater.inflate(R.layout.invr_feature_row, null);
                    holder.code = (TextView) convertView.findViewById(R.id.invfea_code);
                    holder.value = (TextView) convertView.findViewById(R.id.invfea_value);
                    convertView.setTag(holder);
                }
            } else {
                // A recycled row carries the ViewHolder stored as its tag when it was first
                // inflated, so the lookups are skipped.
                holder = (ViewHolder) convertView.getTag();
            }
            FeatureValue item = (FeatureValue) getItem(position);
            holder.code.setText(DeviceUtils.toStringSafe(item.code));
            holder.value.setText(DeviceUtils.toStringSafe(item.value));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Caches the two labels so findViewById runs only once per inflated row.
     */
    public final static class ViewHolder {
        public TextView code, value;
    }
}
