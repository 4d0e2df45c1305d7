package support;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

// Permission requests over androidx ActivityCompat.
public final class PermissionRequester {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
