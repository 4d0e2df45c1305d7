/*
 * Lists the dispatch-order rows of a truck from a cursor that the constructor opens and keeps,
 * reading each row into a cache the first time it is requested. The constructor runs the query
 * that DispatchOrderDao builds from the entity, sub, visitor, escom, askeq and receipt arguments,
 * and getCount returns the row count taken at that moment. getView binds each recycled row to the
 * record from getItem and wires the detail button to openDetail. openDetail starts
 * INVP_DWORDER_TRUCKActivity with the row's codes plus the adapter's genSub, schVis and sequence.
 * The cursor must stay open for uncached rows to load.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.INVP_DWORDER_TRUCKActivity;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.sales.DispatchOrderDao;
import app.sales.SalesRecord2;

// clase que enlaza una fuente de datos tipo cursor a una vista de lista (INVPRY cursor)
public final class DworderTruckAdapter extends BaseAdapter {

    // origen de datos
    public        SQLiteDatabase  database;

    // total de elementos en el origen de datos
    public  final int count;

    // elementos ya leidos del cursor, por posicion
    public  final SalesRecord2[]   items;

    public  final Context        context;
    public  final Cursor         cursor;
    /**
     * These are the constructor's arguments. openDetail reads genSub and schVis from the adapter,
     * while genEnt reaches it through the listeners set in getView.
     */
    public  final String         genEnt, genSub, schVis;
    /**
     * Holds hwoesfReceipt, which openDetail passes on as FACSEQ_SEQUENCY.
     */
    public  final int            sequence;


    public DworderTruckAdapter(final Context context, String genEnt, String genSub, String schVis,
                               String escomCode, String askeqSequ, int hwoesfReceipt) {
        super();
        this.context = context;
        // This readable database stays open for the adapter's lifetime, because the cursor below
        // is read lazily from getItem.
        this.database = new AuroraDbHelper(context).getReadableDatabase();
        final String query = DispatchOrderDao.buildSelectQuery(genEnt, genSub, schVis, escomCode, askeqSequ, hwoesfReceipt);
        this.cursor = this.database.rawQuery(query, null);
        // The count is taken once, so rows added later are not seen. The cache is sized to it,
        // which gives each position exactly one slot.
        this.count = this.cursor.getCount();
        items = new SalesRecord2[count];
        this.genEnt = genEnt;
        this.genSub = genSub;
        this.schVis = schVis;
        this.sequence = hwoesfReceipt;
        final Drawable d = DeviceUtils.getDrawableCompat(context, R.drawable.item_noimg);
        d.getIntrinsicHeight();
        d.getIntrinsicWidth();

    }
    //region ----------------- Patron de diseno para row de lista ----------------------
    public static final class TruckRowHolder {
        public SalesRecord2 item;
        public TextView distruCode;
        public ImageButton detailButton;
        public ImageButton docsButton;
    }
    //endregion

    @Override
    public int getCount() {
        return count;
    }
    @Override
    public Object getItem(final int position) {
        // When moveToPosition fails, this record is returned with itemCode "No encontrado" and is
        // not cached, so a later call tries the read again.
        SalesRecord2 item = new SalesRecord2();
        item.itemCode = "No encontrado";
        try {
            // Only a successful read is cached, and a closed cursor yields an uncached record
            // marked "cursor cerrado". For example, the first call for position 2 fills items[2],
            // and later calls return that same object.
            if (items[position] == null) {
                if (!this.cursor.isClosed()) {
                    if (this.cursor.moveToPosition(position)) {
                        // Columns map as INVPRY_CODE to schconCode, INVHWO_CODE to itemCode and
                        // DISTRU_CODE to warehouseCode.
                        item.genentCode = this.cursor.getString(this.cursor.getColumnIndex("GENENT_CODE"));
                        item.schconCode = this.cursor.getString(this.cursor.getColumnIndex("INVPRY_CODE"));
                        item.itemCode = this.cursor.getString(this.cursor.getColumnIndex("INVHWO_CODE"));
                        item.warehouseCode = this.cursor.getString(this.cursor.getColumnIndex("DISTRU_CODE"));
                        items[position] = item;
                    }
                } else {
                    item.itemCode = "cursor cerrado";
                }
            }
            else {
                item = items[position];
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
            item.itemCode = ex.getMessage();
        }
        return item;
    }
    @Override
    public long getItemId(final int position) {
        return position;
    }
    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, final ViewGroup parent) {
        try {
            TruckRowHolder holder;
            final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                holder = new TruckRowHolder();
                convertView = inflater.inflate(R.layout.invp_dworder_truck_list_row, null);
                holder.distruCode = (TextView) convertView.findViewById(R.id.DISTRU_CODE);
                holder.detailButton = (ImageButton) convertView.findViewById(R.id.btnItemDetail);
                holder.docsButton = (ImageButton) convertView.findViewById(R.id.btnItemDocs);
                convertView.setTag(holder);
            } else {
                holder = (TruckRowHolder) convertView.getTag();
            }
            // Listeners are set again on every bind and read holder.item only when clicked, so a
            // recycled row opens the record assigned to it last, further down in this method.
            holder.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        openDetail(DworderTruckAdapter.this, genEnt, holder.item.schconCode, holder.item.itemCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.detailButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    openDetail(DworderTruckAdapter.this, genEnt, holder.item.schconCode, holder.item.itemCode);
                    return true;
                }
            });
            // The long click is consumed and the plain click does nothing.
            holder.docsButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
            holder.docsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // sin accion
                }
            });
            holder.item = (SalesRecord2) getItem(position);
            holder.distruCode.setText(DeviceUtils.toStringSafe(holder.item.warehouseCode));
            // The detail button shows the no-image placeholder on every bind.
            holder.detailButton.setImageResource(R.drawable.item_noimg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * The extra keys match the column names read in getItem. genSub, schVis and the order's
     * sequence come from the adapter, not from the row. Failures to start the activity are printed and ignored.
     */
    public static void openDetail(DworderTruckAdapter presenter, String genent, String schcon, String itemcod) {
        try {
            final Intent detail = new Intent(presenter.context, INVP_DWORDER_TRUCKActivity.class);
            detail.putExtra("GENENT_CODE", genent);
            detail.putExtra("GENSUB_CODE", presenter.genSub);
            detail.putExtra("SCHVIS_CODE", presenter.schVis);
            detail.putExtra("INVPRY_CODE", schcon);
            detail.putExtra("INVHWO_CODE", itemcod);
            // The extra carries the hwoesfReceipt given to the constructor.
            detail.putExtra("FACSEQ_SEQUENCY", presenter.sequence);
            presenter.context.startActivity(detail);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }

    }
}
