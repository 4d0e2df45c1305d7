package permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import listeners.SpeedMapsListener;

// Asks for the permissions added that are not granted yet. With useDialog and a rationale
// callback, the app's explanation is shown first when Android says one is due.
public final class PermissionCheckBuilder {
    public final Activity activity;
    public final List<PermissionType> permissions = new ArrayList<>();
    public boolean useDialog;
    public PermissionRationaleCallback dialogFragmentCallback;
    public SpeedMapsListener messageProvider;

    public PermissionCheckBuilder(Activity activity) {
        this.activity = activity;
    }

    public static PermissionCheckBuilder create(Activity activity) {
        return new PermissionCheckBuilder(activity);
    }

    public void addPermissions(PermissionType... types) {
        for (PermissionType type : types) {
            permissions.add(type);
        }
    }

    public void check() {
        List<String> missing = new ArrayList<>();
        boolean rationale = false;
        for (PermissionType type : permissions) {
            if (ContextCompat.checkSelfPermission(activity, type.permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(type.permission);
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, type.permission);
            }
        }
        if (missing.isEmpty()) {
            return;
        }
        PermissionRequest.PermissionCallbackImpl host = new PermissionRequest.PermissionCallbackImpl(
                activity, missing.toArray(new String[0]), messageProvider);
        if (useDialog && rationale && dialogFragmentCallback != null) {
            dialogFragmentCallback.showPermissionRationale(host);
        } else {
            host.onResult(true);
        }
    }
}
