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
 * Spinner of the entity's active currencies (GENM_CURRENCY linked through GENM_ENTITY); each item
 * is a CurrencyRate.
 */
public class CountSpinnerAdapter extends BaseAdapter {
    public final Context context;
    public CurrencyRate[] items = new CurrencyRate[0];

    public CountSpinnerAdapter(Context context, String entCode) {
        this(context, entCode, false);
    }

    /**
     * With conversions, the currencies the given currency converts to (GENR_CURCONV), each with its
     * rate as value; otherwise the currency of the given entity.
     */
    protected CountSpinnerAdapter(Context context, String code, boolean conversions) {
        this.context = context;
        AuroraDbHelper dbHelper = new AuroraDbHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (conversions) {
            CurrencyRate[] rates = CurrencyQuery.loadConvertibleCurrencies(code, db);
            if (rates != null) {
                items = rates;
            }
        } else if (CurrencyQuery.countCurrencies(code, db) > 0) {
            // The entity names one currency, so a positive count yields that one row.
            items = new CurrencyRate[]{CurrencyQuery.loadCurrency(code, db)};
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
