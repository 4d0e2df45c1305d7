/*
 * Shows an array of Slot entries in a list, each as a tarea row holding the slot's position and
 * text. The array is kept as given, and count is fixed at construction. Rows are recycled through
 * a view holder kept in the view's tag.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.codes.ConfigMapper;
import app.sales.Slot;

public final class TaskAreaAdapter extends BaseAdapter {
    public final Context context;
    public final int count;
    public final Slot[] items;

    public static final class TaskAreaViewHolder {
        public TextView codeView;
        public TextView nameView;
    }

    public TaskAreaAdapter(Context context, Slot[] slots) {
        this.context = context;
        // A null array gives zero rows, so getItem and getView are then never asked for a
        // position.
        this.count = slots != null ? slots.length : 0;
        this.items = slots;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds guard; a position outside the array throws.
        return this.items[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int i, View view, ViewGroup parent) {
        TaskAreaViewHolder viewHolder;
        try {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
            if (view == null) {
                viewHolder = new TaskAreaViewHolder();
                view = inflater.inflate(R.layout.tarea, null);
                viewHolder.codeView = (TextView) view.findViewById(R.id.txtSCHTSV_CODE);
                viewHolder.nameView = (TextView) view.findViewById(R.id.txtSCHTSV_NAME);
                view.setTag(viewHolder);
            } else {
                viewHolder = (TaskAreaViewHolder) view.getTag();
            }
            Slot slot = this.items[i];
            // Concatenating with an empty string makes the position into text for setText.
            viewHolder.codeView.setText("" + slot.position);
            viewHolder.nameView.setText(slot.text);
            return view;
        } catch (Exception e) {
            e.printStackTrace();
            // Errors are shown to the user through ConfigMapper with a message naming the adapter,
            // and the view is returned as it stands.
            ConfigMapper.showError(e, new StringBuilder("Error en getView (Sqlite_SCHR_TASK_VIS_Adapter) "), this.context);
            return view;
        }
    }
}
