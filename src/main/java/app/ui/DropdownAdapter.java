/*
 * Backs a spinner with either a list of Transport objects or an array of ItemInfo, chosen by the
 * mode fixed at construction, and shows each entry's name in one text row layout. getCount,
 * getItem and getView each switch on mode and cast items to the matching type. getDropDownView and
 * isEmpty go through getView and getCount, so dropdown rows use the same layout and a null items
 * reads as empty in both modes.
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

import app.sales.ItemInfo;
import app.sales.Transport;

import java.util.ArrayList;

/**
 * Mode 0 reads items as an ArrayList whose elements are shown as Transport; any other mode reads
 * items as an ItemInfo array.
 */
@SuppressLint("InflateParams")
public final class DropdownAdapter implements SpinnerAdapter
{
	public final Context context;
	/**
	 * Held as Object and cast on every call, so it must match mode or the casts throw
	 * ClassCastException.
	 */
	public final Object items;
	public final int mode;
	
	public DropdownAdapter(Context context, Object items, int mode)
	{
		this.mode = mode;
		this.context = context;
		this.items = items;
	}
	
	/**
	 * Observers are not kept, so the spinner is never told when items changes.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer)
	{
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer)
	{
	}

	@Override
	public int getCount()
	{
		switch(mode){
			case 0:
				ArrayList<?> list = (ArrayList<?>) items;
				// A null items counts as empty in either mode.
				return (list != null) ? list.size() : 0;
			default:
				ItemInfo[] array = (ItemInfo[]) items;
				return (array != null) ? array.length : 0;
		}
	}

	@Override
	public Object getItem(int position)
	{
		switch(mode){
			case 0:
				// In mode 0 an out-of-range position or a null list throws to the caller, while
				// the array branch prints the error and returns null.
				return ((ArrayList<?>) items).get(position);
			default:
				ItemInfo itemInfo = null;
				try {
					itemInfo = ((ItemInfo[]) items)[position];
				} catch(Exception e) {
					e.printStackTrace();
				}
				return itemInfo;
		}
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		switch(mode){
			case 0:
				// Returns the TextView looked up in the row rather than the row itself, or null if
				// inflation or lookup fails. A null Transport or name leaves the text as it was.
				TextView nameText = null;

				try {
					if (convertView == null) {
						LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						convertView = inflater.inflate(R.layout.gen_text_spinner_row, null);
	 				}

					if (convertView != null) {
						nameText = (TextView) convertView.findViewById(R.id.lblNameOnspinner);

						if (nameText != null) {
							Transport transport = (Transport) getItem(position);
	
							if(transport != null && transport.name != null) {
								nameText.setText(transport.name);
							}
						}
					}
				} catch (Exception e) {
						e.printStackTrace();
				}

				return nameText;
			default:
				nameText = null;

				try {
					if (convertView == null) {
						LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

						if (inflater != null) {
							convertView = inflater.inflate(R.layout.gen_text_spinner_row, null);
						}
					}

					if (convertView != null) {
						nameText = (TextView) convertView.findViewById(R.id.lblNameOnspinner);
						// A null ItemInfo throws here, and the catch only prints it, so nameText
						// is returned with its old text.
						nameText.setText(((ItemInfo) getItem(position)).name);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return nameText;
		}
	}

	@Override
	public int getItemViewType(int position)
	{
		return 1;
	}

	@Override
	public int getViewTypeCount()
	{
		return 1;
	}

	@Override
	public boolean isEmpty()
	{
		switch(mode){
			case 0:
			default:
				// Both modes share getCount, so a null items also counts as empty.
				return getCount() == 0;
		}
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		switch(mode){
			case 0:
				return getView(position, convertView, parent);
			default:
				return getView(position, convertView, parent);
		}
	}
}
