/*
 * Handles taps on three kinds of list rows. For a sales item row it flips the item's remark
 * between "Y" and "N", writes that to the database through ItemSalesDb and redraws the adapter.
 * For an item list row it builds an action dialog, adding a documents choice only when the item
 * has active documents. For an inventory sub-item row it starts the promotion screen with the
 * codes, the contact's categories and the typed quantity. All state comes from the adapter and
 * holder given at construction.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.BaseAdapter;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.INVP_PROMOTIONActivity;

import java.util.ArrayList;

import app.database.AuroraDbHelper;
import app.core.DeviceUtils;
import app.helpers.TrackingHelper;
import app.listeners.DismissDialogListener;
import app.sales.ContactInfo;
import app.sales.ItemSalesDb;
import app.sales.LabelRecord;
import app.sales.TruckOrderDetail;

/**
 * Click listener for three row types, chosen by kind. Kind 0 toggles the complete-only flag on an
 * SalesItemAdapter row. Kind 1 opens the action dialog for an ItemListAdapter row. Any other
 * kind opens the promotion screen for an InvSubItemAdapter row. The adapter and holder must match
 * that kind, or the casts throw.
 */
public final class ItemActionListener implements View.OnClickListener {
  public final int kind;
  public final BaseAdapter adapter;
  public final Object holder;

