/*
 * Routes a tap on a list row to one of three actions. A sales item row gets a promotion screen,
 * started for a result, with the order codes, the displayed item code and the contact's category
 * codes. A sub-item row has its typed quantity lowered by one through the adapter. Any other row
 * opens the contact popup menu. The listener keeps only the adapter, holder and kind it was built
 * with, so each row's listener must be created with a matching trio.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.PopupMenu;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.INVP_PROMOTIONActivity;
import com.syleza.aurorasfa.activities.facp_sales_tab_detail_activity;

import app.helpers.TrackingHelper;
import app.core.DeviceUtils;
import app.sales.ContactInfo;
import app.sales.TruckOrderDetail;

/**
 * One click listener for three row types, chosen by kind. Kind 0 is a SalesItemAdapter row, kind 1
 * is a SubItemAdapter row, and any other value is a ContactAdapter row. The adapter and holder
 * must match that kind, or the casts throw ClassCastException.
 */
public final class ActionClickListener2 implements View.OnClickListener {
  /**
   * Selects the branch in onClick: 0 and 1 are matched explicitly, and every other value falls to
   * the contact branch.
   */
  public final int kind;
  public final BaseAdapter adapter;
  public final Object holder;

  public ActionClickListener2(BaseAdapter adapter, Object holder, int kind) {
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
        TruckOrderDetail detail = row.item;
        // The promotion screen only opens when the row is bound to an item whose dispatch code is
        // non-empty; otherwise the tap does nothing.
        if (detail != null && detail.dispatchCode.length() != 0) {
          TruckOrderDetail current = row.item;
          String entityCode = current.orderCode;
          String subsidiaryCode = current.subCode;
          String contactCode = current.scheduleCode;
          // The item code is read from the row's displayed text rather than from the detail
          // object, so it is whatever the row currently shows.
          String itemCode = row.codeText.getText().toString();
          String payCode = itemAdapter.sourceCode;
          double quantity = row.item.weightKg;
          String warehouseCode = itemAdapter.document.warehouseCode;
          try {
            Intent intent = new Intent(itemAdapter.context, INVP_PROMOTIONActivity.class);
            intent.putExtra("GENENT_CODE", entityCode);
            intent.putExtra("INVITM_CODE", itemCode);
            intent.putExtra("GENSUB_CODE", subsidiaryCode);
            intent.putExtra("SCHCON_CODE", contactCode);
            intent.putExtra("FACPAY_CODE", payCode);
            intent.putExtra("INVWHA_CODE_DEF", warehouseCode);
            // Contact categories are looked up by order, subsidiary and schedule code. Categories
            // 2 and 3 are only sent when non-empty, while 1 and 4 to 7 are always put, even when
            // null.
            ContactInfo contact = TrackingHelper.loadTask(itemAdapter.context, entityCode, subsidiaryCode, contactCode);
            String category3 = contact.category3Code;
            if (category3 != null && category3.length() > 0) {
              intent.putExtra("SCHCT3_CODE", contact.category3Code);
            }
            String category2 = contact.category2Code;
            if (category2 != null && category2.length() > 0) {
              intent.putExtra("SCHCT2_CODE", contact.category2Code);
            }
            intent.putExtra("SCHCT1_CODE", contact.category1Code);
            intent.putExtra("SCHCT4_CODE", contact.category4Code);
            intent.putExtra("SCHCT5_CODE", contact.category5Code);
            intent.putExtra("SCHCT6_CODE", contact.category6Code);
            intent.putExtra("SCHCT7_CODE", contact.category7Code);
            intent.putExtra("INVITM_QTY", quantity);
            // The cast requires the adapter's context to be the sales tab detail activity; any
            // other context throws here and ends up in the alert below.
            Activity activity = (facp_sales_tab_detail_activity) itemAdapter.context;
            // Request code 99 is what the calling activity receives back in onActivityResult to
            // recognise this result.
            activity.startActivityForResult(intent, 99);
          } catch (Exception ex) {
            ex.printStackTrace();
            DeviceUtils.showAlert(itemAdapter.context, ex.getMessage(), itemAdapter.context.getString(R.string.alertText));
          }
        }
        break;
      }
      case 1: {
        SubItemAdapter editor = (SubItemAdapter) adapter;
        SubItemAdapter.SubItemHolder row = (SubItemAdapter.SubItemHolder) holder;
        // Only a positive parsed quantity is lowered. For example, "3" asks the adapter for 2.0,
        // and a value of 0 or less is left alone.
        double quantity = DeviceUtils.parseDoubleSafe(row.txtQtyOnItem.getText().toString().trim());
        if (quantity > 0.0) {
          editor.scheduleUpdate(row, quantity - 1.0);
        }
        break;
      }
      default: {
        ContactAdapter contactAdapter = (ContactAdapter) adapter;
        ContactAdapter.ViewHolder row = (ContactAdapter.ViewHolder) holder;
        // The contact menu pops up anchored to the row's menu button.
        PopupMenu menu = new PopupMenu(contactAdapter.context, row.menuButton);
        menu.getMenuInflater().inflate(R.menu.schm_contact_menu, menu.getMenu());
        // Menu picks are handled by ContactMenuListener, which receives only the adapter and not
        // this row.
        menu.setOnMenuItemClickListener(new ContactMenuListener(contactAdapter));
        menu.show();
        break;
      }
    }
  }
}
