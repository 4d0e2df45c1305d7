/*
 * Lists schedule entries, one row per ScheduleEntry, showing its line, manager, group and contact
 * names. The caller supplies the array, and the constructor reads its length at once, so the array
 * must not be null. Rows are recycled through a ViewHolder kept as the view tag, and any error
 * while binding is printed and also shown to the user in an alert.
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
import app.sales.ScheduleEntry;

public final class VislinAdapter
        extends BaseAdapter {

    public final int count;
    public final Context context;
    public final ScheduleEntry[] items;

    public VislinAdapter(final Context context, final ScheduleEntry[] mItems) {
        // The count is fixed from the array length at construction and is not recalculated
        // afterwards.
        this.count = mItems.length;
        this.context = context;
        this.items = mItems;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Object getItem(final int position) {
        return this.items[position];
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        try {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
            if (convertView == null) {
                viewHolder = new ViewHolder();
                if (layoutInflater != null) {
                    convertView = layoutInflater.inflate(R.layout.schr_grpman_vislin_row, null);
                }
                // These lookups run only for a newly inflated row; reused rows get their labels
                // from the tag instead.
                viewHolder.linName = (TextView) convertView.findViewById(R.id.schlin_name);
                viewHolder.manName = (TextView) convertView.findViewById(R.id.schman_name);
                viewHolder.grpName = (TextView) convertView.findViewById(R.id.schgrp_name);
                viewHolder.conName = (TextView) convertView.findViewById(R.id.schcon_name);
                ImageView agent = (ImageView) convertView.findViewById(R.id.icon_agent);
                ImageView arrow = (ImageView) convertView.findViewById(R.id.icon_arrow);
                // Storing the holder as the tag lets recycled rows skip the lookups above.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The position indexes the array directly and relies on getCount for its range.
            ScheduleEntry item = this.items[position];
            viewHolder.manName.setText(item.managerName);
            viewHolder.linName.setText(item.lineName);
            viewHolder.grpName.setText(item.groupName);
            viewHolder.conName.setText(item.contactName);
        } catch (Exception e1) {
            e1.printStackTrace();
            // Each failed bind opens its own alert, besides printing the stack trace.
            DeviceUtils.showAlert(this.context, "Error en SqliteSCHR_VISDEV_Adapter ", "Error");
        }

        return convertView;
    }

    public static final class ViewHolder {
        public TextView linName;
        public TextView manName, grpName, conName;
    }
}