  public ItemActionListener(BaseAdapter adapter, Object holder, int kind) {
    this.kind = kind;
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public void onClick(View view) {
    switch (kind) {
      case 0: {
        SalesItemAdapter itemAdapter = (SalesItemAdapter) adapter;
        SalesItemAdapter.ViewHolder row = (SalesItemAdapter.ViewHolder) holder;
        try {
          TruckOrderDetail detail = row.item;
          // Only rows bound to an item with a non-empty dispatch code can be toggled.
          if (detail != null && detail.dispatchCode.length() != 0) {
            int position = row.position;
            // The bounds check keeps items.set below from throwing when the holder's position no
            // longer fits the list.
            if (position >= 0 && position < itemAdapter.items.size()) {
              // toggles whether the item only accepts complete quantities
              if (DeviceUtils.toStringSafe(row.item.remark).equals("Y")) {
                row.item.remark = "N";
              } else {
                row.item.remark = "Y";
                DeviceUtils.showToast(itemAdapter.context, "Solo acepta Completo");
              }
              TruckOrderDetail current = row.item;
              String entityCode = current.orderCode;
              String subsidiaryCode = current.subCode;
              String contactCode = current.scheduleCode;
              String itemCode = current.dispatchCode;
              String completeOnly = current.remark;
              if (itemCode != null && itemCode.length() != 0) {
                SQLiteOpenHelper helper = new AuroraDbHelper(itemAdapter.context);
                SQLiteDatabase db = helper.getReadableDatabase();
                // The database and helper are closed on both paths. A failed update is only
                // logged, so the toggled value still stays in memory and is shown.
                try {
                  ItemSalesDb.updateFullDisplay(entityCode, subsidiaryCode, contactCode, itemCode, completeOnly, db);
                  db.close();
                  helper.close();
                } catch (Exception ex) {
                  ex.printStackTrace();
                  db.close();
                  helper.close();
                }
              }
              // The item is stored back at its position and count is resynced to the list size
              // before notifyDataSetChanged redraws the rows.
              itemAdapter.items.set(row.position, row.item);
              itemAdapter.count = itemAdapter.items.size();
              itemAdapter.notifyDataSetChanged();
            }
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        break;
      }
      case 1: {
        ItemListAdapter screen = (ItemListAdapter) adapter;
        ItemListAdapter.ItemViewHolder row = (ItemListAdapter.ItemViewHolder) holder;
        ArrayList<CharSequence> actions = new ArrayList<>();
        actions.add(screen.context.getString(R.string.commentsText));
        actions.add(screen.context.getString(R.string.viewDetailText));
        // The count query runs on the screen's own database handle, which is left open here.
        SQLiteDatabase db = screen.database;
        String entityCode = screen.branchCode;
        String itemCode = row.codeText.getText().toString();
        int docCount;
        try {
          Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM INVR_ITMDOC WHERE GENENT_CODE = ? AND INVITM_CODE = ? AND INVIDO_STATE = 'A' ",
                  new String[]{entityCode, itemCode});
          // A count of 1 or more adds the documents choice. A failed query counts as 0, so the
          // dialog still opens with the two fixed choices.
          docCount = cursor.moveToNext() ? cursor.getInt(0) : 0;
          cursor.close();
        } catch (Exception ex) {
          ex.printStackTrace();
          docCount = 0;
        }
        if (docCount >= 1) {
          actions.add(screen.context.getString(R.string.viewDocsText));
        }
        CharSequence[] choices = actions.toArray(new CharSequence[actions.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(screen.context);
        builder.setTitle("Acciones en el item");
        // -1 leaves no choice preselected; CommentDialogListener gets the screen and the row so it
        // can act on the pick.
        builder.setSingleChoiceItems(choices, -1, new CommentDialogListener(screen, row));
        // Cancel only dismisses the dialog through the shared DismissDialogListener instance.
        builder.setNegativeButton(screen.context.getString(R.string.cancelText), DismissDialogListener.INSTANCE);
        builder.show();
        break;
      }
      default: {
        InvSubItemAdapter subAdapter = (InvSubItemAdapter) adapter;
        InvSubItemAdapter.InvSubItemHolder row = (InvSubItemAdapter.InvSubItemHolder) holder;
        LabelRecord item = row.row;
        // The adapter's filter serves as the contact code. Without it, or without an item code,
        // the tap does nothing.
        if (item != null && item.code.length() != 0 && subAdapter.filter != null) {
          double quantity = DeviceUtils.parseDoubleSafe(row.qtyView.getText().toString().trim());
          // A parsed quantity of 0 or less does not open the screen and only shows a toast asking
          // for a quantity first.
          if (quantity > 0.0) {
            String entityCode = subAdapter.code;
            String subsidiaryCode = subAdapter.warehouse;
            String contactCode = subAdapter.filter;
            String itemCode = row.row.code;
            String payCode = subAdapter.period;
            try {
              Intent intent = new Intent(subAdapter.context, INVP_PROMOTIONActivity.class);
              intent.putExtra("GENENT_CODE", entityCode);
              intent.putExtra("INVITM_CODE", itemCode);
              intent.putExtra("GENSUB_CODE", subsidiaryCode);
              intent.putExtra("SCHCON_CODE", contactCode);
              intent.putExtra("FACPAY_CODE", payCode);
              ContactInfo contact = TrackingHelper.loadTask(subAdapter.context, entityCode, subsidiaryCode, contactCode);
              // A missing contact is tolerated: categories are skipped and the intent still
              // carries the codes and quantity. Categories 1 to 3 are sent only when non-empty,
              // while 4 to 7 are always put.
              if (contact != null) {
                String category3 = contact.category3Code;
                if (category3 != null && category3.length() > 0) {
                  intent.putExtra("SCHCT3_CODE", contact.category3Code);
                }
                String category2 = contact.category2Code;
                if (category2 != null && category2.length() > 0) {
                  intent.putExtra("SCHCT2_CODE", contact.category2Code);
                }
                String category1 = contact.category1Code;
                if (category1 != null && category1.length() > 0) {
                  intent.putExtra("SCHCT1_CODE", contact.category1Code);
                }
                intent.putExtra("SCHCT4_CODE", contact.category4Code);
                intent.putExtra("SCHCT5_CODE", contact.category5Code);
                intent.putExtra("SCHCT6_CODE", contact.category6Code);
                intent.putExtra("SCHCT7_CODE", contact.category7Code);
              }
              intent.putExtra("INVITM_QTY", quantity);
              Context context = subAdapter.context;
              // Only an Activity can start another screen for a result, with request code 0 here.
              // Any other context gets a toast and no screen opens.
              if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 0);
              } else {
                DeviceUtils.showToast(context, "mContext should be an instanceof Activity.");
              }
            } catch (Exception ex) {
              ex.printStackTrace();
              // Errors while building or starting the intent surface as an alert with the
              // exception message.
              DeviceUtils.showAlert(subAdapter.context, ex.getMessage(), subAdapter.context.getString(R.string.alertText));
            }
          } else {
            DeviceUtils.showToast(subAdapter.context, "Debes ingresar una cantidad primero");
          }
        }
        break;
      }
    }
  }
}
