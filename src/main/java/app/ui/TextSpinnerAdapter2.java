/*
 * Fills a spinner with salesmen read straight from the database on each request, filtered by two
 * strings and a date range given at construction. getCount and getItem each open a readable
 * database, run one SalesmanQueries call and close the database. getView and getDropDownView turn
 * getItem's name into a label. Nothing is cached, so every count, item and row view query the
 * database again.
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
import app.sales.CodeName2;
import app.sales.SalesmanQueries;

public final class TextSpinnerAdapter2 implements SpinnerAdapter {

    public final Context context;

    /**
     * The four filters are fixed at construction, so changing them means building a new adapter.
     */
    public final String primaryFilter;
    public final String secondaryFilter;
    public final String dateSince;
    public final String dateUntil;

    public TextSpinnerAdapter2(Context context, String primaryFilter, String secondaryFilter, String dateSince, String dateUntil) {
        this.context = context;
        this.primaryFilter = primaryFilter;
        this.secondaryFilter = secondaryFilter;
        this.dateSince = dateSince;
        this.dateUntil = dateUntil;
    }

    /**
     * Observers are not kept, so the spinner is never told about changes; it sees new data only
     * when it asks for count or items again.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public View getDropDownView(int i, View convertView, ViewGroup parent) {
        // The dropdown uses the same row layout and text as the closed spinner.
        return getView(i,convertView,parent);
    }

    @Override
    public int getCount() {
        // Stays 0 when the query fails, so an error looks like an empty list.
        int count = 0;
        AuroraDbHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new AuroraDbHelper(context);
            db = dbHelper.getReadableDatabase();
            count = SalesmanQueries.countSalesmen(db, primaryFilter, secondaryFilter, dateSince, dateUntil);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Both are closed in finally on every call, including when the query throws.
            if (db != null) db.close();
            if (dbHelper != null) dbHelper.close();
        }

        return count;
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
        // This runs the full count query again.
        return getCount() == 0;
    }

    @Override
    public int getItemViewType(int i) {
        return android.R.layout.simple_spinner_dropdown_item;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // An empty CodeName2 is returned if the query throws, so callers get an object, but its
        // fields may be unset.
        CodeName2 res = new CodeName2();
        AuroraDbHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new AuroraDbHelper(context);
            db = dbHelper.getReadableDatabase();
            // The position is passed to the query, so each item is a separate database round trip.
            res = SalesmanQueries.loadSalesman(db, primaryFilter, secondaryFilter, dateSince, dateUntil, position);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) db.close();
            if (dbHelper != null) dbHelper.close();
        }
        return res;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        TextView resultView = null;
        try {
            LayoutInflater li;
            if (view == null) {
                li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = li.inflate(R.layout.gen_text_spinner_row, null);
            }

            if (view != null) {
                resultView = view.findViewById(R.id.lblNameOnspinner);

                if (resultView != null) {
                    // One getItem call, and so one database query, runs each time a row is bound;
                    // a null name leaves the label's earlier text in place.
                    String text = ((CodeName2) getItem(i)).name;
                    if (text != null) {
                        resultView.setText(text);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The label found in the row is returned, not the inflated row; it is null if the lookup
        // failed.
        return resultView;
    }
}
