/*
 * Handles a long press on a sales detail row. It reads the item code from the row and counts
 * warehouse sales for that item under the sale header's codes. If any exist, it warns that stock
 * must be managed per warehouse. Otherwise it opens a quantity dialog whose OK button passes the
 * entered quantity and item code to SalesDetailQuantityListener. The return value is false only
 * when warehouse picks block editing; otherwise the long press is consumed.
 */
package app.listeners;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.facp_sales_tab_detail_activity;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.database.DismissClickListener;
import app.helpers.TrackingHelper;
import app.sales.TruckOrderParcel;
import app.sales.WarehouseSaleDao;

public final class ItemLongClickListener3 implements AdapterView.OnItemLongClickListener {
    public final facp_sales_tab_detail_activity activity;

    public ItemLongClickListener3(facp_sales_tab_detail_activity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        facp_sales_tab_detail_activity activity = this.activity;
        boolean result = true;
        try {
            TextView codeItem = view.findViewById(R.id.codeItemSale);
            String itemCode = codeItem.getText().toString().trim();
            LayoutInflater layoutInf = LayoutInflater.from(activity);
            View detView = layoutInf.inflate(R.layout.qty_input, null);
            EditText txtQty = detView.findViewById(R.id.qty_item);
            // Defaults to whole numbers shown with the phone keypad; when TrackingHelper reports
            // more than zero allowed decimals, both types switch to decimal numbers so a value
            // like 2.5 can be typed.
            txtQty.setInputType(InputType.TYPE_CLASS_NUMBER);
            txtQty.setRawInputType(InputType.TYPE_CLASS_PHONE);
            if (TrackingHelper.getDecimalsAllowed(activity) > 0) {
                txtQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                txtQty.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }

            // Stays 0.0 if the count query throws, so after the error alert the quantity dialog
            // still opens.
            double warehouseSalesCount = 0.0;

            {
                SQLiteOpenHelper database = new AuroraDbHelper(activity);
                SQLiteDatabase sqldb = database.getReadableDatabase();

                // The database and its helper are closed on both the success and the failure path.
                try {
                    TruckOrderParcel header = activity.saleHeader;
                    // Any count above zero blocks editing; the four header codes and the item code
                    // together select the rows counted.
                    warehouseSalesCount = WarehouseSaleDao.countWarehouseSales(header.genentCode, header.gensubCode, header.schvisCode, header.priceCode, itemCode, sqldb);
                    sqldb.close();
                    database.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    sqldb.close();
                    database.close();
                    DeviceUtils.showAlert(activity, "Actualizando detalle" + "" + e.getMessage(), "exception");
                }
            }

            // Items with stock picked per warehouse cannot be edited here
            if (warehouseSalesCount > 0) {

                DeviceUtils.showAlert(activity, "debe manejar el stock por bodega ya que se detecta bodegas escogidas'.", "Advertencia");
                // Returning false leaves the long press unconsumed.
                result = false;
            } else {

                AlertDialog.Builder showDetail = new AlertDialog.Builder(activity);
                showDetail.setView(detView);
                showDetail.setCancelable(true);
                showDetail
                        .setPositiveButton(
                                activity.getString(R.string.okText),
                                new SalesDetailQuantityListener(activity, txtQty, itemCode))
                        .setNegativeButton(
                                activity.getString(R.string.cancelText),
                                DismissClickListener.INSTANCE_4);

                AlertDialog orderAlert = showDetail.create();
                orderAlert.show();
            }

        } catch (Exception e) {
            // Other failures, such as the row lacking the codeItemSale view, are logged and
            // alerted while result stays true.
            e.printStackTrace();
            DeviceUtils.showAlert(activity, e.getMessage(), "exception");
        }

        return result;
    }
}
