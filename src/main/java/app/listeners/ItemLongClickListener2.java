package app.listeners;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.syleza.aurorasfa.activities.facp_sales_item_search_Activity;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.sales.CollectionDoc;
import app.sales.DebtEntry;
import app.sales.DocCollectionStore;
import app.ui.DebtExpandableAdapter;

/**
 * Long-click listener.
 *
 * action == 0: FACP sales item search – long-click clears the sales
 *   feature filter preference (INVR_ITM_FEATURE_FILTER).
 *
 * any other action: DebtExpandableAdapter child item – long-click deletes
 *   the collection document rows of the debt entry if there are any,
 *   otherwise inserts them.
 */
public final class ItemLongClickListener2 implements View.OnLongClickListener {

    /**
     * action picks the branch in onLongClick, and owner and extra are cast to the types of that
     * branch. A mismatched pairing throws ClassCastException only when the long click happens.
     */
    public final int action;
    public final Object owner;
    public final Object extra;

    public ItemLongClickListener2(Object owner, Object extra, int action) {
        this.action = action;
        this.owner  = owner;
        this.extra  = extra;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (action) {

            case 0: {
                facp_sales_item_search_Activity outer = (facp_sales_item_search_Activity) owner;
                SharedPreferences sp = (SharedPreferences) extra;
                final int ITEM_INDEX = facp_sales_item_search_Activity.ZERO;
                try {
                    // The filter is cleared by storing an empty string, not by removing the key.
                    // apply() updates the in-memory preferences at once, so updateFeatureButton
                    // already sees the cleared value.
                    sp.edit().putString("INVR_ITM_FEATURE_FILTER", "").apply();
                    outer.updateFeatureButton();
                    DeviceUtils.showToast(outer, "Filtro Adicional de Caracteristicas eliminado");
                } catch (Exception e) {
                    DeviceUtils.showToast(outer, "Caargando categorias " + e.getMessage());
                }
                // Returning true consumes the long click, so no ordinary click follows it on the
                // same press.
                return true;
            }

            default: {
                DebtExpandableAdapter adapter = (DebtExpandableAdapter) owner;
                DebtEntry entry = (DebtEntry) extra;

                DeviceUtils.showToast(adapter.context, "long click");

                // collDoc carries the debt key from the entry plus the adapter's visitor code, on
                // the pending receipt (-1) of type "A".
                CollectionDoc collDoc = new CollectionDoc();
                collDoc.generalCode      = entry.entCode;
                collDoc.subCode          = entry.subCode;
                collDoc.contractCode     = entry.conCode;
                collDoc.schemeCode       = adapter.visitorCode;
                collDoc.debtSequence     = entry.sequence;
                collDoc.debtTypeCode     = entry.typeCode;
                collDoc.typeCode         = "A";
                collDoc.receiptSeq       = -1;
                // The debt list's filter, which the debt's rows carry as an installment's row does.
                collDoc.debtFilter       = adapter.presenter.filter;

                AuroraDbHelper dbHelper = new AuroraDbHelper(adapter.context);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                try {
                    // This is a toggle: existing rows for this debt are deleted, otherwise they
                    // are created. A second long click undoes the first.
                    int rowCount = DocCollectionStore.countDebtRows(collDoc, db);
                    if (rowCount > 0) {
                        DocCollectionStore.deleteByDebt(collDoc, db);
                        DeviceUtils.showToast(adapter.context, "Datos Borrados");
                    } else {
                        DocCollectionStore.insertFromDebts(collDoc, db);
                        DeviceUtils.showToast(adapter.context, "Datos Insertados");
                    }
                    // The list refreshes only after a successful write. On failure the exception
                    // message is shown and the list is left as it was.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    DeviceUtils.showToast(adapter.context, e.getMessage());
                }
                // Reached after both success and a caught failure, so the connection is closed
                // either way.
                db.close();
                dbHelper.close();
                return true;
            }
        }
    }
}
