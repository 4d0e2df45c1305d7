/*
 * Shows the detail entries of one issue as list rows, each with its id, emails, observation,
 * creation date and creator. The constructor loads every entry once through
 * SqlQueryHelper.loadIssueDetails, using the given database and id, and keeps only the resulting
 * array. Later changes to the data are therefore not shown. getView reads each row's record
 * through getItem and fills the row's text fields from it.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.queries.SqlQueryHelper;
import app.sales.SalesRecord;

// modelo de vista para detalle observaciones solicitud
public final class IssueDetailAdapter extends BaseAdapter {

    public  final Context     context;
    // elementos cargados desde la base de datos
    public        SalesRecord[] items         = null;
    public        int         count           = 0;

    // item-view holder para la fila de la lista
    public static final class IssueDetailHolder {
        public SalesRecord item;
        public TextView  idText;
        public TextView  emailsText;
        public TextView  observText;
        public TextView  createdDateText;
        public TextView  createdByText;

    }

    /**
     * The database is used only inside the constructor and is neither stored nor closed here.
     */
    public IssueDetailAdapter(final Context context, final SQLiteDatabase dataBase, final long id) {
        super();
        this.context = context;
        // If loading throws, count becomes 0 and the list is empty. A null result also ends here,
        // because reading items.length on null throws.
        try {
            items = SqlQueryHelper.loadIssueDetails(dataBase, id);
            count = items.length;
        } catch (final Exception ex) {
            count = 0;
            ex.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(final int position) {
        // A position out of range, or an array left null by a failed load, prints the exception
        // and returns null.
        try {
            return items[position];
        } catch (final Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, final ViewGroup parent) {
        try {
            IssueDetailHolder holder;
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The holder is stored as the view's tag, so a recycled view skips inflation and the
            // view lookups.
            if (convertView == null) {
                //region inflater row view
                holder = new IssueDetailHolder();
                convertView = inflater.inflate(R.layout.hldp_issdet_row, null);
                holder.idText = (TextView) convertView.findViewById(R.id.HLPISD_ID);
                holder.emailsText = (TextView) convertView.findViewById(R.id.HLPISD_EMAILS);
                holder.observText = (TextView) convertView.findViewById(R.id.HLPISD_OBSERV);
                holder.createdDateText = (TextView) convertView.findViewById(R.id.HLPISD_DATCRT);
                holder.createdByText = (TextView) convertView.findViewById(R.id.HLPISD_USRCRT);
                convertView.setTag(holder);

            } else {
                holder = (IssueDetailHolder) convertView.getTag();
            }
            //endregion

            holder.item = (SalesRecord) this.getItem(position);

            // A null item throws here, and the catch below handles it.
            holder.idText.setText(DeviceUtils.toStringSafe(holder.item.id));
            holder.emailsText.setText(DeviceUtils.toStringSafe(holder.item.emails));
            holder.observText.setText(DeviceUtils.toStringSafe(holder.item.observation));
            holder.createdDateText.setText(DeviceUtils.toStringSafe(holder.item.createdAt));
            holder.createdByText.setText(DeviceUtils.toStringSafe(holder.item.createdBy));

        } catch (final Exception ex) {
            // Errors are printed and the view is returned partly bound or, if inflation failed,
            // possibly null.
            ex.printStackTrace();
        }
        return convertView;
    }
}
