/*
 * Adapts a fixed array of cause items for a spinner, showing each element's name from the
 * type_cause_row layout in both the closed and dropdown views.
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

import app.sales.CauseItem;

public final class TypeCauseAdapter implements SpinnerAdapter {
	public final Context context;
	public CauseItem[] typeCause = null;

	public TypeCauseAdapter(Context ctx,CauseItem[] causes) {
		context=ctx;
		typeCause=causes;

	}

	@Override
	public int getCount() {
		// The length of the array given to the constructor decides the row count.
		return typeCause.length;
	}

	@Override
	public Object getItem(int position) {
		return typeCause[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return android.R.layout.simple_spinner_dropdown_item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The returned view is the label found in the row, not the row itself. If inflation or
		// lookup throws, the exception is printed and null is returned.
		View row = null;
		TextView causeText = null;
		LayoutInflater inflater = null;

		try
        {
            row = convertView;
            if (row == null)
            {
                inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.type_cause_row, null);

            }

            causeText = (TextView) row.findViewById(R.id.lbltype_cause);
            causeText.setText(typeCause[position].name);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

		return causeText;
		

	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return this.typeCause.length == 0;
	}

	/**
	 * Observers are not stored, so replacing typeCause notifies no spinner.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}
}
