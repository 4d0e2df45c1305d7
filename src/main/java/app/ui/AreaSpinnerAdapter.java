/*
 * Feeds a spinner with the active rows of AMM_AREA and queries the database again on every call
 * instead of caching. getCount counts the rows whose AMAR_STATE is 'A', and getItem fetches the
 * single row at a given offset. Spinner positions therefore follow SQLite's row order for a query
 * with no ORDER BY. Each call opens and closes its own helper and database.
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

public final class AreaSpinnerAdapter implements SpinnerAdapter {
    public final Context context;

    public AreaSpinnerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Observers are not kept, so the spinner is never told the table changed; it sees new rows
     * only when it asks for the count again.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
    }

    @Override
    public int getCount() {
        SQLiteOpenHelper helper = new AuroraDbHelper(this.context);
        SQLiteDatabase db = helper.getReadableDatabase();
        int count = 0;
        // count(*) always returns one row; the moveToNext guard leaves 0 only if the cursor is
        // empty.
        Cursor cursor = db.rawQuery("select count(*) from AMM_AREA WHERE AMAR_STATE='A'", null);
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        helper.close();
        return count;
    }

    @Override
    public Object getItem(int i) {
        NameHolder area = new NameHolder();
        try {
            SQLiteOpenHelper helper = new AuroraDbHelper(this.context);
            SQLiteDatabase db = helper.getReadableDatabase();
            // The offset form LIMIT i,1 skips i rows and returns the next one. For example, i = 2
            // returns the third active area.
            Cursor cursor = db.rawQuery("select AMAR_CODE,AMAR_NAME from AMM_AREA WHERE AMAR_STATE='A' LIMIT ?,1", new String[]{Integer.toString(i)});
            // When no row exists at that offset, an empty NameHolder is returned.
            if (cursor.moveToNext()) {
                cursor.getInt(cursor.getColumnIndex("AMAR_CODE"));
                area.name = cursor.getString(cursor.getColumnIndex("AMAR_NAME"));
            }
            cursor.close();
            db.close();
            helper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return area;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new TextView is built on every call and convertView is ignored. Each call also costs a
        // database query through getItem.
        TextView areaTextView = new TextView(this.context);
        NameHolder item = (NameHolder) getItem(i);
        areaTextView.setTextColor(Color.BLACK);
        areaTextView.setText(item.name);
        areaTextView.setTextSize(14.0f);
        return areaTextView;
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        // Runs the count query again rather than using a stored value.
        return getCount() == 0;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The dropdown list uses the same plain black 14sp text as the closed spinner.
        return getView(position, convertView, parent);
    }
}
