/*
 * Opens item information on a long press of a summary row, passing the adapter's branch code and
 * the row's displayed item code; returning true consumes the press.
 */
package app.ui;

public final class SummaryLongClickListener implements android.view.View.OnLongClickListener {
    public final ItemListAdapter owner;
    public final ItemListAdapter.ItemViewHolder row;

    public SummaryLongClickListener(ItemListAdapter owner, ItemListAdapter.ItemViewHolder row) {
        this.owner = owner;
        this.row = row;
    }

    public boolean onLongClick(android.view.View v) {
        this.owner.openItemInfo(this.owner.branchCode, row.codeText.getText().toString());
        return true;
    }
}
