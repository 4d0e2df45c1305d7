/*
 * Offers at most one entry: the visitor found for the stored entity and sub codes together with
 * the device's Android id. The constructor reads GENENT_CODE and GENSUB_CODE from the APP_DATA
 * preferences, opens and closes its own database, and keeps the result in selected. count becomes
 * 1 only if that visitor has a non-empty schvisCode. getItem ignores the position and returns
 * selected, and each row, drop-down included, is a new 20sp black TextView showing the visitor's
 * name.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import app.core.DeviceUtils;
import app.dao.VisitorDao;
import app.database.AuroraDbHelper;
import app.sales.InventoryItem2;

public final class GenEntSpinnerAdapter implements SpinnerAdapter {
    public final Context ctx;
    /**
     * Stays null when either stored code is empty, in which case count stays 0.
     */
    public InventoryItem2 selected;
    public int count = 0;

    public GenEntSpinnerAdapter(final Context ctx) {
        this.ctx = ctx;
        SharedPreferences preferences = ctx.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
        String genEntCode = preferences.getString("GENENT_CODE", "");
        String genSubCode = preferences.getString("GENSUB_CODE", "");
        String deviceId = DeviceUtils.getAndroidId(ctx);
        try {
            AuroraDbHelper mDbHelper = new AuroraDbHelper(ctx);
            SQLiteDatabase db = mDbHelper.getReadableDatabase();
            // Both codes must be non-empty; an empty string, which is also the preference default,
            // skips the lookup entirely.
            if (genEntCode != null && genEntCode.length() > 0 && genSubCode != null && genSubCode.length() > 0) {
                selected = VisitorDao.findFirstVisitorByDevice(genEntCode, genSubCode, deviceId, db);
                // If the lookup returns null, reading schvisCode throws, the catch below handles
                // it, and count stays 0.
                this.count = (selected.schvisCode != null && selected.schvisCode.length() > 0) ? 1 : 0;
            }
            db.close();
            mDbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isEmpty() {
        return this.count == 0;
    }

    @Override
    public void registerDataSetObserver(final DataSetObserver arg0) {
    }

    @Override
    public void unregisterDataSetObserver(final DataSetObserver arg0) {
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // A new view is built on every call, so convertView is never reused.
        TextView textView = new TextView(this.ctx);
        try {
            InventoryItem2 visitor = selected;
            textView.setTextSize(20.0F);
            textView.setTextColor(Color.BLACK);
            // With no visitor this throws on null, and the catch returns the TextView with no
            // text.
            textView.setText(visitor.name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return textView;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Object getItem(final int position) {
        return this.selected;
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public int getItemViewType(final int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
}
