/*
 * Feeds a spinner with the names of the AMM_STATE rows whose AMST_STATE is 'A'. Nothing is cached:
 * getCount and getItem each open the database through a new helper, run one query and close
 * everything, so every count, isEmpty and view call reads the table again.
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

public final class StateSpinnerAdapter implements SpinnerAdapter {
	public final Context ctx;

	public StateSpinnerAdapter(final Context ctx) {
		this.ctx = ctx;
	}

	@Override
	public int getCount() {
		int count = 0;
		final AuroraDbHelper aurorahelper = new AuroraDbHelper(ctx);
		final SQLiteDatabase db = aurorahelper.getReadableDatabase();
		// getCount has no try block, so a database failure reaches the caller; an empty result
		// leaves 0.
		Cursor cursor = db.rawQuery("select count(*) from AMM_STATE WHERE AMST_STATE='A'", null);

		if (cursor.moveToNext()) {
			count=cursor.getInt(0);
		}
		cursor.close();
		db.close();
		aurorahelper.close();
		return count;
	}

	@Override
	public Object getItem(final int i) {
		final NameHolder state = new NameHolder();
		try {
			final AuroraDbHelper aurorahelper = new AuroraDbHelper(ctx);
			final SQLiteDatabase db = aurorahelper.getReadableDatabase();
			// LIMIT i,1 skips i rows and returns the next, so position i maps to the i-th matching
			// row in whatever order SQLite returns, since there is no ORDER BY.
			Cursor cursor = db.rawQuery("select AMST_CODE,AMST_NAME from AMM_STATE WHERE AMST_STATE='A' LIMIT ?,1",
					new String[]{Integer.toString(i)});

			if (cursor.moveToNext()) {
				cursor.getInt(cursor.getColumnIndex("AMST_CODE"));
				// The name stays null when no row matches or the query fails.
				state.name = cursor.getString(cursor.getColumnIndex("AMST_NAME"));
			}
			cursor.close();
			db.close();
			aurorahelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return state;
	}

	@Override
	public long getItemId(final int i) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(final int i, View row, final ViewGroup viewGroup) {
		final NameHolder item = (NameHolder) getItem(i);
		// A new TextView is built on every call; the recycled row is ignored.
		TextView view = new TextView(ctx);
		view.setTextColor(Color.BLACK);
		view.setText(item.name);
		return view;
	}

	@Override
	public int getItemViewType(final int i) {
		return android.R.layout.simple_spinner_dropdown_item;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean isEmpty() {
		return getCount() == 0;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver dataSetObserver) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

	}

	@Override
	public View getDropDownView(final int i, final View view, final ViewGroup viewGroup) {
		return getView(i, view, viewGroup);
	}
}
