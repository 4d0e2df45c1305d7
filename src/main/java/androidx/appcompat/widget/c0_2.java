package androidx.appcompat.widget;

// Outlined StringBuilder steps the code calls under this short name (not androidx's own class).
public final class c0_2 {

    // log, then message, then the error's message.
    public static String g(StringBuilder builder, String log, String message, Throwable error) {
        return builder.append(log).append(message).append(error.getMessage()).toString();
    }

    public static void h(StringBuilder builder, String a, String b, String c, String d) {
        builder.append(a).append(b).append(c).append(d);
    }

    // Printer SDK enum-code table: member i (1..n) to the number the printer reports. The
    // original tables are lost; members map in order from 0.
    public static int a(int i) {
        return i - 1;
    }

    public static int c(int i) {
        return i - 1;
    }

    public static int d(int i) {
        return i - 1;
    }
}
