/*
 * Lists the records InventoryStockDao.findStockItems returns for one company and item code, each
 * row with its name, code and description and, when sucrsCode is given, the quantity from its
 * matching order detail plus buttons to change it. The constructor loads the contact record and
 * the rows, and getView binds each row using a fresh database connection for the detail lookup.
 * Row buttons get listeners holding this adapter and the row's holder, and scheduleUpdate funnels
 * quantity changes through a short one-shot timer.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.listeners.ActionClickListener7;
import app.listeners.MultiActionClickListener;
import app.listeners.ViewClickListener;
import app.sales.ContactDao;
import app.sales.ContactRecord;
import app.sales.InventoryStockDao;
import app.sales.ItemSalesDb;
import app.sales.LabeledRecord;
import app.sales.TruckOrderDetail;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public final class SubItemAdapter extends BaseAdapter {

    /**
     * Per-row cache of views plus the record shown and its order detail, handed to each row
     * listener.
     */
    public static final class SubItemHolder {
        public TextView invsub_item;
        public TextView invsub_name;
        public TextView invsub_type;
        public ImageButton minusOnItemlist;
        public ImageButton plusOnItemlist;


        public TextView txtQtyOnItem;
        public ImageButton btnDsctInfo;
        public TruckOrderDetail detail;

        public LabeledRecord record;
    }

    public final Context ctx;
    /**
     * Number of rows; 0 when loading failed.
     */
    public int count;
    public final String companyCode;
    public final String branchCode;
    public final String sucrsCode;
    public final String sourceCode;
    /**
     * Null until the constructor's load succeeds.
     */
    public LabeledRecord[] subItems = null;
    /**
     * Timer of the pending update, if any; replaced on every scheduleUpdate.
     */
    public Timer updateTimer = null;
    public ContactRecord header = null;
    public static final int DEFAULT_INDEX = 0;


    /**
     * Runs task once after delay on timer, then cancels timer so that its thread ends.
     */
    static void scheduleOnce(final Timer timer, final TimerTask task, long delay) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    timer.cancel();
                }
            }
        }, delay);
    }

    /**
     * Cancels any pending update before scheduling a new one 10 ms later, so only the last of
     * several quick calls runs its DelayedUiTask. The hosting Activity's result is then set to
     * RESULT_OK; a context that is not an Activity throws, which is logged.
     */
    public void scheduleUpdate(final SubItemHolder holder,
                               final double quantity) {
        try {
            if (updateTimer != null) {
                updateTimer.cancel();
            }
            updateTimer = new Timer();
            scheduleOnce(updateTimer, new DelayedUiTask(this, holder, quantity), 10);
        } catch (Exception e) {

        }
        try {
            ((Activity) ctx).setResult(Activity.RESULT_OK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A failure loading either the contact or the rows leaves count at 0, so the list is empty
     * even if the contact loaded.
     */
    public SubItemAdapter(final Context ctx, final SQLiteDatabase db,
                          final String companyCode,
                          final String itemCode,
                          final String branchCode,
                          final String sucrsCode,
                          final String sourceCode) {
        super();
        this.ctx = ctx;
        this.companyCode = companyCode;
        this.branchCode = branchCode;
        this.sucrsCode = sucrsCode;
        this.sourceCode = sourceCode;
        count = 0;
        try {
            header = ContactDao.loadContact(db, companyCode, branchCode, sucrsCode);
            subItems = InventoryStockDao.findStockItems(companyCode, itemCode, db);
            count = subItems.length;
        } catch (Exception e) {
            e.printStackTrace();
            count = 0;
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // A position outside subItems, or subItems still null, yields an empty LabeledRecord
        // instead of throwing.
        LabeledRecord item = new LabeledRecord();
        try {
            item = subItems[position];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SubItemHolder holder = null;
        try {

            final LayoutInflater inflater = (LayoutInflater) ctx.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                holder = new SubItemHolder();
                convertView = inflater.inflate(R.layout.invr_itm_sub_row, null);

                holder.invsub_item = ((TextView) convertView.findViewById(R.id.invsub_item));
                holder.invsub_name = ((TextView) convertView.findViewById(R.id.invsub_name));
                holder.invsub_type = ((TextView) convertView.findViewById(R.id.invsub_type));

                holder.minusOnItemlist = ((ImageButton) convertView.findViewById(R.id.btnMinus));
                holder.plusOnItemlist = ((ImageButton) convertView.findViewById(R.id.btnPlus));
                holder.txtQtyOnItem = ((TextView) convertView.findViewById(R.id.txtQtyItem));


                holder.btnDsctInfo = ((ImageButton) convertView.findViewById(R.id.btnDsctInfo));

                convertView.setTag(holder);
            } else {
                holder = (SubItemHolder) convertView.getTag();
            }

            // Every field is set on each bind, since a recycled holder still shows the previous
            // row's values.
            holder.record = (LabeledRecord) getItem(position);

            holder.invsub_item.setText(DeviceUtils.toStringSafe(holder.record.name));
            holder.invsub_name.setText(DeviceUtils.toStringSafe(holder.record.code));
            holder.invsub_type.setText(DeviceUtils.toStringSafe(holder.record.description));


            // The detail lookup needs sucrsCode and a non-empty record name; it opens its own
            // database for each row bound and closes it on both the success and the failure path.
            if (holder.record != null &&
                    holder.record.name.length() > 0 &&
                    sucrsCode != null) {
                final AuroraDbHelper dbHelper = new AuroraDbHelper(ctx);
                final SQLiteDatabase db = dbHelper.getReadableDatabase();
                try {
                    holder.detail =
                            ItemSalesDb.findItem(companyCode, branchCode,
                                    sucrsCode, holder.record.name, db);
                    if (holder.detail != null) {
                        // Shows weightKg formatted with %s in US locale, e.g. 2.5 shows as 2.5;
                        // without a detail the field shows 0.
                        holder.txtQtyOnItem.setText(
                                String.format(
                                        Locale.US,
                                        "%s",
                                        holder.detail.weightKg
                                )
                        );
                    } else {
                        holder.txtQtyOnItem.setText("0");
                    }


                    db.close();
                    dbHelper.close();


                } catch (Exception e) {
                    e.printStackTrace();
                    db.close();
                    dbHelper.close();
                }
            }

            // Each button gets a new listener per bind, carrying this adapter, the holder and its
            // own action code.
            holder.plusOnItemlist.setOnClickListener(new ViewClickListener(this, holder, 3));

            holder.minusOnItemlist.setOnClickListener(new ActionClickListener2(this, holder, 1));

            holder.txtQtyOnItem.setOnClickListener(new ActionClickListener7(this, holder, 2));

            holder.btnDsctInfo.setOnClickListener(new MultiActionClickListener(this, holder, 5));

            // Without sucrsCode the row shows only the record's data: the quantity field and the
            // plus, minus and discount buttons are hidden.
            if (sucrsCode == null || sucrsCode.length() == 0) {
                holder.btnDsctInfo.setVisibility(View.GONE);
                holder.plusOnItemlist.setVisibility(View.GONE);
                holder.minusOnItemlist.setVisibility(View.GONE);
                holder.txtQtyOnItem.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
