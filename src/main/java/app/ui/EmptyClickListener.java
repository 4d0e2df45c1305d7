package app.ui;

import android.view.View;

/**
 * Click listener that does nothing; it lets a view take plain clicks without an action, for
 * example an icon whose work is done on long click.
 */
public final class EmptyClickListener implements View.OnClickListener {
    public static final EmptyClickListener INSTANCE = new EmptyClickListener();

    @Override
    public void onClick(View view) {
    }
}
