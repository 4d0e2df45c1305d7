/*
 * Item-selection listener that ignores both selection and nothing-selected events.
 */
package com.syleza.aurorasfa.activities;

import android.view.View;
import android.widget.AdapterView;

public final class NoOpItemSelectedListener implements AdapterView.OnItemSelectedListener {
    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {

    }
}
