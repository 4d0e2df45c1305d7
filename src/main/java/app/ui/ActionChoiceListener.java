/*
 * Handles a pick in the order-row action list. Index 1 does nothing, while index 0 or any other
 * index opens the order editor for the order in the wrapped listener's holder, using the adapter's
 * GENENT_CODE. The dialog is dismissed in every case.
 */
package app.ui;

import android.content.DialogInterface;

public final class ActionChoiceListener implements DialogInterface.OnClickListener
{
    public final ItemActionClickListener listener;

    public ActionChoiceListener(ItemActionClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch(which){
            case 1:
                break;
            case 0:
            default:
                HwOrderAdapter adapter = listener.adapter;
                HwOrderAdapter.openOrderEditor(adapter,
                        adapter.genentCode,
                        listener.holder.item.pryCode,
                        listener.holder.item.orderCode,
                        listener.holder.item.sequence);
                break;
        }
        dialog.dismiss();
    }
}
