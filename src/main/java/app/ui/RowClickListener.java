/*
 * One click listener shared by four list adapters; kind chooses the action, and adapter and target
 * are cast to the types that action expects. Kind 0 opens promotion detail for a StockRecord's
 * section, 1 starts the map activity for a task row, 2 opens item info for the tapped code, and
 * any other value adds one to a sub-item's quantity. Callers must pair kind with matching adapter
 * and target types, or the casts throw.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.syleza.aurorasfa.activities.HLDM_ISSTASKMapsActivity;

import app.core.DeviceUtils;
import app.sales.StockRecord;

public final class RowClickListener implements View.OnClickListener {
    public final BaseAdapter adapter;
    /**
     * Its type depends on kind: StockRecord, RecordRowHolder, ItemViewHolder, or InvSubItemHolder
     * for any other value.
     */
    public final Object target;
    public final int kind;

    public RowClickListener(BaseAdapter adapter, Object target, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                PromoItemAdapter promoAdapter = (PromoItemAdapter) adapter;
                StockRecord entry = (StockRecord) target;
                try {
                    promoAdapter.openDetailActivity(promoAdapter.code, promoAdapter.subCode, entry.sectionCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                RecordListAdapter recordAdapter = (RecordListAdapter) adapter;
                RecordListAdapter.RecordRowHolder rowHolder = (RecordListAdapter.RecordRowHolder) target;
                Intent mapIntent = new Intent(recordAdapter.context, HLDM_ISSTASKMapsActivity.class);
                // The ticket comes from the adapter, the code from the row; type and name pass
                // through toStringSafe, and the start time is the current ISO date-time.
                mapIntent.putExtra("HLPISS_TICKET", recordAdapter.recordId);
                mapIntent.putExtra("HLPITK_CODE", rowHolder.row.code);
                mapIntent.putExtra("HLPIST_TYPE", DeviceUtils.toStringSafe(rowHolder.row.type));
                mapIntent.putExtra("HLPITK_NAME", DeviceUtils.toStringSafe(rowHolder.row.name));
                mapIntent.putExtra("HLPSTK_SINCE", DeviceUtils.getIsoDateTime());
                recordAdapter.context.startActivity(mapIntent);
                break;
            case 2:
                ItemListAdapter itemAdapter = (ItemListAdapter) adapter;
                ItemListAdapter.ItemViewHolder itemViewHolder = (ItemListAdapter.ItemViewHolder) target;
                try {
                    // The item code is read from the label shown in the row, not from a stored
                    // record.
                    itemAdapter.openItemInfo(itemAdapter.branchCode, itemViewHolder.codeText.getText().toString());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
            default:
                InvSubItemAdapter subAdapter = (InvSubItemAdapter) adapter;
                InvSubItemAdapter.InvSubItemHolder subHolder = (InvSubItemAdapter.InvSubItemHolder) target;
                // A parsed value below zero is ignored; otherwise one is added, so a field showing
                // "3" passes 4.0 to updateQuantity.
                double amount = DeviceUtils.parseDoubleSafe(subHolder.qtyView.getText().toString().trim());
                if (amount >= 0.0) {
                    subAdapter.updateQuantity(subHolder, amount + 1.0);
                }
                break;
        }
    }
}
