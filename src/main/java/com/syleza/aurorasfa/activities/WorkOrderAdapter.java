package com.syleza.aurorasfa.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.sales.WorkOrder;

/**
 * The received orders (active INVR_HWORDER rows) of the entity, filtered by project
 * (selectedInvpry) and by text. A tapped order opens its truck order in
 * INVP_DWORDER_TRUCKActivity, the one saved before when there is one.
 */
public final class WorkOrderAdapter extends BaseAdapter implements Filterable, AdapterView.OnItemClickListener {
    public final Context context;
    public final TextView countLabel;
    public final String entityCode;
    public final String subCode;
    public final String visitCode;
    public final List<WorkOrder> allOrders = new ArrayList<WorkOrder>();
    public List<WorkOrder> orders = new ArrayList<WorkOrder>();
    /** Project (INVPRY_CODE) whose orders are shown; empty shows all. */
    public String selectedInvpry = "";

    public WorkOrderAdapter(Context context, SQLiteDatabase db, TextView countLabel, String entityCode,
                            String subCode, String visitCode) {
        this.context = context;
        this.countLabel = countLabel;
        this.entityCode = entityCode;
        this.subCode = subCode;
        this.visitCode = visitCode;
        Cursor cursor = db.rawQuery("SELECT INVPRY_CODE,INVHWO_CODE,INVHRQ_CODE,INVACT_CODE,INVWAH_CODE,INVWAH_ZONE,"
                + "INVWAH_LOCAT FROM INVR_HWORDER WHERE INVHWO_STATE='A' AND GENENT_CODE=? ORDER BY INVPRY_CODE,INVHWO_CODE",
                new String[]{entityCode});
        try {
            while (cursor.moveToNext()) {
                WorkOrder order = new WorkOrder();
                order.priorityCode = cursor.getString(0);
                order.orderCode = cursor.getString(1);
                order.requestCode = cursor.getString(2);
                order.activityCode = cursor.getString(3);
                order.warehouseCode = cursor.getString(4);
                order.zone = cursor.getString(5);
                order.location = cursor.getString(6);
                allOrders.add(order);
            }
        } finally {
            cursor.close();
        }
        orders.addAll(allOrders);
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.invp_hworder_list_row, parent, false);
        }
        WorkOrder order = orders.get(position);
        ((TextView) convertView.findViewById(R.id.INVHWO_CODE)).setText(DeviceUtils.toStringSafe(order.orderCode));
        ((TextView) convertView.findViewById(R.id.INVWAH_CODE)).setText(DeviceUtils.toStringSafe(order.warehouseCode));
        ((TextView) convertView.findViewById(R.id.INVWAH_ZONE)).setText(DeviceUtils.toStringSafe(order.zone));
        ((TextView) convertView.findViewById(R.id.INVWAH_LOCAT)).setText(DeviceUtils.toStringSafe(order.location));
        ((TextView) convertView.findViewById(R.id.INVHWO_DATE)).setText(DeviceUtils.toStringSafe(order.priorityCode));
        convertView.findViewById(R.id.FACSEQ_SEQUENCY).setVisibility(View.GONE);
        ((ImageButton) convertView.findViewById(R.id.btnItemDetail)).setVisibility(View.GONE);
        ((ImageButton) convertView.findViewById(R.id.btnItemDocs)).setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Opens the truck order of the tapped received order; the list may hold header rows, so the
     * row is read through the list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof WorkOrder)) {
            return;
        }
        WorkOrder order = (WorkOrder) item;
        Intent intent = new Intent(context, INVP_DWORDER_TRUCKActivity.class);
        intent.putExtra("GENENT_CODE", entityCode);
        intent.putExtra("GENSUB_CODE", subCode);
        intent.putExtra("SCHVIS_CODE", visitCode);
        intent.putExtra("INVPRY_CODE", order.priorityCode);
        intent.putExtra("INVHWO_CODE", order.orderCode);
        intent.putExtra("FACSEQ_SEQUENCY", savedSequence(order));
        context.startActivity(intent);
    }

    /** The sequence of the truck order (INVP_HWORDER) already saved for the order, or -1 for a new one. */
    private int savedSequence(WorkOrder order) {
        AuroraDbHelper helper = new AuroraDbHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT max(FACSEQ_SEQUENCY) FROM INVP_HWORDER WHERE GENENT_CODE=? AND GENSUB_CODE=? AND SCHVIS_CODE=?"
                        + " AND INVPRY_CODE=? AND INVHWO_CODE=?",
                new String[]{entityCode, subCode, visitCode, order.priorityCode, order.orderCode});
        try {
            return cursor.moveToNext() && !cursor.isNull(0) ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
            db.close();
            helper.close();
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String text = constraint == null ? "" : constraint.toString().trim().toUpperCase(Locale.US);
                List<WorkOrder> found = new ArrayList<WorkOrder>();
                for (WorkOrder order : allOrders) {
                    if (selectedInvpry != null && selectedInvpry.length() > 0 && !selectedInvpry.equals(order.priorityCode)) {
                        continue;
                    }
                    String line = (DeviceUtils.toStringSafe(order.orderCode) + " " + DeviceUtils.toStringSafe(order.warehouseCode)
                            + " " + DeviceUtils.toStringSafe(order.zone) + " " + DeviceUtils.toStringSafe(order.location))
                            .toUpperCase(Locale.US);
                    if (text.length() == 0 || line.contains(text)) {
                        found.add(order);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                orders = (List<WorkOrder>) results.values;
                notifyDataSetChanged();
                countLabel.setText(String.format(Locale.US, "Hay %d coincidencias(s)", orders.size()));
            }
        };
    }
}
