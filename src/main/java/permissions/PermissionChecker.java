package permissions;

import android.content.Context;

import androidx.core.content.ContextCompat;

// Permission check over androidx ContextCompat.checkSelfPermission.
public final class PermissionChecker {

    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
