/*
 * Dialog button listener that, whichever button is pressed, asks for WRITE_EXTERNAL_STORAGE under
 * request code 97. The context must be an Activity, which receives the answer in
 * onRequestPermissionsResult.
 */
package app.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

public final class StoragePermissionListener implements
        DialogInterface.OnClickListener {

    public StoragePermissionListener(Context context) {
        this.context = context;
        this.permissionRequestCode = 97;
    }

    public final Context context;
    public final int permissionRequestCode;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(
                (Activity)this.context,
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                this.permissionRequestCode);
    }
}
