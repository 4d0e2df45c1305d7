/*
 * Shows, one row each, the records that BatchDao.queryBatches returns for an entity, subsidiary
 * and visit, giving each record's code, name, amount and description. The constructor loads the
 * whole array once, and getCount, getItem and getView read only from it, so the list does not
 * change until a new adapter is built. Each row's button writes that record's code and description
 * for the adapter's line through ItemSalesDb.updateWarehouseBatch, on a database connection opened
 * per click. The button is hidden when lineCode is null or blank.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import java.util.Locale;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.listeners.UtilHelper;
import app.sales.BatchDao;
import app.sales.DetailRecord;
import app.sales.ItemSalesDb;

public final class BatchAdapter extends BaseAdapter {
    public final Context context;
    public DetailRecord[] items = null;
    public int count;
    /**
     * The row listeners read these public fields again at click time, so changing them after
     * construction changes what later clicks write.
     */
    public String entCode, subCode, visitCode;
    public String lineCode;

    public BatchAdapter(Context context, SQLiteDatabase db, String entCode, String subCode, String visitCode, String lineCode) {
        this.context = context;
        this.entCode = entCode;
        this.subCode = subCode;
        this.visitCode = visitCode;
        this.lineCode = lineCode;
        try {
            // A failed query, or a null array whose length read throws, lands in the catch with
            // count 0, which shows an empty list.
            this.items = BatchDao.queryBatches(db, entCode, subCode, visitCode);
            this.count = this.items.length;
        } catch (Exception e) {
            e.printStackTrace();
            this.count = 0;
        }
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public Object getItem(int pos) {
        // A blank record is built first, so an index outside the array or a null array returns an
        // empty record instead of null; the exception is only printed.
        DetailRecord item = new DetailRecord();
        try {
            item = this.items[pos];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            BatchViewHolder holder;
            if (view == null) {
                holder = new BatchViewHolder();
                // A row is inflated only when no view is recycled; its child views are cached in
                // the holder stored as the tag, and recycled rows reuse that holder.
                view = inflater.inflate(R.layout.invr_batch_row, null);
                holder.detailButton = (ImageButton) view.findViewById(R.id.btnItemDetail);
                holder.warehouseCode = (TextView) view.findViewById(R.id.invwah_code);
                holder.warehouseName = (TextView) view.findViewById(R.id.invwah_name);
                holder.batchCode = (TextView) view.findViewById(R.id.invbat_code);
                holder.stock = (TextView) view.findViewById(R.id.invbat_stk);
                view.setTag(holder);
            } else {
                holder = (BatchViewHolder) view.getTag();
            }

            holder.item = (DetailRecord) this.getItem(position);
            holder.warehouseCode.setText(DeviceUtils.toStringSafe(holder.item.code));
            holder.warehouseName.setText(DeviceUtils.toStringSafe(holder.item.name));
            // Locale.US keeps a period as the decimal separator, so an amount of 12.5 shows as
            // 12.50 on any device locale.
            holder.stock.setText(String.format(Locale.US, "%.2f", holder.item.amount));
            holder.batchCode.setText(DeviceUtils.toStringSafe(holder.item.description));

            if(this.lineCode ==null || this.lineCode.trim().length()==0)
                holder.detailButton.setVisibility(View.GONE);

            // The listener reads captured.item when clicked, and holder.item is reassigned on
            // every bind, so a recycled row writes the record it currently shows.
            final BatchViewHolder captured = holder;
            holder.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {

                    AuroraDbHelper dbLiteHelper = new AuroraDbHelper(context);
                    SQLiteDatabase database = dbLiteHelper.getReadableDatabase();
                    try {
                        // Arguments go in the order entity, subsidiary, line, visit, which differs
                        // from the constructor's order of visit before line.
                        ItemSalesDb.updateWarehouseBatch(entCode, subCode, lineCode, visitCode, captured.item.code, captured.item.description, database);
                        DeviceUtils.showToast(context,"Guardado");
                        // The connection is closed here only after a successful write and toast;
                        // on failure UtilHelper.closeResources receives the exception together
                        // with both resources.
                        database.close();
                        dbLiteHelper.close();
                    } catch (Exception exception) {
                        // Cerrar recursos usados
                        UtilHelper.closeResources(exception, database, dbLiteHelper);
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    public static final class BatchViewHolder {
        public TextView warehouseCode;
        public TextView warehouseName;
        public TextView batchCode;
        public TextView stock;
        public ImageButton detailButton;
        public DetailRecord item;
    }
}
