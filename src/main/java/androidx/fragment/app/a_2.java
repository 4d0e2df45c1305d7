package androidx.fragment.app;

// Outlined StringBuilder steps the code calls under this short name (not androidx's own class).
public final class a_2 {

    // Catch-block start: prints the stack trace and gives an empty builder.
    public static StringBuilder i(Throwable error) {
        error.printStackTrace();
        return new StringBuilder();
    }

    // Catch-block start: prints the stack trace and gives a builder holding prefix.
    public static StringBuilder j(Throwable error, String prefix) {
        error.printStackTrace();
        return new StringBuilder(prefix);
    }

    public static String f(String a, String b, String c) {
        return a + b + c;
    }

    public static String g(StringBuilder builder, String a, String b, String c) {
        return builder.append(a).append(b).append(c).toString();
    }

    public static String h(StringBuilder builder, String a, String b, String c, String d) {
        return builder.append(a).append(b).append(c).append(d).toString();
    }

    // Printer SDK enum-code table: member i (1..n) to the number the printer reports. The
    // original tables are lost; members map in order from 0.
    public static int c(int i) {
        return i - 1;
    }

    public static int d(int i) {
        return i - 1;
    }
}
