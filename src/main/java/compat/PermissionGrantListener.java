package compat;

import android.view.View;

import androidx.core.view.ViewCompat;

// View elevation over androidx ViewCompat.
public final class PermissionGrantListener {

    public static float getElevation(View view) {
        return ViewCompat.getElevation(view);
    }
}
