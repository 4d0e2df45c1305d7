/*
 * Runs the order query once in the constructor and keeps both the cursor and the database open for
 * the adapter's lifetime. The count comes from the cursor, and rows is an array of that size that
 * getItem fills on demand. getView binds a WarehouseOrder to each row. A tap or long press on the
 * detail button, or a long press on the docs button, goes straight to openOrderEditor. A tap on
 * the docs button goes through ItemActionClickListener's choice dialog, which also ends in
 * openOrderEditor.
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

import java.util.Objects;

import app.codes.ConfigMapper;
import app.codes.PrinterMapper;
import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.sales.WarehouseOrder;

/**
 * Lists the active orders (INVHWO_STATE 'A') for one GENENT_CODE and INVPRY_CODE (every project
 * when it is empty) whose code, warehouse, zone or location holds the filter text, sorted by
 * warehouse, zone and location. Rows are read from an open cursor only when first needed, then
 * cached.
 */
public final class HwOrderAdapter extends BaseAdapter
{
    /**
     * One slot per cursor row, left null until getItem first reads that row, after which the
     * stored object is reused.
     */
    public final WarehouseOrder[] rows;
    public final int count;
    public final Context context;
    public final Cursor cursor;
    public final String genentCode;
    public final String subCode;
    public final String schVisCode;
    /**
     * Kept open because the cursor goes on reading from it each time a row not yet cached is
     * requested.
     */
    public SQLiteDatabase database;

    public HwOrderAdapter(final Context context,
                          final String genentCode,
                          final String subCode,
                          final String schVisCode,
                          final String invproyCode,
                          final String whcode)
    {
        this.context = context;
        // The helper is not stored; only the database it opened is kept.
        AuroraDbHelper dbHelper = new AuroraDbHelper(context);
        this.database = dbHelper.getReadableDatabase();
        // whcode is trimmed and wrapped in wildcards for the LIKE match. For example, " A1 "
        // becomes "%A1%", which matches any order whose joined code, warehouse, zone and location
        // text contains A1.
        Objects.requireNonNull(whcode);
        // The bind values below must follow the order of the placeholders: GENENT_CODE, the
        // filter text, then INVPRY_CODE twice (an empty project lists every project). String.valueOf
        // turns a null code into the text "null", which is then matched literally.
        String sql = PrinterMapper.appendPair(new StringBuilder()
                .append("SELECT GENENT_CODE ," +
                "INVPRY_CODE ," +
                "INVHWO_CODE ," +
                "INVHRQ_CODE ," +
                "INVACT_CODE ," +
                "INVWAH_CODE ," +
                "INVWAH_ZONE ," +
                "INVWAH_LOCAT ," +
                "INVHWO_DATE," +
                "FACSEQ_SEQUENCY," +
                "INVHWO_STATE " +
                " FROM INVP_HWORDER " +
                " WHERE INVHWO_STATE='A' AND GENENT_CODE=?")
                .append(" ").append(" AND (INVHWO_CODE||' '||coalesce(INVWAH_CODE,'')||' '||coalesce(INVWAH_ZONE,'')||' '||coalesce(INVWAH_LOCAT,'')) LIKE ?")
                .append(" AND (INVPRY_CODE="), "? OR ?=''",
                ") ORDER BY INVWAH_CODE, INVWAH_ZONE,INVWAH_LOCAT ");
        // codes are bound as parameters instead of being pasted into the SQL
        this.cursor = this.database.rawQuery(sql,
                new String[]{String.valueOf(genentCode), "%" + whcode.trim() + "%",
                        String.valueOf(invproyCode), String.valueOf(invproyCode)});

        // The count is fixed here, and rows is sized to it. Later changes to the table do not
        // change what this adapter lists until a new adapter is built.
        this.count = this.cursor.getCount();
        this.rows = new WarehouseOrder[this.count];
        this.genentCode = genentCode;
        this.subCode = subCode;
        this.schVisCode = schVisCode;

        final Drawable placeholder = DeviceUtils.getDrawableCompat(context, R.drawable.item_noimg);

        placeholder.getIntrinsicHeight();
        placeholder.getIntrinsicWidth();
    }

