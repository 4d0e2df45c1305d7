package androidx.fragment.app;

import app.codes.CodeLists;

// Printer SDK enum-code tables under this short name (not androidx's own class): member i (1..n)
// to the number the printer reports. The original tables are lost; members map in order from 0.
public final class v0_2 {

    // The members of the wireless-upgrade type enumeration.
    public static int[] a() {
        return CodeLists.values(3);
    }

    public static int b(int i) {
        return i - 1;
    }

    public static int c(int i) {
        return i - 1;
    }

    public static int d(int i) {
        return i - 1;
    }
}
