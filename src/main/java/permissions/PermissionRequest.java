package permissions;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import listeners.SpeedMapsListener;

// One pending request of a PermissionCheckBuilder.
public final class PermissionRequest {

    public static final int REQUEST_CODE = 1;

    // The host handed to the rationale dialog: true asks Android for the permissions, false gives
    // up and tells the listener.
    public static final class PermissionCallbackImpl implements PermissionRationaleCallback.DialogHost {
        public final Activity activity;
        public final String[] permissions;
        public final SpeedMapsListener listener;

        public PermissionCallbackImpl(Activity activity, String[] permissions, SpeedMapsListener listener) {
            this.activity = activity;
            this.permissions = permissions;
            this.listener = listener;
        }

        public void onResult(boolean accepted) {
            if (accepted) {
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
            } else if (listener != null) {
                listener.readActivityFlag();
            }
        }

        public void proceed(boolean accepted) {
            onResult(accepted);
        }

        public void onDialogResult(boolean accepted) {
            onResult(accepted);
        }
    }
}
