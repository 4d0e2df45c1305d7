/*
 * Shows an array of Tag rows in a list, one row_detalle_agente view per entry, with a label and an
 * optional second text. The array is kept as given and indexed directly by position. getView reads
 * each entry through getItem, puts its value field in the label, and hides or fills the second
 * text depending on the entry's size field.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.sales.Tag;

public final class AgentDetailAdapter extends BaseAdapter {
    public final Context context;
    public final Tag[] rows;

    public AgentDetailAdapter(Context context, Tag[] rows) {
        this.context = context;
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return this.rows.length;
    }

    @Override
    public Object getItem(int i) {
        // An index outside the array is caught here and yields null instead of throwing.
        try {
            return this.rows[i];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        try {
            // A view is inflated only when none is recycled; the two text views are looked up
            // again on every bind.
            if (view == null) {
                view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.row_detalle_agente, null);
            }
            TextView label = (TextView) view.findViewById(R.id.LblLabel);
            TextView value = (TextView) view.findViewById(R.id.lblValue);
            Tag entry = (Tag) getItem(i);
            label.setText(entry.value);
            // A size of 1 marks a label-only row, and GONE frees the space. The else branch
            // restores VISIBLE because a recycled row may have been hidden.
            if (entry.size == 1) {
                value.setVisibility(View.GONE);
            } else {
                value.setVisibility(View.VISIBLE);
                value.setText(entry.key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
