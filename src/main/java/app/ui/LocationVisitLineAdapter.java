/*
 * Shows contact locations as rows with line, management, location and contact names. The count is
 * taken from the array length once at construction. Rows reuse their views through a holder kept
 * in the tag. Binding errors are printed and shown to the user as an alert.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.sales.ContactLocation;

public final class LocationVisitLineAdapter extends BaseAdapter {
    public final ContactLocation[] items;
    public final Context context;
    public final int count;

    @Override public int getCount() {return count; }

    @Override public Object getItem(int position) {
        return items[position];
    }

    @Override public long getItemId(int position) {
        return 0;
    }

    public LocationVisitLineAdapter(Context context, ContactLocation[] items) {
        this.context = context;
        // A null array throws here, so the caller must pass an array, which may be empty.
        this.count = items.length;
        this.items = items;

    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        try {
            LocationVisitLineViewHolder viewHolder;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                viewHolder = new LocationVisitLineViewHolder();
                // If no inflater is returned, convertView stays null and the lookups below throw
                // into the catch.
                if (inflater != null) {
                    convertView = inflater.inflate(R.layout.schr_locman_vislin_row, null);
                }

                viewHolder.lineView = convertView.findViewById(R.id.schlin_name);
                viewHolder.managerView = convertView.findViewById(R.id.schman_name);
                viewHolder.locationView = convertView.findViewById(R.id.schloc_name);
                viewHolder.contractView = convertView.findViewById(R.id.schcon_name);
                // Both icons are looked up but not stored in the holder, so they are not changed
                // when a row is bound.
                ImageView iconAgent = convertView.findViewById(R.id.icon_agent);
                ImageView iconArrow = convertView.findViewById(R.id.icon_arrow);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (LocationVisitLineViewHolder) convertView.getTag();
            }

            ContactLocation item = items[i];

            // All four fields are reset on each bind, which clears any text left from the record a
            // recycled row showed before.
            viewHolder.managerView.setText(item.managementName);
            viewHolder.lineView.setText(item.lineName);
            viewHolder.locationView.setText(item.locationName);
            viewHolder.contractView.setText(item.contactName);

        } catch (Exception e) {
            e.printStackTrace();
            // The alert is shown for every failed row, so one bad record can raise an alert each
            // time it scrolls into view.
            DeviceUtils.showAlert(context, "Error en SqliteSCHR_VISDEV_Adapter ", "Error");
        }
        return convertView;
    }

    public static final class LocationVisitLineViewHolder {
        public TextView managerView;
        public TextView lineView;
        public TextView locationView;
        public TextView contractView;
    }
}
