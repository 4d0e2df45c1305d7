/*
 * Supplies one shared AdapterView item-click listener whose handler does nothing, so item taps in
 * the list it is attached to have no effect.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

public final class IgnoringItemClickListener implements AdapterView.OnItemClickListener {
	public static final IgnoringItemClickListener INSTANCE =
			new IgnoringItemClickListener();


	@Override
	public void onItemClick(final AdapterView<?> adapterView,
							final View view, final int i, final long l) {
	}
}
