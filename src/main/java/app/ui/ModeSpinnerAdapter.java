/*
 * Feeds a spinner a fixed choice of two entry modes, shown as the labels Mecanizada and Manual at
 * positions 0 and 1.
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

public final class ModeSpinnerAdapter implements SpinnerAdapter{
	public final Context context;
    /**
     * The two labels never change, and their indexes are the positions the spinner reports.
     */
    public final String[] modes;

    public ModeSpinnerAdapter(Context context) {
        this.context = context;
        this.modes = new String[2];
        this.modes[0] = "Mecanizada";
        this.modes[1] = "Manual";
    }

    @Override
    public int getCount() {
        return this.modes.length;
    }

    @Override
    public boolean isEmpty() {
        return this.modes.length == 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Inflates gen_text_spinner_row when no view is given and returns the label found in it rather
     * than the row. It returns null if inflation fails; an index outside 0 to 1 throws before
     * setText, and the caught exception leaves the label with its old text.
     */
    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        TextView textLabel = null;

        try {
            View rowLayout = null;

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                if (inflater != null) {
                    rowLayout = inflater.inflate(R.layout.gen_text_spinner_row, parent, false);
                }
            } else {
                rowLayout = convertView;
            }

            if (rowLayout != null) {
                textLabel = (TextView) rowLayout.findViewById(R.id.lblNameOnspinner);
                textLabel.setText(this.modes[index]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return textLabel;
    }

    /**
     * The labels never change, so observers are not kept.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public long getItemId(int index) {
        // All positions share id 0, consistent with hasStableIds returning false.
        return 0;
    }

    @Override
    public Object getItem(int index) {
        return this.modes[index];
    }

    @Override
    public View getDropDownView(int index, View convertView, ViewGroup parent) {
        // The open list uses the same label view as the closed spinner.
        return getView(index, convertView, parent);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
