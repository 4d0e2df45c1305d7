package app.listeners;

import android.content.SharedPreferences;

import com.syleza.aurorasfa.activities.facp_sales_tab_header_activity;

import java.util.Objects;

import app.sales.CodeNameItem;

public final class SpinnerSelectWithPrefsRunnable implements Runnable {
    private final facp_sales_tab_header_activity activity;
    private final int index;

    @Override
    public final void run() {
        int position = index;
        int dEFAULT_SELECTION = facp_sales_tab_header_activity.DEFAULT_INDEX;
        Objects.requireNonNull(activity);
        try {
            // Selects the warehouse, copies its code into the header, and stores the position
            // under "cmbWH" in the default preferences. An out-of-range position or a
            // non-CodeNameItem is swallowed, which can leave the header and the preference partly
            // updated.
            activity.warehouseSpinner.setSelection(position);
            CodeNameItem item = (CodeNameItem) activity.warehouseSpinner.getAdapter().getItem(position);
            activity.header.distruCode = item.code;
            SharedPreferences.Editor editor = android.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit();
            editor.putInt("cmbWH", position);
            editor.apply();
        } catch (Exception e) {
        }
    }

    public SpinnerSelectWithPrefsRunnable(facp_sales_tab_header_activity activity, int position) {
        this.activity = activity;
        index = position;
    }
}
