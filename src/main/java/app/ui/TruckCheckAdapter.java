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

/**
 * Active trucks of a company with DISTRA_CODE 'C', joined to today's check. The database and
 * cursor stay open for the adapter's lifetime.
 */
public final class TruckCheckAdapter extends BaseAdapter
{
    public final Context context;
    public final Cursor cursor;
    public final int rowCount;
    public String companyCode;
    public String branchCode;
    public String userCode;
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
        // The date sits in the join condition, not in WHERE, so trucks with no check today still
        // appear with a null value. The start-of-day date is built into the SQL text.
        final String query = "SELECT t.DISTRU_CODE,DISTRU_NAME,DISCCK_DATE,DISCCK_VALUE FROM DISM_TRUCK t left JOIN DISP_TRUCK_CHK c on t.GENENT_CODE=c.GENENT_CODE and t.DISTRU_CODE=c.DISTRU_CODE and DISCCK_DATE='" + DeviceUtils.getDateStartOfDay() + "'  WHERE DISTRU_STATE='A' AND t.GENENT_CODE=? " + " AND DISTRA_CODE='C'" + " ORDER BY DISTRU_NAME ";
        this.cursor = this.database.rawQuery(query, new String[] { String.valueOf(companyCode) });
        this.rowCount = this.cursor.getCount();
        this.cache = new CheckRecord[this.rowCount];
    }
    
    public int getCount() {
        return this.rowCount;
    }
    
    public long getItemId(final int n) {
        return 0L;
    }
    
    /**
     * Results are cached per position, so later changes to the cursor are not seen. Past the
     * cursor's end, "No encontrado" is returned. If an exception occurs, remarks holds its
     * message.
     */
    public Object getItem(final int n) {
        final CheckRecord checkRecord = new CheckRecord();
        checkRecord.remarks = "No encontrado";
        try {
            if (this.cache[n] != null) {
                return this.cache[n];
            }
            if (this.cursor.moveToPosition(n)) {
                checkRecord.genentCode = this.companyCode;
                checkRecord.distributorCode = DeviceUtils.toStringSafe(this.cursor.getString(0));
                // remarks holds DISTRU_NAME, and the row shows it as the truck name.
                checkRecord.remarks = DeviceUtils.toStringSafe(this.cursor.getString(1));
                if (!this.cursor.isNull(3)) {
                    checkRecord.value = this.cursor.getInt(3);
                }
                else {
                    // A missing check (null column) is treated as 0.
                    checkRecord.value = 0;
                }
                this.cache[n] = checkRecord;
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
    public View getView(final int n, final View view, final ViewGroup viewGroup) {
        View inflate = view;
        try {
            // This holder is replaced by the tag when the row is recycled.
            TruckHolder tag = new TruckHolder();
            final LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
            if (view == null) {
                inflate = layoutInflater.inflate(R.layout.dism_truck_chk_row, (ViewGroup)null);
                tag.photoView = (ImageView)inflate.findViewById(R.id.clienteImg);
                tag.arrowView = (ImageView)inflate.findViewById(R.id.item_arrow);
                tag.codeView = (TextView)inflate.findViewById(R.id.distru_code);
                tag.nameView = (TextView)inflate.findViewById(R.id.distru_name);
                inflate.setTag(tag);
            }
            else {
                inflate = view;
                tag = (TruckHolder)view.getTag();
            }
            final TruckHolder truckHolder = tag;
            truckHolder.item = (CheckRecord)this.getItem(n);
            truckHolder.codeView.setText(truckHolder.item.distributorCode);
            truckHolder.nameView.setText(truckHolder.item.remarks);
            // Checked trucks show a red arrow, the rest a blue one
            if (truckHolder.item.value == 1) {
                truckHolder.arrowView.setColorFilter(ContextCompat.getColor(this.context, R.color.red), PorterDuff.Mode.SRC_IN);
            }
            else {
                truckHolder.arrowView.setColorFilter(ContextCompat.getColor(this.context, R.color.blue), PorterDuff.Mode.SRC_IN);
            }
            truckHolder.photoView.setImageResource(R.drawable.ic_menu_account_box);
            // Rebound on every call so that the arrow acts on the record this row now shows.
            truckHolder.arrowView.setOnClickListener((View.OnClickListener)new ClickActionHandler(this, truckHolder, 2));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return inflate;
    }
    
    public static final class TruckHolder
    {
        public ImageView photoView;
        public TextView codeView;
        public TextView nameView;
        public ImageView arrowView;
        public CheckRecord item;
    }
}
