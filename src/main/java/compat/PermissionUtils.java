package compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

// Permission checks over androidx ContextCompat.checkSelfPermission.
public final class PermissionUtils {

    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
