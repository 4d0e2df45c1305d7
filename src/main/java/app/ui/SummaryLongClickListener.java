package app.ui;

/**
 * Long-pressing a summary row opens item info for the screen's branch and the code the row shows
 * now.
 */
public final class SummaryLongClickListener implements android.view.View.OnLongClickListener {
    public final InvoiceDetailScreen owner;
    public final InvoiceDetailScreen.DetailRow row;

    public SummaryLongClickListener(InvoiceDetailScreen owner, InvoiceDetailScreen.DetailRow row) {
        this.owner = owner;
        this.row = row;
    }

    public boolean onLongClick(android.view.View v) {
        InvoiceDetailScreen screen = this.owner;
        InvoiceDetailScreen.DetailRow row = this.row;
        screen.openItemInfo(screen.branchCode, row.codeText.getText().toString());
        // Returning true consumes the long press.
        return true;
    }
}
