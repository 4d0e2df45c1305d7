/*
 * Handles the confirm button of a permission rationale dialog by resuming the pending permission
 * request. The kind chosen at construction selects one of three private handlers. All three cast
 * the host to PermissionRequest.PermissionCallbackImpl and call proceed(true), so the outcome is
 * the same for every kind, and the pressed button index is not read.
 */
package app.listeners;

import android.content.DialogInterface;

import permissions.PermissionRationaleCallback;
import permissions.PermissionRequest;

/**
 * Listener del boton positivo de los dialogos de permisos: continua con la solicitud
 * del permiso
 */
public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    public final PermissionRationaleCallback.DialogHost callback;
    public final int kind;

    public PermissionDialogClickListener(PermissionRationaleCallback.DialogHost host, int kind) {
        this.kind = kind;
        this.callback = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Kinds 0 and 1 have named handlers, and every other value falls to the default one.
        switch (kind) {
            case 0:
                onMainPermissionClick();
                break;
            case 1:
                onGpsPermissionClick();
                break;
            default:
                onPermissionClick();
                break;
        }
    }

    private void onMainPermissionClick() {
        PermissionRationaleCallback.DialogHost callback = this.callback;
        // The host must be a PermissionRequest.PermissionCallbackImpl; any other DialogHost makes
        // this cast throw ClassCastException.
        PermissionRequest.PermissionCallbackImpl permissionCallback = (PermissionRequest.PermissionCallbackImpl) callback;
        permissionCallback.proceed(true);
    }

    private void onGpsPermissionClick() {
        PermissionRationaleCallback.DialogHost callback = this.callback;

        PermissionRequest.PermissionCallbackImpl permissionCallback = (PermissionRequest.PermissionCallbackImpl) callback;
        permissionCallback.proceed(true);
    }

    private void onPermissionClick() {
        PermissionRationaleCallback.DialogHost callback = this.callback;

        PermissionRequest.PermissionCallbackImpl permissionCallback = (PermissionRequest.PermissionCallbackImpl) callback;
        permissionCallback.proceed(true);
    }
}
