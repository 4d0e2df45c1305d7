/*
 * Lists stored sales orders for one entity, subsidiary and visit on a given date, optionally only
 * synced ones, by querying the database on demand. getCount asks SqlQueries for the count and
 * getItem fetches the order at an offset, and each opens and closes its own connection. getView
 * fills an OrderRowHolder and sets a cloud icon for the sync state. Tapping that icon queries the
 * order's lines by the sequence number shown in the row and lists them with a grand total in an
 * alert. Nothing is cached, so every bind reads the database again.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.listeners.UtilHelper;
import app.sales.TruckOrderParcel;
import app.sales2.SqlQueries;

public final class OrderDetailAdapter extends BaseAdapter {

    public final Context context;
    public final String orderDate;
    /**
     * Passed through to SqlQueries to narrow the list; the detail query on click applies its own
     * state filter of 'A' or 'S'.
     */
    public final boolean syncedOnly;

    public final String entityCode;
    public final String subsidiaryCode;
    public final String visitCode;

    public OrderDetailAdapter(Context ctx, String entityCode, String subsidiaryCode, String visitCode,
                              String orderDate, boolean syncedOnly) {
        context = ctx;
        this.entityCode = entityCode;
        this.subsidiaryCode = subsidiaryCode;
        this.visitCode = visitCode;

        this.orderDate = orderDate;
        this.syncedOnly = syncedOnly;
    }

    @Override
    public int getCount() {
        // Stays 0 if the count query throws, so the list shows as empty instead of failing.
        int res = 0;
        AuroraDbHelper dbHelper = new AuroraDbHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        try {
            res = SqlQueries.countSales(entityCode,
                    subsidiaryCode, visitCode,
                    orderDate, syncedOnly, db);

            // On success the connection is closed here; on failure closeResources receives the
            // exception together with db and dbHelper.
            db.close();
            dbHelper.close();
        } catch (Exception ex) {
            UtilHelper.closeResources(ex, db, dbHelper);
        }

        return res;
    }

    @Override
    public Object getItem(int position) {
        // Returned unchanged if the query throws, so getView binds whatever a new TruckOrderParcel
        // holds.
        TruckOrderParcel sale = new TruckOrderParcel();

        AuroraDbHelper dbHelper = new AuroraDbHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        try {
            // position is used as a query offset, so each row costs one database round trip and
            // row order follows the query in SqlQueries.
            sale = SqlQueries.getSaleAtOffset(entityCode,
                    subsidiaryCode, visitCode,
                    orderDate, syncedOnly, position, db);

            db.close();
            dbHelper.close();
        } catch (Exception ex) {
            UtilHelper.closeResources(ex, db, dbHelper);
        }

        return sale;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers must rely on position.
        return 0;
    }

    public static final class OrderRowHolder {
        public TextView seqText;
        public TextView dateText;
        public TextView nameText;
        public TextView totalText;
        public TextView countText;
        public ImageView stateIcon;
    }

    // create a new View for each item referenced by the Adapter
    @Override
    public View getView(int position, View convertView, ViewGroup vg) {
        View view = convertView;
        OrderRowHolder rowHolder;

        try {
            if (convertView == null) {
                // The holder and its click listener are created only for newly inflated rows;
                // recycled views carry both through the tag.
                rowHolder = new OrderRowHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_facp_hsales_gen_row, null);

                rowHolder.seqText = view.findViewById(R.id.FACSEQ_SEQUENCY);
                rowHolder.dateText = view.findViewById(R.id.FACHSA_DATE);
                rowHolder.nameText = view.findViewById(R.id.SCHCON_NAME);
                rowHolder.totalText = view.findViewById(R.id.FACHSA_TOTAL);
                rowHolder.countText = view.findViewById(R.id.FACHSA_COUNT);
                // The listener captures the holder, not a position: on click it reads the sequence
                // shown in seqText at that moment, so a recycled row opens the details of the
                // order it currently displays.
                OrderRowHolder clickedHolder = rowHolder;
                rowHolder.stateIcon = view.findViewById(R.id.ImgFACHSA_STATE);
                rowHolder.stateIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int ticketId;
                        // The sequence is parsed with parseIntSafe and concatenated into the SQL
                        // as a number, while the three key codes are bound through the ?
                        // arguments.
                        ticketId = DeviceUtils.parseIntSafe(clickedHolder.seqText.getText().toString().trim());
                        AuroraDbHelper dbHelper = new AuroraDbHelper(context);
                        SQLiteDatabase db = dbHelper.getReadableDatabase();
                        Cursor cursor;

                        StringBuilder dialogBox = new StringBuilder();

                        try {
                            String queryDetail = "SELECT I.INVITM_CODE,I.INVITM_NAME,D.FACDSA_ORDER,D.FACDSA_PRICE,D.FACDSA_VTAX, D.FACDSA_VDSCT, D.FACDSA_TOTAL, case FACHSA_STATE when 'A' then 'No' when 'S' then 'Si' else '' end as SINCRONIZADO " +
                                    " FROM  FACP_HSALES H, FACP_DSALES D, INVM_ITEMS I WHERE H.GENENT_CODE = D.GENENT_CODE AND H.GENSUB_CODE = D.GENSUB_CODE " +
                                    " AND H.SCHVIS_CODE = D.SCHVIS_CODE AND H.FACSEQ_SEQUENCY = D.FACSEQ_SEQUENCY " +
                                    " AND H.FACHSA_TYPE = D.FACHSA_TYPE " +
                                    " AND D.GENENT_CODE = I.GENENT_CODE AND D.INVITM_CODE = I.INVITM_CODE" +
                                    " AND H.GENENT_CODE = ? AND H.GENSUB_CODE = ?" +
                                    " AND H.SCHVIS_CODE = ? AND H.FACHSA_TYPE = 'A' AND H.FACHSA_STATE in ('A','S') AND H.FACSEQ_SEQUENCY = " + ticketId + " ";

                            cursor = db.rawQuery(queryDetail, new String[]{String.valueOf(entityCode),
                                    String.valueOf(subsidiaryCode), String.valueOf(visitCode)});
                            // The header lines use the row count and the adapter's orderDate
                            // filter, not a date read from the clicked row.
                            dialogBox.append("Cantidad de items: ").append(cursor.getCount()).append("<br>");
                            dialogBox.append("Fecha del pedido: ").append(orderDate).append("<br>");
                            // Reads the sync flag from the first line, since every line comes from
                            // the same header; move(-1) puts the cursor back before the first row
                            // so the loop still visits it. With 3 lines, moveToNext lands on row
                            // 0, move(-1) returns to -1, and the loop reads rows 0, 1 and 2.
                            if(cursor.moveToNext()) {
                                String synced = cursor.getString(cursor.getColumnIndex("SINCRONIZADO"));
                                dialogBox.append("Sincronizado: ").append(synced);
                                cursor.move(-1);
                            }

                            dialogBox.append("<div>------------------------------------------------<br>");
                            double total = 0;
                            while (cursor.moveToNext()) {
                                dialogBox.append(cursor.getString(cursor.getColumnIndex("INVITM_CODE"))).append(" - ").append(cursor.getString(cursor.getColumnIndex("INVITM_NAME"))).append("<br>");
                                dialogBox.append("Cantidad: ").append(cursor.getDouble(cursor.getColumnIndex("FACDSA_ORDER"))).append(" ");
                                dialogBox.append("Precio Unitario: ").append(cursor.getDouble(cursor.getColumnIndex("FACDSA_PRICE"))).append("<br>");
                                dialogBox.append("IVA: ").append(cursor.getDouble(cursor.getColumnIndex("FACDSA_VTAX"))).append(" ");
                                dialogBox.append("Descuento: ").append(cursor.getDouble(cursor.getColumnIndex("FACDSA_VDSCT"))).append("<br>");
                                dialogBox.append("Total: ").append(DeviceUtils.round2(cursor.getDouble(cursor.getColumnIndex("FACDSA_TOTAL")))).append("<br>");
                                dialogBox.append("------------------------------------------------").append("</div><br>");
                                // The grand total sums the unrounded line totals; round2 is
                                // applied only when each line and the final sum are displayed.
                                total += cursor.getDouble(cursor.getColumnIndex("FACDSA_TOTAL"));
                            }
                            dialogBox.append("Total Final: ").append(DeviceUtils.round2(total)).append("<br>");

                            // fromHtml turns the br and div markup into plain text with line
                            // breaks before the alert shows it.
                            DeviceUtils.showAlertWithIcon(context, Html.fromHtml(dialogBox.toString()).toString(), "Detalle del pedido", R.drawable.ic_menu_navigate_next);

                            cursor.close();
                            db.close();
                            dbHelper.close();
                        } catch (Exception ex) {
                            UtilHelper.closeResources(ex, db, dbHelper);
                        }
                    }
                });

                view.setTag(rowHolder);
            } else {
                rowHolder = (OrderRowHolder) view.getTag();
            }

            TruckOrderParcel order = (TruckOrderParcel) getItem(position);
            rowHolder.seqText.setText(DeviceUtils.toStringSafe(order.sequence));
            // plateNumber holds the order's timestamp here; every "T" becomes a space and every
            // "Z" is removed for display.
            String orderDate = DeviceUtils.toStringSafe(order.plateNumber).replace("T", " ").replace("Z", "");
            rowHolder.dateText.setText(orderDate);
            rowHolder.nameText.setText(DeviceUtils.toStringSafe(order.priceName));
            // weight is shown as the order total, rounded by round2.
            rowHolder.totalText.setText(DeviceUtils.toStringSafe(DeviceUtils.round2(order.weight)));
            rowHolder.countText.setText(DeviceUtils.toStringSafe(order.itemCount));
            rowHolder.stateIcon.setVisibility(View.VISIBLE);

            // cloud icon shows whether the order was synchronized
            String pState = DeviceUtils.toStringSafe(order.driverName);
            // Only the exact value "S" counts as synced; anything else, including an empty value,
            // shows the cloud-off icon.
            if (pState.equals("S")) {
                rowHolder.stateIcon.setImageResource(R.drawable.ic_menu_cloud_up);
            } else {
                rowHolder.stateIcon.setImageResource(R.drawable.ic_menu_cloud_off);
            }
        } catch (Exception e) {
            // Binding errors are only logged, and the view is returned as far as it was filled.
            e.printStackTrace();
        }

        return view;
    }
}
