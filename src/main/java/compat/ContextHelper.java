package compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

// Colour and permission look-ups over androidx ContextCompat.
public final class ContextHelper {

    public static int getColorCompat(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
