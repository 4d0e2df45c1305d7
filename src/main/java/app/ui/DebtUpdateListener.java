/*
 * Confirms an edited collection amount from a dialog. It reads amountInput and rejects text that
 * is blank or not in the range from just above 0 up to the document's docValue. Otherwise it
 * stores the amount in the holder's CollectionDoc, saves it with DocCollectionStore.updateDocument
 * and shows it in the row's amount field. It then notifies the adapter and recreates the activity
 * that owns rootView. Each rejection or failure is reported through DeviceUtils.showAlert, with
 * either the adapter's context or a "Advertencia" or "exception" title.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import java.util.Objects;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.sales.DocCollectionStore;

public final class DebtUpdateListener implements DialogInterface.OnClickListener
{
    public final CollectionDocAdapter adapter;
    public final CollectionDocAdapter.ViewHolder holder;
    public final EditText amountInput;
    public final View rootView;

    public DebtUpdateListener(final CollectionDocAdapter adapterRef,
                              final EditText amountReference,
                              final CollectionDocAdapter.ViewHolder holderRef,
                              final View rootViewRef)
    {
        this.adapter = adapterRef;
        this.amountInput = amountReference;
        this.holder = holderRef;
        this.rootView = rootViewRef;
    }

    @Override
    public void onClick(DialogInterface dialog, int id)
    {
        CollectionDocAdapter docAdapter = this.adapter;
        EditText amountRef = this.amountInput;
        CollectionDocAdapter.ViewHolder holderRef = this.holder;
        View root = this.rootView;
        // Checked before the try block because every catch below needs docAdapter.context to show
        // its alert.
        Objects.requireNonNull(docAdapter);

        try {
            AuroraDbHelper helper;
            SQLiteDatabase database;
            if (amountRef.getText().toString().trim().length() <= 0) {
                String emptyMessage = "valor No puede ser vacio'.";
                DeviceUtils.
                        showAlert(docAdapter.context,
                                emptyMessage, "Advertencia");
            } else {
                double amount = DeviceUtils
                        .parseDoubleSafe(amountRef.getText().toString().trim());

                // Example with a docValue of 150: 150 and 0.01 are accepted, while 0, -5 and
                // 150.01 get the range warning, which quotes 150.
                if (!(amount > 0 && amount <= holderRef.doc.docValue)) {
                    String msg = "La cantidad a pedir debe ser mayor que cero y menor o igual a "
                            + holderRef.doc.docValue;
                    DeviceUtils.showAlert(docAdapter.context, msg, "Advertencia");
                } else {
                    helper = new AuroraDbHelper(docAdapter.context);
                    database = helper.getReadableDatabase();

                    try {
                        // The in-memory document is changed first, and updateDocument then writes
                        // that object through the open database.
                        holderRef.doc.docAmount = amount;

                        DocCollectionStore.updateDocument(holderRef.doc, database);

                        holderRef.amountText.setText(
                                DeviceUtils.toStringSafe(
                                        holderRef.doc.docAmount));
                        database.close();
                        helper.close();
                        docAdapter.notifyDataSetChanged();
                        // The cast requires rootView's context to be an Activity. If it is not,
                        // the exception skips the inner catch path, and the outer catch shows the
                        // numeric-format warning. recreate then rebuilds the whole screen.
                        Activity mainView = (Activity)root.getContext();
                        mainView.recreate();
                    }catch(Exception error){
                        error.printStackTrace();
                        // The database and helper are closed on both paths: after a successful
                        // save before the screen refresh, and here after a failure.
                        database.close();
                        helper.close();
                        String msg = "Actualizando deuda" + error.getMessage();
                        DeviceUtils.showAlert(docAdapter.context, msg, "exception");
                    }
                }
            }
        } catch(Exception err){
            // Any exception that escapes the inner block ends with this same numeric-format
            // warning, whatever its actual cause.
            DeviceUtils.showAlert(docAdapter.context,
                    "Use el formato adecuado de ese campo tipo numerico'.",
                    "Advertencia");
        }
    }
}
