/*
 * Shows a caller-supplied array of sales orders, binding each through a SalesRowHolder with its
 * sequence, date, total, item count and a cloud icon for the sync state. The array and its length
 * are taken once in the constructor, and an empty array makes the constructor show an alert
 * straight away.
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
import app.sales.TruckOrderParcel;

import java.util.Locale;

public final class SalesHistoryAdapter extends BaseAdapter {

    public final Context context;
    public final TruckOrderParcel[] orders;
    /**
     * Copy of orders.length taken in the constructor; getCount returns it and nothing updates it
     * later.
     */
    public int itemCount = 0;

    public SalesHistoryAdapter(Context ctx, TruckOrderParcel[] items) {
        context = ctx;
        itemCount = items.length;
        orders = items;

        // The alert is raised by the constructor itself, before the adapter is attached to any
        // list.
        if (itemCount == 0) {
            DeviceUtils.showAlert(context, "No se registran pedidos guardados del cliente", "Pedidos");
        }
    }

    public static final class SalesRowHolder {
        public TextView sequenceText;
        public TextView dateText;
        public TextView totalText;
        public TextView countText;
        public ImageView stateIcon;
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0, so callers must rely on position.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return orders[position];
    }

    // create a new View for each item referenced by the Adapter
    @Override
    public View getView(int position, View convertView, ViewGroup vg) {
        View view = convertView;
        SalesRowHolder holder;

        try {
            // Widget lookups run once per inflated view; recycled views get their holder back
            // through the tag.
            if (convertView == null) {
                holder = new SalesRowHolder();
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_facp_hsales_row, null);

                holder.sequenceText = (TextView) view.findViewById(R.id.FACSEQ_SEQUENCY);
                holder.dateText = (TextView) view.findViewById(R.id.FACHSA_DATE);
                holder.totalText = (TextView) view.findViewById(R.id.FACHSA_TOTAL);
                holder.countText = (TextView) view.findViewById(R.id.FACHSA_COUNT);
                holder.stateIcon = (ImageView) view.findViewById(R.id.ImgFACHSA_STATE);
                view.setTag(holder);
            } else {
                holder = (SalesRowHolder) view.getTag();
            }

            TruckOrderParcel order = orders[position];
            holder.sequenceText.setText(DeviceUtils.toStringSafe(order.sequence));
            holder.dateText.setText(DeviceUtils.toStringSafe(order.plateNumber));
            // The total gets two decimals with Locale.US, so 12.5 shows as "12.50" with a dot
            // whatever the device locale.
            holder.totalText.setText(String.format(Locale.US, "%.2f", order.weight));
            holder.countText.setText(DeviceUtils.toStringSafe(order.itemCount));
            holder.stateIcon.setVisibility(View.VISIBLE);
            // driverName carries the sync state here; only "S" shows the cloud-up icon.
            String pState = DeviceUtils.toStringSafe(order.driverName);
            if (pState.equals("S")) {
                holder.stateIcon.setImageResource(R.drawable.ic_menu_cloud_up);
            } else {
                holder.stateIcon.setImageResource(R.drawable.ic_menu_cloud_off);
            }
        } catch (Exception e) {
            // Binding errors are only logged, and the view is returned as far as it was filled.
            e.printStackTrace();
        }

        return view;
    }
}