    @Override
    public int getCount()
    {
        return this.count;
    }

    @Override
    public Object getItem(final int position)
    {
        // The default item, with orderCode "No encontrado", is returned when moveToPosition fails,
        // for example for a position past the last row. It is not cached, so a later call tries
        // the cursor again.
        WarehouseOrder dataItem = new WarehouseOrder();
        dataItem.orderCode = "No encontrado";
        try {
            // A cached row is returned as first read, so its values do not follow later changes in
            // the database.
            if (rows[position] == null) {
                if (!this.cursor.isClosed()) {
                    if (this.cursor.moveToPosition(position)) {
                        dataItem.entityCode =
                                this.cursor.getString(this.cursor.getColumnIndex("GENENT_CODE"));

                        dataItem.pryCode =
                                this.cursor.getString(this.cursor.getColumnIndex("INVPRY_CODE"));

                        dataItem.orderCode =
                                this.cursor.getString(this.cursor.getColumnIndex("INVHWO_CODE"));

                        dataItem.requestCode =
                                this.cursor.getString(this.cursor.getColumnIndex("INVHRQ_CODE"));

                        dataItem.activityCode =
                                this.cursor.getString(this.cursor.getColumnIndex("INVACT_CODE"));

                        dataItem.warehouseCode =
                                this.cursor.getString(this.cursor.getColumnIndex("INVWAH_CODE"));

                        dataItem.warehouseZone =
                                this.cursor.getString(this.cursor.getColumnIndex("INVWAH_ZONE"));

                        dataItem.warehouseLocation =
                                this.cursor.getString(this.cursor.getColumnIndex("INVWAH_LOCAT"));

                        dataItem.orderDate =
                                this.cursor.getString(this.cursor.getColumnIndex("INVHWO_DATE"));

                        dataItem.sequence =
                                this.cursor.getInt(this.cursor.getColumnIndex("FACSEQ_SEQUENCY"));

                        rows[position] = dataItem;
                    }
                }else{
                    // With a closed cursor, the placeholder's code becomes "cursor cerrado" and
                    // nothing is cached.
                    dataItem.orderCode = "cursor cerrado";
                }
            } else {
                dataItem = rows[position];
            }
        }catch (Exception err){
            err.printStackTrace();
            String msg = err.getMessage();
            // On any read error, the exception message becomes orderCode, so the failure shows up
            // as the row's code text. A column missing from the query, for example, makes
            // getColumnIndex return -1 and the getter throw.
            dataItem.orderCode = msg;
        }
        return dataItem;
    }

