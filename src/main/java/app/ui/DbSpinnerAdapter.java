/*
 * Supplies a spinner with category rows read straight from a SQLite database that the caller opens
 * and passes in. The count comes from CategoryQuery.countCategories, and each item is loaded by
 * index through CategoryQuery.loadCategory every time it is asked for, so nothing is cached. The
 * database must therefore stay open for as long as the spinner uses the adapter. Drop-down rows go
 * through the same view code as the selected row, which puts the category name into a single
 * label.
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

import app.sales.CategoryBase;
import app.sales.CategoryQuery;

public final class DbSpinnerAdapter implements SpinnerAdapter {
    public final Context ctx;
    /**
     * Owned by the caller; this class only reads through it and never opens or closes it.
     */
    public SQLiteDatabase database = null;


    public DbSpinnerAdapter(final Context ctx, final SQLiteDatabase _db) {
        this.ctx = ctx;
        this.database = _db;
    }

    @Override
    public boolean isEmpty() {
        // Runs a count query on each call, since no count is stored.
        return this.getCount() == 0;
    }

    @Override
    public void registerDataSetObserver(final DataSetObserver _observer) {
    }

    @Override
    public void unregisterDataSetObserver(final DataSetObserver _observer) {
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        TextView label = null;

        try {
            if (convertView == null) {
                LayoutInflater layoutInflator = (LayoutInflater) this.ctx.getSystemService("layout_inflater");
                convertView = layoutInflator.inflate(R.layout.gen_text_spinner_row, parent, false);
            }
            if (convertView != null) {
                label = (TextView) convertView.findViewById(R.id.lblNameOnspinner);
                if (label != null) {
                    // getItem runs a database load here, once for every row that is bound.
                    String name = ((CategoryBase) this.getItem(position)).name;
                    // A null name leaves any text from a recycled row in place.
                    if (name != null) {
                        label.setText(name);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return label;
    }

    @Override
    public int getCount() {
        return CategoryQuery.countCategories(this.database);
    }

    @Override
    public Object getItem(final int index) {
        CategoryBase category = new CategoryBase();
        try {
            // If loading throws, the empty CategoryBase created above is returned, so a failed
            // load gives an empty category instead of an exception.
            category = CategoryQuery.loadCategory(this.database, index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return category;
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
        return android.R.layout.simple_spinner_dropdown_item;
    }

    @Override
    public int getViewTypeCount() {
        return 0;
    }
}
