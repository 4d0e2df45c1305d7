/*
 * Turns the option tapped in an item's dialog into navigation. It uses the branch code of the
 * owning ItemListAdapter, plus the item code and name read back from the row's text views. Screens
 * are started with the adapter's context, and the dialog is dismissed after whichever branch runs.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.syleza.aurorasfa.activities.INVP_ITEM_COMMENTActivity;
import com.syleza.aurorasfa.activities.INVR_ITM_DOC;

/**
 * Handles the choice from an item's option dialog. Index 0 opens the comment screen, 1 goes
 * through openItemInfo, and any other index opens INVR_ITM_DOC directly.
 */
public final class CommentDialogListener implements DialogInterface.OnClickListener {
    public final ItemListAdapter owner;
    public final ItemListAdapter.ItemViewHolder holder;

    public CommentDialogListener(ItemListAdapter owner, ItemListAdapter.ItemViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ItemListAdapter adapter = this.owner;
        ItemListAdapter.ItemViewHolder row = this.holder;
        switch (i) {
            case 0: {
                String branchCode = adapter.branchCode;
                // The code and name come from the displayed text, so they are only as correct as
                // what the row currently shows.
                String itemCode = row.codeText.getText().toString();
                String itemName = row.nameText.getText().toString();
                try {
                    Intent intent = new Intent(adapter.context, INVP_ITEM_COMMENTActivity.class);
                    intent.putExtra("GENENT_CODE", branchCode);
                    intent.putExtra("INVITM_CODE", itemCode);
                    intent.putExtra("INVITM_NAME", itemName);
                    // A failure to start the screen is printed and does not stop the dismissal
                    // below.
                    adapter.context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 1:
                adapter.openItemInfo(adapter.branchCode, row.codeText.getText().toString());
                break;
            // Covers index 2 and any higher index the dialog might send.
            default: {
                String branchCode = adapter.branchCode;
                String itemCode = row.codeText.getText().toString();
                try {
                    // This screen receives only the entity and item codes, not the item name.
                    Intent intent = new Intent(adapter.context, INVR_ITM_DOC.class);
                    intent.putExtra("GENENT_CODE", branchCode);
                    intent.putExtra("INVITM_CODE", itemCode);
                    adapter.context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        // Reached after every branch, including those whose startActivity threw.
        dialogInterface.dismiss();
    }
}