    @Override
    public long getItemId(final int position)
    {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position,
                        View convertView, final ViewGroup parent)
    {
        final ViewHolder holder;

        try {
            final LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.invp_hworder_list_row, null);
                holder.orderCodeText = (TextView) convertView
                        .findViewById(R.id.INVHWO_CODE);

                holder.warehouseCodeText = (TextView) convertView
                        .findViewById(R.id.INVWAH_CODE);

                holder.zoneText = (TextView) convertView
                        .findViewById(R.id.INVWAH_ZONE);

                holder.locationText = (TextView) convertView
                        .findViewById(R.id.INVWAH_LOCAT);

                holder.dateText = (TextView) convertView
                        .findViewById(R.id.INVHWO_DATE);

                holder.sequenceText = (TextView) convertView
                        .findViewById(R.id.FACSEQ_SEQUENCY);

                holder.detailButton = (ImageButton) convertView
                        .findViewById(R.id.btnItemDetail);

                holder.docsButton = (ImageButton) convertView
                        .findViewById(R.id.btnItemDocs);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The listeners read captured.item only when clicked, not at bind time. Attaching them
            // before item is set below is therefore fine, and a recycled row always opens the
            // order bound last.
            final ViewHolder captured = holder;
            captured.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        WarehouseOrder mRow = captured.item;
                        openOrderEditor(HwOrderAdapter.this, genentCode, mRow.pryCode,
                                mRow.orderCode, mRow.sequence);
                    }catch (Exception err){
                        err.printStackTrace();
                    }

                }
            });
            holder.detailButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    WarehouseOrder mRow = captured.item;
                    openOrderEditor(HwOrderAdapter.this, genentCode, mRow.pryCode,
                        mRow.orderCode, mRow.sequence);
                    return true;
                }
            });
            holder.docsButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    WarehouseOrder mRow = captured.item;
                    openOrderEditor(HwOrderAdapter.this, genentCode, mRow.pryCode,
                            mRow.orderCode, mRow.sequence);
                    return true;
                }
            });
            // Receives the holder rather than the order, so the dialog's choice acts on whatever
            // order the row shows at the moment of choosing.
            holder.docsButton.setOnClickListener(new ItemActionClickListener(this, holder));
            // getItem never returns null, so item always holds either a real order or a
            // placeholder whose orderCode carries the message.
            WarehouseOrder row = (WarehouseOrder) this.getItem(position);
            holder.item = row;

            holder.orderCodeText.setText(
                    DeviceUtils.toStringSafe(holder.item.orderCode)
            );
            holder.warehouseCodeText.setText(
                    DeviceUtils.toStringSafe(holder.item.warehouseCode)
            );
            holder.zoneText.setText(
                    DeviceUtils.toStringSafe(holder.item.warehouseZone)
            );
            holder.locationText.setText(
                    DeviceUtils.toStringSafe(holder.item.warehouseLocation)
            );
            holder.dateText.setText(
                    DeviceUtils.toStringSafe(holder.item.orderDate)
            );
            // The "" prefix turns the int into text. Passing a bare int to setText would be taken
            // as a string resource id.
            holder.sequenceText.setText("" + holder.item.sequence);
            // The detail button's icon is reset to the no-image drawable on every bind.
            holder.detailButton.setImageResource(R.drawable.item_noimg);
        }catch (Exception err){
            err.printStackTrace();
            // A binding failure goes to ConfigMapper.showError with the prefix "Error:", and the
            // row is returned however far it was filled.
            ConfigMapper.showError(err, new StringBuilder("Error:"), context);
        }
        return convertView;
    }

    /**
     * Static so that the row listeners and ActionChoiceListener can call it with only an adapter
     * reference. It takes the sub and visit codes from the adapter and the remaining values from
     * its arguments. Any failure to start the activity is only printed.
     */
    public static void openOrderEditor(final HwOrderAdapter adapter, final String genentCode,
                                       final String projectCode, final String orderCode, int sequence){
        Objects.requireNonNull(adapter);
        try {
           Intent intent = new Intent(adapter.context,
                    INVP_DWORDER_TRUCKActivity.class);
            intent.putExtra("GENENT_CODE", genentCode);
            intent.putExtra("GENSUB_CODE", adapter.subCode);
            intent.putExtra("SCHVIS_CODE", adapter.schVisCode);
            intent.putExtra("INVPRY_CODE", projectCode);
            intent.putExtra("INVHWO_CODE", orderCode);
            // The sequence is sent as an int extra and the codes as strings, so the receiving
            // activity has to read it with getIntExtra.
            intent.putExtra("FACSEQ_SEQUENCY", sequence);
            adapter.context.startActivity(intent);

        } catch (Exception err){
            err.printStackTrace();
        }
     }

    /**
     * Stored as the row view's tag. item is the order most recently bound to the row, and every
     * button listener of that row reads it when clicked.
     */
    public static final class ViewHolder {
        public ImageButton docsButton;
        public ImageButton detailButton;
        public TextView orderCodeText;
        public TextView warehouseCodeText;
        public TextView zoneText;
        public TextView locationText;
        public TextView dateText;
        public TextView sequenceText;
        public WarehouseOrder item;
    }

}
