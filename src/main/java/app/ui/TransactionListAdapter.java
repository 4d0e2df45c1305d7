package app.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import java.util.Locale;

import app.database.AuroraDbHelper;
import app.sales.CollectionDao;
import app.sales.CollectionRecord;

/**
 * Payment lines (CXCP_DCOLLECT, state 'T') of the collection being made for one contact. Each row
 * shows the payment mode, document number, date and amount, and a remove icon.
 */
public final class TransactionListAdapter extends BaseAdapter {
    public final Context context;
    public final LayoutInflater inflater;
    public String generalCode;
    public String subCode;
    public String contactCode;
    public String filter;
    public CollectionRecord[] records = new CollectionRecord[0];

    public TransactionListAdapter(Context context, String generalCode, String subCode, String contactCode, String filter) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        reload(generalCode, subCode, contactCode, filter);
    }

    /** Reads the payment lines again for the given codes. */
    public void reload(String generalCode, String subCode, String contactCode, String filter) {
        this.generalCode = generalCode;
        this.subCode = subCode;
        this.contactCode = contactCode;
        this.filter = filter;
        AuroraDbHelper dbHelper = new AuroraDbHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        records = CollectionDao.findRecords(db, generalCode, subCode, contactCode, filter);
        db.close();
        dbHelper.close();
    }

    @Override
    public int getCount() {
        return records.length;
    }

    @Override
    public Object getItem(int position) {
        return records[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static final class TransactionRowHolder {
        public int position;
        public ImageView removeButton;
        public TextView payNameText, docNumberText, dateText, amountText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TransactionRowHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cxcp_dcollect_row, parent, false);
            holder = new TransactionRowHolder();
            holder.removeButton = convertView.findViewById(R.id.imgRemove);
            holder.payNameText = convertView.findViewById(R.id.txtCXCPAY_NAME);
            holder.docNumberText = convertView.findViewById(R.id.txtCXCDCO_NDOC);
            holder.dateText = convertView.findViewById(R.id.txtCXCDCO_DATE);
            holder.amountText = convertView.findViewById(R.id.txtCXCDCO_AMOUNT);
            convertView.setTag(holder);
        } else {
            holder = (TransactionRowHolder) convertView.getTag();
        }
        holder.position = position;
        CollectionRecord record = records[position];
        // findRecords puts the payment mode name (CXCPAY_NAME) into depositStatus.
        holder.payNameText.setText(record.depositStatus);
        holder.docNumberText.setText(record.docNumber);
        holder.dateText.setText(record.date);
        holder.amountText.setText(String.format(Locale.US, "%.2f", record.amount));
        holder.removeButton.setOnClickListener(new RemoveImageClickListener(this, holder, 0));
        return convertView;
    }
}
