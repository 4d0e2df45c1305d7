package common;

/**
 * Bytes sent to the Bluetooth ticket printer.
 */
public final class CameraUpdates {

    private CameraUpdates() {
    }

    /**
     * Paper feed written after a ticket: one line feed, which the printers take as "print and
     * feed one line".
     */
    public static final byte[] feedSequence = {0x0A};
}
