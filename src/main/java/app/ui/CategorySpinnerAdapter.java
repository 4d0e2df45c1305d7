/*
 * Feeds a spinner straight from the active rows of the AMM_CAT1 table, querying the database on
 * every call instead of caching. getCount counts rows whose state is 'A', and getItem fetches the
 * row at a position with an offset query, so both must see the same table contents for positions
 * to line up. Each view is a new black TextView showing the category name, and it serves both the
 * closed spinner and its drop-down.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import app.database.AuroraDbHelper;
import app.sales.NodeText;

public final class CategorySpinnerAdapter implements SpinnerAdapter {
	public final Context context ;

	public CategorySpinnerAdapter(final Context ct) {
		context = ct;
	}

	/**
	 * Observers are ignored, so this adapter never tells the spinner that the data changed.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public int getCount() {
		int count=0;
		final AuroraDbHelper dbHelper = new AuroraDbHelper(context);
		final SQLiteDatabase db = dbHelper.getReadableDatabase();
		final Cursor cursor = db.rawQuery("select count(*) from AMM_CAT1 WHERE AMC1_STATE='A'", null);
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		dbHelper.close();
		return count;
	}

	@Override
	public Object getItem(int position) {
		// An empty NodeText is returned when no row exists at the offset or the query fails.
		NodeText category = new NodeText();		
		try {
			String code,name;
			final AuroraDbHelper dbHelper = new AuroraDbHelper(context);
			final SQLiteDatabase db = dbHelper.getReadableDatabase();
			// The position is the LIMIT offset: position 2 gives LIMIT 2,1, which skips two active
			// rows and returns the third.
			final Cursor cursor = db.rawQuery("select AMC1_CODE,AMC1_NAME from AMM_CAT1 WHERE AMC1_STATE='A' LIMIT ?,1",
					new String[]{Integer.toString(position)});
			if (cursor.moveToNext()) {
				code = cursor.getString(cursor.getColumnIndex("AMC1_CODE"));
				name = cursor.getString(cursor.getColumnIndex("AMC1_NAME"));
				category.text = name;
			}
			cursor.close();
			db.close();
			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return category;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TextView txt = new TextView(context);
		final NodeText category = (NodeText) getItem(position);		
		txt.setTextColor(Color.BLACK);
		txt.setText(category.text);
		return txt;
	}

	@Override
	public int getItemViewType(int position) {
		return android.R.layout.simple_spinner_dropdown_item;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean isEmpty() {
		return (getCount() == 0);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}


}
