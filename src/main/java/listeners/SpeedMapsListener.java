package listeners;

// Told by PermissionCheckBuilder when the user turns down the rationale dialog and no request is
// made.
public interface SpeedMapsListener {

    void readActivityFlag();
}
