/*
 * Supplies a fixed five-entry list of search fields for a Spinner. Each Choice pairs a visible
 * title with a note holding a column name, and entry 0 is blank. The adapter never sends change
 * notifications, so observer registration does nothing, and getDropDownView reuses getView.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.sales.Choice;

@SuppressLint("InflateParams")
public final class FieldSpinnerAdapter implements SpinnerAdapter {

    public final Context context;
    /**
     * Array indexes equal the ids 0 to 4, which is what getItemId returns and why hasStableIds can
     * report true.
     */
    public Choice[] options;

    public FieldSpinnerAdapter(Context ctx) {
        context = ctx;
        options = new Choice[5];

        // Entry 0 has an empty title and note, so choosing it shows a blank row.
        options[0] = new Choice();
        options[0].id = 0;
        options[0].title = "";
        options[0].note = "";

        options[1] = new Choice();
        options[1].id = 1;
        options[1].title = "Codigo";
        options[1].note = "INVITM_CODE";

        options[2] = new Choice();
        options[2].id = 2;
        options[2].title = "Nombre";
        options[2].note = "INVITM_NAME";

        options[3] = new Choice();
        options[3].id = 3;
        options[3].title = "Dimensiones";
        options[3].note = "INVITM_DIMENS";

        options[4] = new Choice();
        options[4].id = 4;
        options[4].title = "Caracteristicas";
        options[4].note = "INVITM_FEATURE";
    }


    @Override
    public int getCount() {
        int count;
        try {
            count = options.length;
        } catch (Exception ex) {
            count = 0;
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        // A position outside 0 to 4 throws ArrayIndexOutOfBoundsException; there is no range
        // check.
        return options[position];
    }

    @Override
    public long getItemId(int position) {
        return options[position].id;
    }

    @Override
    public int getItemViewType(int arg0) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are fixed array indexes set in the constructor, so they do not move.
        return true;
    }

    @Override
    public boolean isEmpty() {
        int count;
        try {
            count = options.length;
        } catch (Exception ex) {
            count = 0;
        }

        return count == 0;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    // create a new View for each item referenced by the Adapter
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        TextView textView = null;
        try {
            // Inflates only when no recycled view is given; otherwise the recycled view is
            // refilled.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.gen_text_spinner_row, null);
            } else {
                view = convertView;
            }
            textView = view.findViewById(R.id.lblNameOnspinner);
            textView.setText(options[position].title);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns the row's TextView rather than the inflated root; if inflation or the lookup
        // threw, the result is null.
        return textView;
    }
}
