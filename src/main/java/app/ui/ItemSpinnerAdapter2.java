package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.sales.CodeNameItem;

/**
 * Spinner of the warehouses of the order header; each item is a CodeNameItem and shows its name.
 */
public final class ItemSpinnerAdapter2 extends BaseAdapter {
    public final Context context;
    public final CodeNameItem[] items;

    public ItemSpinnerAdapter2(Context context, CodeNameItem[] items) {
        this.context = context;
        this.items = items != null ? items : new CodeNameItem[0];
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
            convertView = LayoutInflater.from(context).inflate(R.layout.gen_text_spinner_row, parent, false);
        }
        TextView label = convertView.findViewById(R.id.lblNameOnspinner);
        label.setText(items[position].name);
        return convertView;
    }
}
