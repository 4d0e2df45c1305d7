package androidx.fragment.app;

// Outlined StringBuilder steps the code calls under this short name (not androidx's own class).
public final class w0_2 {

    // log followed by the error's message.
    public static String g(StringBuilder builder, String log, Throwable error) {
        return builder.append(log).append(error.getMessage()).toString();
    }
}
