/*
 * Long-click listener for the sales detail screen. It shows the toast "Busca los items" and
 * returns true, which marks the long press as consumed so no regular click follows it.
 */
package app.listeners;

import android.view.View;

import com.syleza.aurorasfa.activities.facp_sales_tab_detail_activity;

import java.util.Objects;

import app.core.DeviceUtils;

public final class SalesDetailLongClickListener implements View.OnLongClickListener {

    public final facp_sales_tab_detail_activity activity;

    public SalesDetailLongClickListener(facp_sales_tab_detail_activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {

        facp_sales_tab_detail_activity act = this.activity;
        int i = facp_sales_tab_detail_activity.DEFAULT_INDEX;
        Objects.requireNonNull(act);

        DeviceUtils.showToast(act, "Busca los items");
        return true;
    }
}
