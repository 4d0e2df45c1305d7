package androidx.fragment.app;

// Outlined StringBuilder steps the code calls under this short name (not androidx's own class).
public final class w0_2 {

    // log followed by the error's message.
    public static String g(StringBuilder builder, String log, Throwable error) {
        return builder.append(log).append(error.getMessage()).toString();
    }

    // Printer SDK enum-code table: member i (1..n) to the number the printer reports. The
    // original tables are lost; members map in order from 0.
    public static int e(int i) {
        return i - 1;
    }

    public static int f(int i) {
        return i - 1;
    }
}
