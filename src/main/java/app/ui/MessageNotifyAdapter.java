/*
 * Shows an array of SeriesEntry records as notification rows, each with an icon, a subject, a date
 * and a message line. The list view asks getCount for the row total, which is fixed from the array
 * length at construction. It then calls getView for each position, which inflates the row layout
 * only for views that are not recycled and caches the four child views in a NotifyViewHolder
 * stored as the view's tag.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.codes.ConfigMapper;
import app.sales.SeriesEntry;

public final class MessageNotifyAdapter extends BaseAdapter {
    public final Context context;
    public final SeriesEntry[] items;
    public final int count;

    public MessageNotifyAdapter(Context context, SeriesEntry[] items) {
        this.context = context;
        this.count = items.length;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return this.count;
    }

    @Override
    public final Object getItem(int position) {
        return this.items[position];
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    @Override
    @SuppressLint("InflateParams")
    public final View getView(int position, View convertView, ViewGroup parent) {


        try {
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
            NotifyViewHolder holder;
            
            // Cargamos el layaout de los elementos de la lista
            if (convertView == null) {
                holder = new NotifyViewHolder();
                convertView = inflater.inflate(R.layout.msgp_notify_layout, null);
                holder.icon = (ImageView)convertView.findViewById(R.id.imgMSGNOT_ICON);
                holder.subject = (TextView)convertView.findViewById(R.id.txtMSGNOT_SUBJECT);
                holder.date = (TextView)convertView.findViewById(R.id.txtMSGNOT_DATE);
                holder.message = (TextView)convertView.findViewById(R.id.txtMSGNOT_MESSAGE);
                convertView.setTag(holder);
            } else {
                // A recycled view already carries the holder set in the branch above, so the child
                // lookups are not repeated.
                holder = (NotifyViewHolder)convertView.getTag();
            }
            SeriesEntry item = this.items[position];

            if (item.seriesCode.equals("A")) {
                holder.icon.setImageResource(R.drawable.btn_alert);
            }else  {
                holder.icon.setImageResource(R.drawable.btn_alert);
            }

            // Subject, date and message come from the entry's typeCode, sequence and itemCode
            // fields, in that order.
            holder.subject.setText(item.typeCode);
            holder.date.setText(item.sequence);
            holder.message.setText(item.itemCode);
        } catch (Exception e) {
            e.printStackTrace();
            ConfigMapper.showError(e, new StringBuilder("Error en getView (Sqlite_MSGP_NOTIFY_Adapter) "), this.context);
        }
        return convertView;
    }




    /**
     * Holds a row's child views so they are looked up once for each inflated layout.
     */
    public static final class NotifyViewHolder {
        public ImageView icon;
        public TextView subject;
        public TextView date;
        public TextView message;
    }
}
