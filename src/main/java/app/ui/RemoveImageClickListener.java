/*
 * Click listener shared by several list adapters, where kind chooses both the types that owner and
 * target are cast to and the action taken. Kind 0 deletes a collection record and reloads the
 * transaction list. Kind 1 removes a sales item, and kind 2 opens the task map screen for a
 * ticket. Any other value asks for a quantity in a dialog. The adapter and holder given to the
 * constructor must match the kind, or the casts in onClick throw ClassCastException.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.HLDM_ISSTASKMapsActivity;
import com.syleza.aurorasfa.activities.facp_sales_tab_detail_activity;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.helpers.TrackingHelper;
import app.listeners.DialogCancelListener;
import app.sales.CollectionDao;
import app.sales.CollectionRecord;

import java.util.Locale;

public final class RemoveImageClickListener implements View.OnClickListener {

    /**
     * 0, 1 or 2 select a fixed action; any other value falls to the quantity dialog.
     */
    public final int kind;
	public final BaseAdapter owner;
    public final Object target;
	
	public RemoveImageClickListener(BaseAdapter adapter, Object holder, int type) {
        kind = type;
		owner = adapter;
		target = holder;
	}

    @Override
	public void onClick(View view) {
        switch (kind) {
            case 0:
                TransactionListAdapter transactionAdapter = (TransactionListAdapter) owner;
                TransactionListAdapter.TransactionRowHolder transactionHolder = (TransactionListAdapter.TransactionRowHolder) target;
                // The holder's position is read at click time, so it is only correct if the
                // adapter's getView kept it current.
                CollectionRecord record = (CollectionRecord) transactionAdapter.getItem(transactionHolder.position);
                Context recordContext = transactionAdapter.context;
                SQLiteOpenHelper recordHelper = new AuroraDbHelper(recordContext);
                SQLiteDatabase writableDb = recordHelper.getWritableDatabase();
                // A delete failure is shown as a toast but does not stop the steps below: the
                // database is still closed and the list still reloaded.
                try {
                    CollectionDao.deleteRecord(record, writableDb);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    DeviceUtils.showToast(recordContext, ex.getMessage());
                }
                writableDb.close();
                recordHelper.close();
                // reload reuses the adapter's stored codes and filter so the list is fetched with
                // the same criteria, then notifyDataSetChanged redraws it.
                transactionAdapter.reload(transactionAdapter.generalCode, transactionAdapter.subCode, transactionAdapter.contactCode, transactionAdapter.filter);
                // After the redraw, the clicked view's context is cast to Activity and recreated,
                // so in this case the view must live inside an Activity.
                transactionAdapter.notifyDataSetChanged();
                ((Activity) view.getContext()).recreate();
                return;
            case 1:
                SalesItemAdapter salesAdapter = (SalesItemAdapter) owner;
                SalesItemAdapter.ViewHolder salesHolder = (SalesItemAdapter.ViewHolder) target;

                try {
                    // Only items with a non-empty dispatchCode whose position is still inside the
                    // list are removed; otherwise the click does nothing.
                    if (salesHolder.item != null) {
                        if (salesHolder.item.dispatchCode.length() != 0) {
                            int itemPos = salesHolder.position;
                            // The range check rejects a stale holder position, for example
                            // position 5 after the list has shrunk to 5 items.
                            if (itemPos >= 0 && itemPos < salesAdapter.items.size()) {
                                String orderCode = salesHolder.item.orderCode;
                                String subCode = salesHolder.item.subCode;
                                String scheduleCode = salesHolder.item.scheduleCode;
                                String dispatchCode = salesHolder.item.dispatchCode;

                                Context ctx = salesAdapter.context;
                                if (dispatchCode != null) {
                                    if (dispatchCode.length() != 0) {
                                        AuroraDbHelper dbHelper = new AuroraDbHelper(ctx);
                                        SQLiteDatabase db = dbHelper.getReadableDatabase();

                                        try {
                                            // Tracking validation runs before removal; if it
                                            // throws, the error is logged, the connection closed,
                                            // and the item is removed anyway.
                                            TrackingHelper.validateAll(orderCode, subCode, scheduleCode, dispatchCode, db);

                                            db.close();
                                            dbHelper.close();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            db.close();
                                            dbHelper.close();
                                        }
                                    }
                                }

                                // remove(int) drops by index, and count is recomputed from the
                                // list so it stays in step; for example, 4 items become 3, and the
                                // status label shows the items text followed by 3.
                                salesAdapter.items.remove(itemPos);
                                salesAdapter.count = salesAdapter.items.size();
                                salesAdapter.notifyDataSetChanged();
                                // salesAdapter.context must be this activity type, because its
                                // statusLabel is updated directly.
                                facp_sales_tab_detail_activity activity = (facp_sales_tab_detail_activity) salesAdapter.context;
                                activity.statusLabel.setText(String.format(Locale.US, "%s %d", activity.getString(R.string.itemsText), salesAdapter.count));
                            }
                        }
                    }
                } catch (Exception ignored) {
                }

                // Exceptions in this case are swallowed, so a failure partway through shows no
                // message.
                break;
            case 2:
                TicketDetailAdapter ticketAdapter = (TicketDetailAdapter) owner;
                TicketDetailAdapter.TicketViewHolder ticketHolder = (TicketDetailAdapter.TicketViewHolder) target;

                // The extras carry the ticket, task code, issue type, task name and since value;
                // type and name go through toStringSafe first.
                Intent intent = new Intent(ticketAdapter.context, HLDM_ISSTASKMapsActivity.class);

                intent.putExtra("HLPISS_TICKET", ticketHolder.item.ticket);
                intent.putExtra("HLPITK_CODE", ticketHolder.item.taskCode);
                intent.putExtra("HLPIST_TYPE", DeviceUtils.toStringSafe(ticketHolder.item.issueType));
                intent.putExtra("HLPITK_NAME", DeviceUtils.toStringSafe(ticketHolder.item.taskName));
                intent.putExtra("HLPSTK_SINCE", ticketHolder.item.since);

                ticketAdapter.context.startActivity(intent);
                return;
            default:
                InvSubItemAdapter subAdapter = (InvSubItemAdapter) owner;
                InvSubItemAdapter.InvSubItemHolder subHolder = (InvSubItemAdapter.InvSubItemHolder) target;
                // The inflated qty_input layout becomes the dialog body, and its EditText is
                // handed to QuantityConfirmListener, which handles the OK press.
                View v = LayoutInflater.from(subAdapter.context).inflate(R.layout.qty_input, null);
                // get reference to input
                EditText txtAmount = v.findViewById(R.id.qty_item);
                // check if we should use decimals instead of integers
                int dec = TrackingHelper.getDecimalsAllowed(subAdapter.context);
                // When getDecimalsAllowed returns zero or less, the input type from the layout is
                // left unchanged.
                if (dec > 0) {
                    // allow decimal numbers
                    txtAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    txtAmount.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }

                AlertDialog.Builder alert = new AlertDialog.Builder(subAdapter.context);
                alert.setView(v);
                alert.setCancelable(true);

                alert.setPositiveButton(subAdapter.context.getString(R.string.okText),
                        new QuantityConfirmListener(subAdapter, txtAmount, subHolder));
                alert.setNegativeButton(subAdapter.context.getString(R.string.cancelText),
                        DialogCancelListener.defaultDialogCancel);
                alert.create().show();
                break;
        }
    }
}
