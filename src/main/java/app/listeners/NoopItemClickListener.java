/*
 * Item click handler that ignores every click; callers can share the single static instance.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

public final class NoopItemClickListener implements AdapterView.OnItemClickListener {

    public static final NoopItemClickListener instance = new NoopItemClickListener();

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }
}
