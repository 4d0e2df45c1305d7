/*
 * Opens a single-choice dialog when an order row's docs button is tapped, offering "Editar Orden"
 * at index 0 and "No hacer nada" at index 1. ActionChoiceListener receives this listener and acts
 * on the pick through its adapter and holder. The Cancel button closes the dialog with no action.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import com.syleza.aurorasfa.R;

import java.util.ArrayList;
import java.util.List;

public final class ItemActionClickListener implements View.OnClickListener
{
    public final HwOrderAdapter adapter;
    public final HwOrderAdapter.ViewHolder holder;

    public ItemActionClickListener(HwOrderAdapter adapterRef,
                                   HwOrderAdapter.ViewHolder holderRef)
    {
        this.adapter = adapterRef;
        this.holder = holderRef;
    }

    @Override
    public void onClick(View v)
    {
        List<CharSequence> items = new ArrayList<CharSequence>();
        items.add("Editar Orden");
        items.add("No hacer nada");

        final CharSequence[] itemsList = items.toArray(new CharSequence[items.size()]);

        // With -1 nothing starts checked, so the first tap on an entry is itself the choice passed
        // to ActionChoiceListener.
        int index = -1;
        AlertDialog.Builder builder =
                new AlertDialog.Builder(adapter.context);

        builder.setTitle("Acciones en el item");
        builder.setSingleChoiceItems(itemsList, index,
                new ActionChoiceListener(this));

        builder.setNegativeButton(adapter.context.getString(R.string.cancelText), new CancelListener());
        builder.show();
    }
}
