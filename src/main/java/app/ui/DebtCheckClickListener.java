package app.ui;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.helpers.TrackingHelper;
import app.sales.CollectionDoc;
import app.sales.DebtEntry;
import app.sales.DocCollectionStore;

/**
 * Check icon of one installment in the debt list: adds the installment to the pending collection
 * (CXCP_DOCCOLLE, receipt -1, state 'T') or removes it when it is already there, and swaps the
 * icon to match.
 */
public final class DebtCheckClickListener implements View.OnClickListener {
    public final DebtExpandableAdapter adapter;
    public final DebtEntry entry;
    public final DebtExpandableAdapter.DebtChildHolder holder;

    public DebtCheckClickListener(DebtExpandableAdapter adapter, DebtEntry entry, DebtExpandableAdapter.DebtChildHolder holder) {
        this.adapter = adapter;
        this.entry = entry;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        try {
            CollectionDoc doc = new CollectionDoc();
            doc.generalCode = entry.entCode;
            doc.subCode = entry.subCode;
            doc.contractCode = entry.conCode;
            doc.schemeCode = adapter.visitorCode;
            doc.receiptSeq = -1;
            doc.typeCode = "A";
            doc.debtSequence = entry.sequence;
            doc.shareId = entry.shareId;
            doc.debtTypeCode = entry.typeCode;
            doc.docAmount = entry.shareBalance;
            doc.docValue = entry.shareBalance;
            doc.docDate = entry.date;
            doc.docState = "T";
            doc.subentSerie = entry.serie;
            doc.posCode = entry.posCode;
            doc.debtTypeKind = entry.typeKind;
            doc.debtFilter = adapter.presenter.filter;

            AuroraDbHelper dbHelper = new AuroraDbHelper(adapter.context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            doc.docLine = DocCollectionStore.nextDocLine(doc, db);
            db.close();
            dbHelper.close();

            // saveVisit is a toggle: true when the installment was added, false when it was
            // removed (or could not be added).
            if (TrackingHelper.saveVisit(adapter.context, doc)) {
                holder.checkIcon.setImageResource(R.drawable.ic_menu_checkbox_marked_circle_outline_gray);
            } else {
                holder.checkIcon.setImageResource(R.drawable.btn_check);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DeviceUtils.showToast(adapter.context, e.getMessage());
        }
    }
}
