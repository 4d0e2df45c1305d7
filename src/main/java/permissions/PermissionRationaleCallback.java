package permissions;

// Shows the app's own explanation before a permission is asked for again; the user's answer goes
// back through the host.
public interface PermissionRationaleCallback {

    void showPermissionRationale(DialogHost host);

    // Receives the answer of the rationale dialog.
    interface DialogHost {
    }
}
