/*
 * Does nothing on attach, and on detach unregisters the tab host itself as a touch-mode listener
 * from its view tree observer.
 */
package com.syleza.aurorasfa.activities;

import android.view.View;
import android.widget.TabHost;

public final class TabHostAttachListener implements View.OnAttachStateChangeListener {
    public final TabHost tabHost;

    public TabHostAttachListener(TabHost tabHost) {
        this.tabHost = tabHost;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        tabHost.getViewTreeObserver().removeOnTouchModeChangeListener(tabHost);
    }
}
