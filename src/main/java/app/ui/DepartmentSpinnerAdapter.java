/*
 * Feeds a spinner from the active rows of the AMM_DEPART table, running a fresh query on every
 * call rather than caching rows. getCount counts rows with state 'A', and getItem reads the row at
 * a position through an offset query. getView wraps the department name in a new black TextView,
 * which also serves as the drop-down view. Each query opens its own helper and database and closes
 * both before returning.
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
import app.sales.NameHolder;

public final class DepartmentSpinnerAdapter implements SpinnerAdapter {
	public final Context context ;

	public DepartmentSpinnerAdapter(final Context ct) {
		context = ct;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {

	}

	/**
	 * Observers are dropped, so the spinner is never notified of table changes.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public int getCount() {
		int count=0;
		final AuroraDbHelper dbHelper = new AuroraDbHelper(context);
		final SQLiteDatabase db = dbHelper.getReadableDatabase();
		final Cursor cursor = db.rawQuery("select count(*) from AMM_DEPART WHERE AMDE_STATE='A'", null);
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
		NameHolder department = new NameHolder();		
		try {
			int code;
			String name;
			final AuroraDbHelper dbHelper = new AuroraDbHelper(context);
			final SQLiteDatabase db = dbHelper.getReadableDatabase();
			// The position becomes the LIMIT offset, so position 0 returns the first active row
			// and position 3 skips three rows to return the fourth.
			final Cursor cursor = db.rawQuery("select AMDE_CODE,AMDE_NAME from AMM_DEPART WHERE AMDE_STATE='A' LIMIT ?,1",
					new String[]{Integer.toString(position)});
			// Past the last row, or on any error, the holder keeps its default name.
			if (cursor.moveToNext()) {
				code = cursor.getInt(cursor.getColumnIndex("AMDE_CODE"));
				name = cursor.getString(cursor.getColumnIndex("AMDE_NAME"));
				department.name = name;
			}
			cursor.close();
			db.close();
			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return department;
	}

	@Override
	public long getItemId(int position) {
		// All positions report id 0.
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TextView txt = new TextView(context);
		final NameHolder department = (NameHolder) getItem(position);		
		txt.setTextColor(Color.BLACK);
		txt.setText(department.name);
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
		// Checking emptiness runs the count query again.
		return (getCount() == 0);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}


}
