/*
 * Feeds a spinner a fixed two-entry list of text options, building each row, whether closed or in
 * the drop-down, from a one-text layout. Data-set observers are ignored because the list never
 * changes.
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

public final class TextSpinnerAdapter implements SpinnerAdapter {

    public final Context context;
    public final String[] options;

    public TextSpinnerAdapter(final Context ctx) {
        context = ctx;
        options = new String[]{"Normal", "Apañe"};

    }

    /**
     * Returns the row's TextView, or null when inflation or lookup fails; the error is only
     * printed.
     */
    public View getView(final int position, View v, final ViewGroup parent) {
        TextView textView = null;
        try {
            // First check to see if the view is null. if it is, inflate
            // the layout.
            if (v == null) {
                final LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                if (li != null) {
                    // Inflating against the parent without attaching gives the row the parent's
                    // layout parameters and leaves attaching it to the spinner.
                    v = li.inflate(R.layout.gen_text_spinner_row, parent, false);
                }
            }
            if (v != null) {
                textView = v.findViewById(R.id.lblNameOnspinner);
                textView.setText(options[position]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return textView;
    }

    @Override
    public int getCount() {
        return options.length;
    }

    @Override
    public Object getItem(final int position) {
        return options[position];
    }

    @Override
    public long getItemId(final int position) {
        // All entries share id 0 and ids are not stable, so callers must go by position.
        return 0L;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        // The open list shows the same text row as the closed spinner.
        return this.getView(position, convertView, parent);
    }

    @Override
    public void registerDataSetObserver(final DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(final DataSetObserver observer) {
    }

    @Override
    public int getItemViewType(final int position) {

        return 1;
    }

    @Override
    public int getViewTypeCount() {

        return 1;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }
}
