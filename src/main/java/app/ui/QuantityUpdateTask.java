package app.ui;

import java.util.TimerTask;

/**
 * {@link TimerTask} del temporizador de actualización de cantidad de
 * {@code ItemSearchAdapter}; pasa la actualización del registro al hilo UI.
 */
public final class QuantityUpdateTask extends TimerTask {
    public final ItemSearchAdapter adapter;
    public final ItemSearchAdapter.ViewHolder holder;
    public final double quantity;
    public final boolean increment;

    public QuantityUpdateTask(ItemSearchAdapter adapter, ItemSearchAdapter.ViewHolder holder,
                       double quantity, boolean increment) {
        this.adapter = adapter;
        this.holder = holder;
        this.quantity = quantity;
        this.increment = increment;
    }

    /**
     * Runs on the Timer thread. All view and database work is posted to the UI thread, which
     * requires adapter.context to be an Activity.
     */
    @Override
    public void run() {
        try {
            ((android.app.Activity) adapter.context).runOnUiThread(new QuantityUpdateRunnable(this));
        } catch (Exception ex) {
        }
    }
}
