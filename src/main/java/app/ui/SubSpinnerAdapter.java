/*
 * Spinner over the positions for one schedule code and sub code, read through PositionQueries. The
 * count is fetched once in the constructor. Each getItem opens a new helper, loads the position at
 * that index, and closes both in finally. Rows, drop-down included, show the Triplet label in the
 * shared spinner row layout.
 */
package app.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.database.AuroraDbHelper;
import app.sales.PositionQueries;
import app.sales.Triplet;

public final class SubSpinnerAdapter implements SpinnerAdapter {
    public final Context context;
    public final String code;
    public final String subCode;
    /**
     * Set once at construction, so later database changes do not reach it; it stays 0 if the count
     * query throws, since that exception is swallowed.
     */
    public int count = 0;

    public SubSpinnerAdapter(final Context ctx, final String schCode, final String subCode) {
        this.context = ctx;
        this.code = schCode;
        this.subCode = subCode;
        AuroraDbHelper mDbHelper = null;
        SQLiteDatabase db = null;
        try {
            mDbHelper = new AuroraDbHelper(ctx);
            db = mDbHelper.getReadableDatabase();
            this.count = PositionQueries.countPositions(db, schCode, subCode);
        } catch (Exception ignored) {
        } finally {
            // Closing in finally releases the helper and database whether or not the count
            // succeeds.
            if (db != null) db.close();
            if (mDbHelper != null) mDbHelper.close();
        }
    }

    @Override
    public boolean isEmpty() {
        return this.count == 0;
    }

    @Override
    public void registerDataSetObserver(final DataSetObserver arg0) {
    }

    @Override
    public void unregisterDataSetObserver(final DataSetObserver arg0) {
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        TextView textView = null;
        try {
            if (convertView == null) {
                convertView = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.gen_text_spinner_row, null);
            }
            if (convertView != null) {
                textView = (TextView) convertView.findViewById(R.id.lblNameOnspinner);
                if (textView != null) {
                    // Every bind opens and closes a database through getItem.
                    String label = ((Triplet) this.getItem(position)).label;
                    // A null label leaves any text from a recycled row in place.
                    if (label != null) {
                        textView.setText(label);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return textView;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Object getItem(final int position) {
        // Returned unchanged if loading throws, so a failed load gives an empty Triplet instead of
        // an exception.
        Triplet item = new Triplet();
        AuroraDbHelper mDbHelper = null;
        SQLiteDatabase db = null;
        try {
            mDbHelper = new AuroraDbHelper(this.context);
            db = mDbHelper.getReadableDatabase();
            item = PositionQueries.loadPosition(db, this.code, this.subCode, position);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both are closed in finally on every call, so no connection outlives a single item
            // load.
            if (db != null) db.close();
            if (mDbHelper != null) mDbHelper.close();
        }
        return item;
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public int getItemViewType(final int position) {
        // One view type is reported, and every row uses the same layout.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
}
