package app.listeners;

import android.content.SharedPreferences;

import com.syleza.aurorasfa.activities.facp_sales_tab_header_activity;

import app.sales.CodeNameItem;

/**
 * Tarea que fija el indice dado en el spinner de bodegas, copia el codigo de la bodega
 * a la cabecera y guarda el indice en las preferencias
 */
public final class SpinnerRestoreTask implements Runnable {
    public final facp_sales_tab_header_activity activity;
    public final int index;
    public final SharedPreferences prefs;

    public SpinnerRestoreTask(facp_sales_tab_header_activity activity, int selection,
                                        SharedPreferences preferences) {
        this.activity = activity;
        this.index = selection;
        this.prefs = preferences;
    }

    /**
     * The order matters: the spinner index is set first, the header takes the code at that same
     * index, and only then is the index saved. An index outside the adapter throws, and the
     * ignored error leaves the preference unchanged.
     */
    @Override
    public void run() {
        facp_sales_tab_header_activity activity = this.activity;
        int selection = this.index;
        SharedPreferences preferences = this.prefs;

        try {
            activity.warehouseSpinner.setSelection(selection);
            CodeNameItem spinnerItem = (CodeNameItem) activity.warehouseSpinner.getAdapter()
                    .getItem(selection);
            activity.header.distruCode = spinnerItem.code;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("cmbWH", selection);
            editor.apply();
        } catch (Exception ex) {
            // Se ignora cualquier error al restaurar la seleccion
        }
    }
}
