/*
 * Displays the applications of one item in a list. The constructor loads every ApplicationDetail
 * for an entity and item code from the given database once, and the adapter then serves rows from
 * that array. getView reuses rows through ApplicationRowHolder, which caches the TextViews of the
 * row layout on the view's tag, and fills them from getItem. Load failures and out-of-range
 * lookups are printed and absorbed, so the list shows as empty or with a blank record instead of
 * throwing.
 */
package app.ui;

import static app.core.DeviceUtils.toStringSafe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.sales.ApplicationDetail;
import app.sales.ApplicationQueries;

public final class ApplicationListAdapter extends BaseAdapter {
    public final Context context;
    /**
     * Stays null when loading fails; getItem then falls back to an empty record.
     */
    public ApplicationDetail[] applications = null;
    /**
     * Number of rows reported, set only from the loaded array's length, and 0 whenever loading
     * throws.
     */
    public int count;

    /**
     * Caches the row's TextViews so a recycled row is refilled without repeating the findViewById
     * lookups; one instance lives in each row's tag.
     */
    public static final class ApplicationRowHolder {
        public TextView brandName;
        public TextView modelName;
        public TextView areaName;
        public TextView subareaName;
        public TextView typeText;
        public TextView originText;
        public TextView sinceText;
        public TextView untilSeparator;
        public TextView untilText;
        public TextView oemText;
        public TextView measureText;
        public TextView pressureText;
        public TextView temperatureText;
        public TextView equivalenceText;
    }

    public ApplicationListAdapter(final Context ctx, final SQLiteDatabase db, final String entityCode, final String itemCode) {
        context = ctx;
        try {
            // The database is used only here and is not kept. A null result makes the next line
            // throw, which lands in the catch with count 0.
            applications = ApplicationQueries.loadApplications(entityCode, itemCode, db);
            count = applications.length;
        } catch (Exception e) {
            e.printStackTrace();
            count = 0;
        }
    }

    public int getCount() {
        return this.count;
    }

    /**
     * Any failure of the array access, such as a null array or a position outside it, is printed,
     * and a newly built empty ApplicationDetail is returned in its place.
     */
    public Object getItem(final int position) {
        var a = new ApplicationDetail();
        try {
            a = applications[position];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return a;
    }

    public long getItemId(final int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View view, final ViewGroup parent) {

        try {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ApplicationRowHolder holder;
            // A new row inflates the layout without a parent and stores its holder as the tag,
            // while a recycled row reads that holder back, so both paths leave holder pointing at
            // this row's views.
            if (view == null) {

                holder = new ApplicationRowHolder();

                view = inflater.inflate(R.layout.invr_itm_app_row, null);
                holder.brandName = view.findViewById(R.id.invmar_name);
                holder.modelName = view.findViewById(R.id.invmod_name);
                holder.areaName = view.findViewById(R.id.invare_name);
                holder.subareaName = view.findViewById(R.id.invsar_name);
                holder.typeText = view.findViewById(R.id.invapp_type);
                holder.originText = view.findViewById(R.id.invapp_origin);
                holder.sinceText = view.findViewById(R.id.invapp_since);
                holder.untilSeparator = view.findViewById(R.id.invapp_until_separator);
                holder.untilText = view.findViewById(R.id.invapp_until);
                holder.oemText = view.findViewById(R.id.invapp_oem);
                holder.measureText = view.findViewById(R.id.invapp_measure);
                view.findViewById(R.id.invapp_mt_made);
                view.findViewById(R.id.invapp_mt_inter);
                view.findViewById(R.id.invapp_segment);
                holder.pressureText = view.findViewById(R.id.invapp_preasure);
                view.findViewById(R.id.invapp_nchannel);
                holder.temperatureText = view.findViewById(R.id.invapp_temperat);
                holder.equivalenceText = view.findViewById(R.id.invapp_mt_equiv);

                view.setTag(holder);

            } else {
                holder = (ApplicationRowHolder) view.getTag();
            }

            // Every field below is written on each call because a recycled row may still show
            // another application.
            final ApplicationDetail application = (ApplicationDetail) getItem(position);

            holder.brandName.setText(toStringSafe(application.markName));
            holder.modelName.setText(toStringSafe(application.modelName));
            holder.areaName.setText(toStringSafe(application.areaName));
            holder.subareaName.setText(toStringSafe(application.subareaName));
            holder.typeText.setText(toStringSafe(application.type));
            holder.originText.setText(toStringSafe(application.origin));
            // Only positive values are written. Otherwise the fields are cleared so a reused view
            // shows no stale text.
            if (application.since > 0)
                holder.sinceText.setText(toStringSafe(application.since));
            else
                holder.sinceText.setText("");
            // The dash is shown only with an end value: with since 0 and until 7 the row shows an
            // empty start, "-" and "7".
            if (application.until > 0) {
                holder.untilSeparator.setText("-");
                holder.untilText.setText(toStringSafe(application.until));
            } else {
                holder.untilSeparator.setText("");
                holder.untilText.setText("");
            }
            holder.oemText.setText(toStringSafe(application.oem));
            holder.measureText.setText(toStringSafe(application.measure));
            holder.pressureText.setText(toStringSafe(application.pressure));
            holder.temperatureText.setText(toStringSafe(application.temperature));
            holder.equivalenceText.setText(toStringSafe(application.mtEquiv));

        } catch (Exception e) {
            // Errors are only printed, and the row is returned as far as it was filled.
            e.printStackTrace();
        }

        return view;
    }
}
