package app.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.database.AuroraDbHelper;
import app.sales.CodePair;
import app.sales.ItemSalesDb;

/**
 * Spinner of the managements (SCHM_MANAGEMENT) the visitor works in. The rows are read once when
 * the adapter is built; each item is a CodePair of code and name.
 */
public final class DbSpinnerAdapter2 extends BaseAdapter {

    public final Context context;
    public final CodePair[] managements;

    public DbSpinnerAdapter2(Context context, String entityCode, String subsidiaryCode, String visitCode) {
        this.context = context;
        AuroraDbHelper helper = new AuroraDbHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            int count = Math.max(0, ItemSalesDb.countManagements(entityCode, subsidiaryCode, visitCode, db));
            CodePair[] rows = new CodePair[count];
            int found = 0;
            for (int i = 0; i < count; i++) {
                CodePair row = ItemSalesDb.findManagement(entityCode, subsidiaryCode, visitCode, i, db);
                if (row != null) rows[found++] = row;
            }
            managements = java.util.Arrays.copyOf(rows, found);
        } finally {
            db.close();
            helper.close();
        }
    }

    @Override
    public int getCount() {
        return managements.length;
    }

    @Override
    public Object getItem(int position) {
        return managements[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return row(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return row(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View row(int position, View convertView, ViewGroup parent, int layout) {
        TextView text = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layout, parent, false));
        CodePair management = managements[position];
        text.setText(management.name != null ? management.name : management.code);
        return text;
    }
}
