/*
 * Lists the active tasks of one schedule, reading the database on every call instead of holding a
 * cursor. getCount counts the schedule's matching SCHM_TASK rows, getItem fetches the task at a
 * position through TaskQueries, and getView shows its kind, name and optional observation text.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import java.util.Locale;

import app.database.AuroraDbHelper;
import app.sales.Detail;
import tasks.TaskQueries;

public final class ScheduleTaskAdapter extends BaseAdapter {
	public final Context context;
	public final String scheduleCode;

	public ScheduleTaskAdapter(Context context, String scheduleCode) {
		this.context = context;
		this.scheduleCode = scheduleCode;
	}

	/**
	 * Opens and closes its own helper on each call, so the count is current whenever the list
	 * asks. Rows must be in state A, have SECDEV_TYPE 7 and carry this adapter's schedule code; a
	 * failed query yields 0.
	 */
	@Override
	public int getCount() {
		SQLiteOpenHelper helper = new AuroraDbHelper(this.context);
		SQLiteDatabase db = helper.getReadableDatabase();
		String schedule = this.scheduleCode;
		int count = 0;

		try {
			Cursor cursor = db.rawQuery("SELECT count(*) FROM SCHM_TASK WHERE SCHTSK_STATE='A' AND SECDEV_TYPE=7 AND SCHMAN_CODE=? ",
					new String[] { String.valueOf(schedule) });

			if (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}

			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		db.close();
		helper.close();
		return count;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Returns an empty Detail if the lookup throws, so getView can still bind a row.
	 */
	@Override
	public Object getItem(int position) {
		Detail task = new Detail();

		try {
			SQLiteOpenHelper helper = new AuroraDbHelper(this.context);
			SQLiteDatabase db = helper.getReadableDatabase();
			task = TaskQueries.getTask(db, this.scheduleCode, position);

			db.close();
			helper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return task;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				convertView = View.inflate(this.context, R.layout.schm_task_row,
						null);
			}

			// Each bind opens the database again through getItem, and the views are looked up anew
			// because no holder is kept.
			Detail item = (Detail) getItem(position);
			TextView codeView = (TextView) convertView
					.findViewById(R.id.SCHTASK_CODE);
			TextView nameView = (TextView) convertView
					.findViewById(R.id.SCHTASK_NAME);
			TextView obsView = (TextView) convertView
					.findViewById(R.id.SCHTASK_OBS);

			// kind is printed as a plain decimal under Locale.US, so its digits do not follow the
			// device locale.
			codeView.setText(String.format(Locale.US, "%d", new Object[] { item.kind }));
			nameView.setText(item.name);

			String code = item.code;

			// The observation line, filled from item.code, is hidden when that code is null or
			// empty.
			if (code == null || code.length() == 0) {
				obsView.setVisibility(View.GONE);
			} else {
				obsView.setVisibility(View.VISIBLE);
				obsView.setText(item.code);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
}
