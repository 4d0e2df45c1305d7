/*
 * Supplies one shared item-click listener whose handler has no visible effect, so a list can reuse
 * instance instead of creating its own.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.syleza.aurorasfa.activities.facp_sales_item_search_Activity;

/**
 * No-op OnItemClickListener singleton — does nothing on item click.
 */
public final class NoOpItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * The class holds no state, so this single instance can serve any number of lists.
     */
    public static final NoOpItemClickListener instance = new NoOpItemClickListener();

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        final int NO_OP_INDEX = facp_sales_item_search_Activity.ZERO;
    }
}
