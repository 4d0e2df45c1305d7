/*
 * Supplies spinner rows in one of two modes fixed at construction. Mode 1 shows a two-entry no/yes
 * list taken from string resources, and mode 0 shows an array of ItemOption. The mode field
 * decides how the shared items array is cast in getCount, getItem and getView, and both modes
 * inflate the same one-text row layout. Observer registration does nothing, so the contents stay
 * fixed for the adapter's life.
 */
package app.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.sales.ItemOption;

public final class ItemSpinnerAdapter implements SpinnerAdapter {

    public final Context context;
    /**
     * Holds either a String[] (mode 1) or the caller's ItemOption[] (mode 0); the casts below
     * throw if the array type does not match the mode.
     */
    public final Object[] items;
    public final int mode;

    public int getItemViewType(final int position) {

        return 0;
    }

    public int getViewTypeCount() {

        return 1;
    }

    public boolean isEmpty() {

        if (mode == 0)
            return this.getCount() == 0;
        else
            return this.getCount() == 0;

    }

    public ItemSpinnerAdapter(final Context ctx) {
        mode = 1;
        context = ctx;
        // Created as a String[] rather than an Object[] so that the (String[]) casts in getCount
        // and getItem succeed at runtime.
        items = new String[2];
        items[0] = context.getString(R.string.noText);
        items[1] = context.getString(R.string.yesText);

    }

    public ItemSpinnerAdapter(final Context ctx, final ItemOption[] list) {
        mode = 0;
        context = ctx;
        items = list;
    }

    //region Adapter function section

    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Both branches return the row's TextView, or null when any step throws; the error is only
        // printed.
        switch (mode) {
            case 0:
                TextView textOption = null;
                try {
                    View v = convertView;
                    // First check to see if the view is null. if it is, inflate
                    // the layout.
                    if (v == null) {
                        final LayoutInflater li = LayoutInflater.from(context);
                        v = li.inflate(R.layout.gen_text_spinner_row, null);
                    }
                    textOption = v.findViewById(R.id.lblNameOnspinner);
                    ItemOption option = (ItemOption) getItem(position);
                    // The detail is appended after a comma only when it is non-empty: name "A"
                    // with detail "B" shows "A,B", and with an empty detail just "A".
                    textOption.setText(option.name + ((option.detail.length() > 0)
                            ? ("," + option.detail) : ""));

                } catch (final Exception e) {
                    e.printStackTrace();
                }
                return textOption;
            default:

                TextView textView = null;
                try {
                    // First check to see if the view is null. if it is, inflate
                    // the layout.
                    View v = convertView;
                    if (v == null) {
                        final LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        if (li != null) {
                            v = li.inflate(R.layout.gen_text_spinner_row, null);
                        }

                    }

                    textView = v.findViewById(R.id.lblNameOnspinner);
                    textView.setText((String) getItem(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return textView;
        }
    }

    public int getCount() {

        switch (mode) {
            case 0:
                return ((ItemOption[]) items).length;
            default:
                return ((String[]) items).length;
        }

    }

    public Object getItem(final int position) {

        switch (mode) {
            case 0:
                return ((ItemOption[]) items)[position];
            default:
                return ((String[]) items)[position];
        }

    }

    /**
     * Every item reports id 0 and hasStableIds is false, so ids cannot tell rows apart and callers
     * must go by position.
     */
    public long getItemId(final int position) {
        return 0;
    }

    public boolean hasStableIds() {
        return false;
    }

    /**
     * In either mode, the drop-down list reuses the same row that the closed spinner shows.
     */
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {

        switch (mode) {
            case 0:
                return this.getView(position, convertView, parent);
            default:
                return this.getView(position, convertView, parent);
        }
    }
    //endregion

    public void registerDataSetObserver(final DataSetObserver observer) {
    }

    public void unregisterDataSetObserver(final DataSetObserver observer) {
    }
}
