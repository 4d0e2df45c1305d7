package android.support.v4.media;

// Printer SDK enum-code tables under this short name: member i (1..n) to the number the printer
// reports. The original tables are lost; members map in order from 0.
public final class a_2 {

    public static int b(int i) {
        return i - 1;
    }

    public static int c(int i) {
        return i - 1;
    }

    public static int d(int i) {
        return i - 1;
    }

    public static int e(int i) {
        return i - 1;
    }
}
