/*
 * Binds one ContactData into a row and looks up display names while binding: the tax group name
 * through VisitorDao.getGroupName and the payment mode name through a direct query on
 * FACM_MODEPAY. A database helper is opened and closed within each getView call, so no connection
 * is held between bindings. Each half of the row is hidden when its code is null or empty.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.dao.VisitorDao;
import app.database.AuroraDbHelper;
import app.sales.ContactData;

/**
 * Shows exactly one row, built from the single ContactData it was given: the group code and
 * name, then the payment mode code and name.
 */
public final class PaymentContactAdapter
        extends BaseAdapter {
    /**
     * Fixed at 1; getItem ignores the position and always returns the same object.
     */
    public final int count;
    public final Context context;
    public final ContactData items;

    public PaymentContactAdapter(final Context ctx, final ContactData contactData) {
        this.count = 1;
        this.context = ctx;
        this.items = contactData;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Object getItem(final int position) {
        return this.items;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        try {
            LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
            if (convertView == null) {
                // The holder is created only for a newly inflated row and stored as its tag for
                // reuse.
                holder = new ViewHolder();
                if (mInflater != null) {
                    convertView = mInflater.inflate(R.layout.schr_dcontact_row, null);
                    holder.codeLabel = (TextView) convertView.findViewById(R.id.lblINVGRH_CODE_label);
                    holder.code = (TextView) convertView.findViewById(R.id.lblINVGRH_CODE);
                    holder.name = (TextView) convertView.findViewById(R.id.lblINVGRH_NAME);

                    holder.payCodeLabel = (TextView) convertView.findViewById(R.id.lblFACPAY_CODE_label);
                    holder.payCode = (TextView) convertView.findViewById(R.id.lblFACPAY_CODE);
                    holder.payName = (TextView) convertView.findViewById(R.id.lblFACPAY_NAME);
                    convertView.setTag(holder);
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ContactData item = (ContactData) this.getItem(position);
            AuroraDbHelper mDbHelper = new AuroraDbHelper(this.context);
            SQLiteDatabase db = mDbHelper.getReadableDatabase();
            // The group section is filled only for a non-empty tax group code; otherwise its
            // label, code and name are hidden.
            if (item.getTaxGroupCode() != null && item.getTaxGroupCode().length() > 0) {
                holder.code.setText(DeviceUtils.toStringSafe(item.getTaxGroupCode()));
                String groupName = VisitorDao.getGroupName(db, item.getTaxGroupCode());
                holder.name.setText(DeviceUtils.toStringSafe(groupName));
            } else {
                holder.codeLabel.setVisibility(View.GONE);
                holder.code.setVisibility(View.GONE);
                holder.name.setVisibility(View.GONE);
            }
            if (item.paymentCode != null && item.paymentCode.length() > 0) {
                holder.payCode.setText(DeviceUtils.toStringSafe(item.paymentCode));
                String payCode = item.paymentCode;
                // Stays empty when no FACM_MODEPAY row matches, so the name label is then set from
                // an empty string passed through toStringSafe.
                String payName = "";
                try {
                    String query = "SELECT FACPAY_NAME FROM FACM_MODEPAY WHERE FACPAY_CODE = ?";
                    // The payment code is bound to the ? placeholder, and only the first matching
                    // row is read.
                    Cursor cursor = db.rawQuery(query, new String[]{payCode});
                    if (cursor.moveToNext()) {
                        payName = cursor.getString(0);
                    }
                    cursor.close();
                } catch (Exception e) {
                    // A failed query keeps payName empty, and the rest of the row is still bound.
                    e.printStackTrace();
                }
                holder.payName.setText(DeviceUtils.toStringSafe(payName));
            } else {
                holder.payCodeLabel.setVisibility(View.GONE);
                holder.payCode.setVisibility(View.GONE);
                holder.payName.setVisibility(View.GONE);
            }
            // Closes the connection opened for this bind before the row is returned.
            db.close();
            mDbHelper.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public static final class ViewHolder {
        /**
         * The labels are kept next to their values so that each section can be hidden as a whole.
         */
        public TextView codeLabel, code, name;
        public TextView payCodeLabel, payCode, payName;
    }
}
