/*
 * Lists a company's active trucks with DISTRA_CODE C and marks those that have a check record for
 * today. The constructor runs one query and keeps its cursor and database open for the adapter's
 * life, and the cursor's row count fixes both the list size and the cache length. getItem turns
 * cursor rows into CheckRecord objects cached per position, and getView binds them to a row and
 * gives the arrow's clicks to ClickActionHandler with this adapter and the row holder.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.listeners.ClickActionHandler;
import app.sales.CheckRecord;

public final class TruckCheckAdapter extends BaseAdapter
{
    public final Context context;
    public final Cursor cursor;
    public final int rowCount;
    public String companyCode;
    public String branchCode;
    public String userCode;
    /**
     * One slot per cursor row, filled lazily by getItem; a slot that stays null is read from the
     * cursor again.
     */
    public final CheckRecord[] cache;
    public SQLiteDatabase database;
    public static final int defaultValue = 0;

    public TruckCheckAdapter(final Context context, final String companyCode, final String branchCode, final String userCode) {
        this.context = context;
        this.companyCode = companyCode;
        this.branchCode = branchCode;
        this.userCode = userCode;
        final SQLiteOpenHelper sqLiteOpenHelper = new AuroraDbHelper(context);
        this.database = sqLiteOpenHelper.getReadableDatabase();
        // The left join keeps trucks with no check today, and their DISCCK columns come back null.
        // Today's date from DeviceUtils is spliced into the join condition, so the list reflects
        // the day the adapter was built.
        final String query = "SELECT t.DISTRU_CODE,DISTRU_NAME,DISCCK_DATE,DISCCK_VALUE FROM DISM_TRUCK t left JOIN DISP_TRUCK_CHK c on t.GENENT_CODE=c.GENENT_CODE and t.DISTRU_CODE=c.DISTRU_CODE and DISCCK_DATE='" + DeviceUtils.getDateStartOfDay() + "'  WHERE DISTRU_STATE='A' AND t.GENENT_CODE=? " + " AND DISTRA_CODE='C'" + " ORDER BY DISTRU_NAME ";
        this.cursor = this.database.rawQuery(query, new String[] { String.valueOf(companyCode) });
        this.rowCount = this.cursor.getCount();
        this.cache = new CheckRecord[this.rowCount];
    }
    
    public int getCount() {
        return this.rowCount;
    }
    
    public long getItemId(final int position) {
        return 0L;
    }
    
    /**
     * Returns the cached record if present. Otherwise it reads the cursor row: the code from
     * column 0, the truck name into remarks from column 1, and value from DISCCK_VALUE, or 0 when
     * no check exists. An unreachable position returns an uncached record whose remarks say No
     * encontrado, and an exception puts its message there instead.
     */
    public Object getItem(final int position) {
        final CheckRecord checkRecord = new CheckRecord();
        checkRecord.remarks = "No encontrado";
        try {
            if (this.cache[position] != null) {
                return this.cache[position];
            }
            if (this.cursor.moveToPosition(position)) {
                checkRecord.genentCode = this.companyCode;
                checkRecord.distributorCode = DeviceUtils.toStringSafe(this.cursor.getString(0));
                checkRecord.remarks = DeviceUtils.toStringSafe(this.cursor.getString(1));
                if (!this.cursor.isNull(3)) {
                    checkRecord.value = this.cursor.getInt(3);
                }
                else {
                    checkRecord.value = 0;
                }
                this.cache[position] = checkRecord;
                return checkRecord;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            checkRecord.remarks = ex.getMessage();
        }
        return checkRecord;
    }
    
    @SuppressLint({ "InflateParams" })
    public View getView(final int position, final View view, final ViewGroup viewGroup) {
        View row = view;
        try {
            TruckHolder holder = new TruckHolder();
            // layout_inflater is the value of Context.LAYOUT_INFLATER_SERVICE.
            final LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
            if (view == null) {
                row = layoutInflater.inflate(R.layout.dism_truck_chk_row, null);
                holder.photoView = (ImageView)row.findViewById(R.id.clienteImg);
                holder.arrowView = (ImageView)row.findViewById(R.id.item_arrow);
                holder.codeView = (TextView)row.findViewById(R.id.distru_code);
                holder.nameView = (TextView)row.findViewById(R.id.distru_name);
                row.setTag(holder);
            }
            else {
                row = view;
                // Recycled rows keep their holder on the tag; new rows get a fresh one above.
                holder = (TruckHolder)view.getTag();
            }
            holder.item = (CheckRecord)this.getItem(position);
            holder.codeView.setText(holder.item.distributorCode);
            holder.nameView.setText(holder.item.remarks);
            // Checked trucks show a red arrow, the rest a blue one
            if (holder.item.value == 1) {
                holder.arrowView.setColorFilter(ContextCompat.getColor(this.context, R.color.red), PorterDuff.Mode.SRC_IN);
            }
            else {
                holder.arrowView.setColorFilter(ContextCompat.getColor(this.context, R.color.blue), PorterDuff.Mode.SRC_IN);
            }
            holder.photoView.setImageResource(R.drawable.ic_menu_account_box);
            // A new handler is attached on each bind so that it refers to this row's current
            // holder and record; 2 is passed through as given.
            holder.arrowView.setOnClickListener(new ClickActionHandler(this, holder, 2));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return row;
    }
    
    /**
     * Holds the row's views together with the record they currently show, so a click handler can
     * reach both.
     */
    public static final class TruckHolder
    {
        public ImageView photoView;
        public TextView codeView;
        public TextView nameView;
        public ImageView arrowView;
        public CheckRecord item;
    }
}
