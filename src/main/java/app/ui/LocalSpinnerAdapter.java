/*
 * Feeds a spinner the names of active locals, those with AMLO_STATE 'A', querying the AMM_LOCAL
 * table on every call with no cache. getCount counts the active rows, and getItem takes one row by
 * offset under the same filter, so the two must share that filter for positions to match. Each
 * view is a new black TextView holding the name. Observers are discarded, so the spinner is never
 * notified of table changes.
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

public final class LocalSpinnerAdapter implements SpinnerAdapter {
  public final Context context;
  public LocalSpinnerAdapter(Context ctx) {
    context = ctx;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    // The dropdown list reuses the plain view built by getView.
    return getView(position, convertView, parent);
  }

  @Override
  public void registerDataSetObserver(DataSetObserver observer) {}

  @Override
  public void unregisterDataSetObserver(DataSetObserver observer) {}

  @Override
  public int getCount() {
    int count = 0;
    // Each count opens and closes its own helper and database; 0 is returned when the cursor
    // yields no row.
    SQLiteOpenHelper dbHelper = new AuroraDbHelper(context);
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    Cursor cursor = db.rawQuery("select count(*) from AMM_LOCAL WHERE AMLO_STATE='A'", null);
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
    // If the row is absent or the query fails, a default NameHolder is returned rather than null.
    NameHolder item = new NameHolder();
    try {
      SQLiteOpenHelper helper = new AuroraDbHelper(context);
      SQLiteDatabase db = helper.getReadableDatabase();
      // LIMIT ?,1 skips position rows and takes one; for example, position 0 gives the first
      // active local. Without ORDER BY, row order is left to SQLite.
      Cursor cursor = db.rawQuery("select AMLO_CODE,AMLO_NAME from AMM_LOCAL WHERE AMLO_STATE='A' LIMIT ?,1",
              new String[]{Integer.toString(position)});
      if (cursor.moveToNext()) {
        cursor.getInt(cursor.getColumnIndex("AMLO_CODE"));
        item.name = cursor.getString(cursor.getColumnIndex("AMLO_NAME"));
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
    // Every item has id 0, matching hasStableIds returning false.
    return 0;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // convertView is never reused, so each call builds a new TextView and runs the getItem query.
    TextView textView = new TextView(context);
    NameHolder item = (NameHolder) getItem(position);
    textView.setTextColor(Color.BLACK);
    textView.setText(item.name);
    return textView;
  }

  @Override
  public int getItemViewType(int position) {
    // All rows share view type 0, in line with getViewTypeCount returning 1.
    return 0;
  }

  @Override
  public int getViewTypeCount() {
    return 1;
  }

  @Override
  public boolean isEmpty() {
    // Emptiness is decided by running the count query again.
    return getCount() == 0;
  }
}
