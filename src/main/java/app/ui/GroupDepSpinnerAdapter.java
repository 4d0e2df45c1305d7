/*
 * Feeds a spinner the names of active group departments, those with AMGD_STATE 'A', reading the
 * AMM_GRPDEP table on every call instead of caching. getCount counts the active rows, and getItem
 * fetches one row by offset with the same filter, so positions only line up while both queries use
 * the same WHERE clause. Each view is a fresh black TextView showing the name. Registered
 * observers are not kept, so the spinner is never told when the table changes.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import app.database.AuroraDbHelper;
import app.sales.NameHolder;

public final class GroupDepSpinnerAdapter implements SpinnerAdapter {
  public final Context context;
  public GroupDepSpinnerAdapter(Context ctx) {
    context = ctx;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    // The dropdown list uses the same plain TextView as the closed spinner.
    return getView(position, convertView, parent);
  }

  @Override
  public void registerDataSetObserver(DataSetObserver observer) {}

  @Override
  public void unregisterDataSetObserver(DataSetObserver observer) {}

  @Override
  public int getCount() {
    int count = 0;
    // Each call opens its own helper and database, runs the count and closes everything; 0 is
    // returned if the cursor has no row.
    SQLiteOpenHelper dbHelper = new AuroraDbHelper(context);
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    Cursor cursor = db.rawQuery("select count(*) from AMM_GRPDEP WHERE AMGD_STATE='A'", null);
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
    // A NameHolder with default fields is returned when no row matches or the query throws, so
    // callers never get null.
    NameHolder item = new NameHolder();
    try {
      SQLiteOpenHelper helper = new AuroraDbHelper(context);
      SQLiteDatabase db = helper.getReadableDatabase();
      // LIMIT ?,1 skips position rows and takes one, so position 2 gives the third active row.
      // Without ORDER BY, the row order is whatever SQLite returns.
      Cursor cursor = db.rawQuery("select AMGD_CODE,AMGD_NAME from AMM_GRPDEP WHERE AMGD_STATE='A' LIMIT ?,1",
              new String[]{Integer.toString(position)});
      if (cursor.moveToNext()) {
        cursor.getString(cursor.getColumnIndex("AMGD_CODE"));
        item.name = cursor.getString(cursor.getColumnIndex("AMGD_NAME"));
      }
      cursor.close();
      db.close();
      helper.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return item;
  }

  @Override
  public long getItemId(int position) {
    // Every item reports id 0, which fits hasStableIds returning false.
    return 0;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A new TextView is built on every call and convertView is ignored, so no view is recycled and
    // each call runs the getItem query.
    TextView textView = new TextView(context);
    NameHolder item = (NameHolder) getItem(position);
    textView.setTextColor(Color.BLACK);
    textView.setText(item.name);
    return textView;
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
    // Runs the full count query each time it is asked.
    return getCount() == 0;
  }
}
