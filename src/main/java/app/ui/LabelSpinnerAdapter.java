package app.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.database.AuroraDbHelper;
import app.sales.CurrencyQuery;
import app.sales.CurrencyRate;

/**
 * Spinner of the currencies a currency converts to (GENR_CURCONV); each item is a CurrencyRate
 * whose value is the conversion rate.
 */
public final class LabelSpinnerAdapter extends BaseAdapter {
    public final Context context;
    public CurrencyRate[] items = new CurrencyRate[0];

    public LabelSpinnerAdapter(Context context, String currencyCode) {
        this.context = context;
        AuroraDbHelper dbHelper = new AuroraDbHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        CurrencyRate[] rates = CurrencyQuery.loadConvertibleCurrencies(currencyCode, db);
        if (rates != null) {
            items = rates;
        }
        db.close();
        dbHelper.close();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gen_text_spinner_row, parent, false);
        }
        TextView label = convertView.findViewById(R.id.lblNameOnspinner);
        label.setText(items[position].code + " - " + items[position].name);
        return convertView;
    }
}
