package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;

import com.syleza.aurorasfa.activities.facp_sales_tab_header_activity;

import java.util.Objects;

import app.sales.CodeNameItem;

public final class SpinnerSelectWithPrefsRunnable implements Runnable {
    private final facp_sales_tab_header_activity activity;
    private final int index;

    @Override
    public final void run() {
        facp_sales_tab_header_activity context1 = activity;
        int position = index;
        int dEFAULT_SELECTION = facp_sales_tab_header_activity.DEFAULT_INDEX;
        Objects.requireNonNull(context1);
        try {
            // Selects the warehouse, copies its code into the header, and stores the position
            // under "cmbWH" in the default preferences. An out-of-range position or a
            // non-CodeNameItem is swallowed, which can leave the header and the preference partly
            // updated.
            context1.warehouseSpinner.setSelection(position);
            CodeNameItem item = (CodeNameItem) context1.warehouseSpinner.getAdapter().getItem(position);
            context1.header.distruCode = item.code;
            Context context = context1;
            SharedPreferences.Editor e = android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit();
            e.putInt("cmbWH", position);
            e.apply();
        } catch (Exception e) {
        }
    }

    public SpinnerSelectWithPrefsRunnable(facp_sales_tab_header_activity activity, int position) {
        this.activity = activity;
        index = position;
    }
}
