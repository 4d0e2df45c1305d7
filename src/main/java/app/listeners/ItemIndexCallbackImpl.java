/*
 * Passes the index chosen in a ContextMenuBuilder menu straight to the comment activity's
 * handleMenuItem, with no range check of its own.
 */
package app.listeners;

import com.syleza.aurorasfa.activities.INVP_ITEM_COMMENTActivity;

import app.core.ContextMenuBuilder;

/**
 * Implementation of {@code ContextMenuBuilder.ContactSelectListener} that forwards the selected index
 * to {@code INVP_ITEM_COMMENTActivity}.
 */
public final class ItemIndexCallbackImpl implements ContextMenuBuilder.ContactSelectListener {

    public final INVP_ITEM_COMMENTActivity activity;

    public ItemIndexCallbackImpl(INVP_ITEM_COMMENTActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemIndexSelected(int itemIndex) {
        INVP_ITEM_COMMENTActivity outer = this.activity;
        final int DEFAULT_INDEX = INVP_ITEM_COMMENTActivity.defaultIndex;
        // Any index, including a negative one, reaches handleMenuItem unchanged.
        outer.handleMenuItem(itemIndex);
    }
}
