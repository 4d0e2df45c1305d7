package permissions;

// The runtime permissions a PermissionCheckBuilder can ask for.
public enum PermissionType {
    ACCESS_COARSE_LOCATION("android.permission.ACCESS_COARSE_LOCATION"),
    ACCESS_FINE_LOCATION("android.permission.ACCESS_FINE_LOCATION");

    public final String permission;

    PermissionType(String permission) {
        this.permission = permission;
    }
}
