/*
 * Lists the active promotion lines of one item for a given entity, sub-entity, visitor and
 * contact. The lines are loaded once in the constructor from FACP_DITMPROM joined to INVM_ITEMS
 * and held as StockRecord entries in query order (item name ascending). The constructor fixes
 * count to the array's length at that moment. getView shows each record's name, code and order
 * number and binds a RowClickListener to its arrow. openDetailActivity starts the item info screen
 * from the codes the caller gives.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.INVR_ITEM_INFOActivity;

import java.util.Locale;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.sales.PromoItemDao;
import app.sales.StockRecord;

public final class PromoItemAdapter extends BaseAdapter {
    /**
     * Holds the entity code passed in as branchCode; it is set only after loading finishes.
     */
    public String code;
    public final Context context;
    public final int count;
    public StockRecord[] items = null;
    public String subCode;

    public static final class PromoViewHolder {
        public TextView code;
        public TextView itemName;
        public TextView order;
        public ImageView arrow;
    }

    public PromoItemAdapter(Context context, String branchCode, String subCode, String schvisCode, String schconCode, String invitmCode) {
        this.context = context;
        SQLiteOpenHelper sqLiteOpenHelper = new AuroraDbHelper(context);
        SQLiteDatabase openDb = sqLiteOpenHelper.getReadableDatabase();
        StockRecord[] data = new StockRecord[0];
        // Both the promotion line and the item must be active, the sequence must be -1 and the
        // type 'A'.
        String query = "SELECT f.GENENT_CODE,f.GENSUB_CODE,f.SCHVIS_CODE,f.INVITP_CODE,INVITM_NAME,FACDIP_ORDER FROM FACP_DITMPROM f INNER JOIN INVM_ITEMS i ON f.GENENT_CODE=i.GENENT_CODE AND f.INVITP_CODE=i.INVITM_CODE WHERE INVITM_STATE='A' and FACDIP_STATE='A' AND f.GENENT_CODE=? and f.GENSUB_CODE=? AND f.INVITM_CODE=? AND f.SCHVIS_CODE=? AND f.SCHCON_CODE=? AND FACSEQ_SEQUENCY=-1 AND FACHSA_TYPE='A' ORDER BY INVITM_NAME ASC";
        try {
            // The bind values follow the placeholders' order (entity, sub-entity, item, visitor,
            // contact), which differs from the constructor's parameter order. String.valueOf turns
            // a null argument into the text "null" rather than a SQL null.
            Cursor cursor = openDb.rawQuery(query, new String[]{String.valueOf(branchCode), String.valueOf(subCode),
                    String.valueOf(invitmCode), String.valueOf(schvisCode), String.valueOf(schconCode)});
            // The array is sized from the cursor's count so that index i, advanced once per row,
            // always has a slot.
            int len = cursor.getCount();
            data = new StockRecord[len];
            if (len > 0) {
                int i = 0;
                while (cursor.moveToNext()) {
                    try {
                        // Columns are copied by their position in the SELECT, so reordering the
                        // selected columns shifts these fields.
                        data[i] = new StockRecord();
                        data[i].itemCode = DeviceUtils.toStringSafe(cursor.getString(0));
                        data[i].itemName = DeviceUtils.toStringSafe(cursor.getString(1));
                        data[i].subareaCode = DeviceUtils.toStringSafe(cursor.getString(2));
                        data[i].sectionCode = DeviceUtils.toStringSafe(cursor.getString(3));
                        data[i].text = DeviceUtils.toStringSafe(cursor.getString(4));
                        data[i].quantity = cursor.getInt(5);
                        // Fields absent from the result are filled from the constructor arguments
                        // and fixed values.
                        data[i].areaCode = schconCode;
                        data[i].familyCode = invitmCode;
                        data[i].syncStatus = -1;
                        data[i].visibleState = "A";
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        data[i].subareaCode = "";
                    }
                    i++;
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            PromoItemDao.errorMessage += e.getMessage();
        }
        this.items = data;
        openDb.close();
        sqLiteOpenHelper.close();
        // items is never null at this point, so count equals the array length.
        this.count = this.items != null ? this.items.length : 0;
        this.code = branchCode;
        this.subCode = subCode;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Object getItem(int i) {
        StockRecord empty = new StockRecord();
        try {
            // An out-of-range index returns a blank StockRecord instead of throwing.
            return this.items[i];
        } catch (Exception e) {
            e.printStackTrace();
            return empty;
        }
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the row position.
        return (long) i;
    }

    @Override
    @SuppressLint({"InflateParams"})
    public View getView(int i, View view, ViewGroup viewGroup) {
        PromoViewHolder viewHolder;
        try {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
            // Lookups run once per new view; the holder is stored in the tag and reused when the
            // row is recycled.
            if (view == null) {
                viewHolder = new PromoViewHolder();
                view = inflater.inflate(R.layout.facp_ditmprom_row, null);
                viewHolder.itemName = (TextView) view.findViewById(R.id.INVITM_NAME);
                viewHolder.code = (TextView) view.findViewById(R.id.INVITP_CODE);
                viewHolder.order = (TextView) view.findViewById(R.id.FACDIP_ORDER);
                viewHolder.arrow = (ImageView) view.findViewById(R.id.Arrow);
                view.setTag(viewHolder);
            } else {
                viewHolder = (PromoViewHolder) view.getTag();
            }
            StockRecord entry = (StockRecord) getItem(i);
            viewHolder.itemName.setText(DeviceUtils.toStringSafe(entry.text));
            viewHolder.code.setText(entry.sectionCode);
            // Locale.US keeps the order number in ASCII digits whatever the device language is.
            viewHolder.order.setText(String.format(Locale.US, "%d", entry.quantity));
            // A new listener is bound on every call, so a recycled row's arrow acts on the record
            // it currently shows.
            viewHolder.arrow.setOnClickListener(new RowClickListener(this, entry, 0));
            return view;
        } catch (Exception e) {
            // On failure the view is returned as it stands, which may be null if inflation failed.
            e.printStackTrace();
            return view;
        }
    }

    /**
     * The caller supplies all three codes; a failure to start the screen is only printed.
     */
    public void openDetailActivity(String entityCode, String subCode, String itemCode) {
        try {
            Intent i = new Intent(this.context, INVR_ITEM_INFOActivity.class);
            i.putExtra("GENENT_CODE", entityCode);
            i.putExtra("GENSUB_CODE", subCode);
            i.putExtra("INVITM_CODE", itemCode);
            this.context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
