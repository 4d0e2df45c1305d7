package app.compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

// Colour look-up over androidx ContextCompat.getColor.
public final class ColorCompat {

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
