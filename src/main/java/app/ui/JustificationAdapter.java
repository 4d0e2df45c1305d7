/*
 * Shows justification records as rows with three text fields: text name, note name and
 * observation. The records come in as a fixed array. Row ids come from each record's rowId, and
 * views are reused through a holder kept in the row's tag.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.sales.CodeRecord;

public final class JustificationAdapter extends BaseAdapter {

        public final Context context;
        public final CodeRecord[] items;

        public JustificationAdapter(Context context, CodeRecord[] items) {
            this.context = context;
            this.items = items;

        }

        @Override
        public int getCount() {
            // The array's length is read on every call, so a null array throws here.
            return items.length;
        }

        @Override
        public Object getItem(int i) {

            return items[i];
        }

        @Override
        public long getItemId(int i) { return items[i].rowId; }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {

            try {
                // This new holder is used only when a row is inflated; a recycled row swaps it for
                // the holder in its tag.
                JustificationViewHolder viewHolder = new JustificationViewHolder();

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (convertView == null) {

                    convertView = inflater.inflate(R.layout.justificaciones, null);

                    viewHolder.textView = convertView.findViewById(R.id.lblSCHTEX_NAME);
                    viewHolder.noteView = convertView.findViewById(R.id.lblSCHNOE_NAME);
                    viewHolder.observationView = convertView.findViewById(R.id.lblSCHCNE_OBS);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (JustificationViewHolder) convertView.getTag();
                }

                CodeRecord item = items[i];
                // Each call sets all three fields, so a recycled row keeps no text from the record
                // it showed before.
                viewHolder.textView.setText(item.texName);
                viewHolder.noteView.setText(item.noeName);
                viewHolder.observationView.setText(item.obs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        public static final class JustificationViewHolder {
            public TextView textView, noteView, observationView;
        }
}
