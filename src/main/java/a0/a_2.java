package a0;

import android.content.Context;

import androidx.core.content.ContextCompat;

// The code's short name for androidx ContextCompat: a = checkSelfPermission, b = getColor.
public final class a_2 {

    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static int b(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
