package android.support.v4.media;

// Outlined StringBuilder start: a(s) is new StringBuilder(s).
public final class d_2 {

    public static StringBuilder a(String text) {
        return new StringBuilder(text);
    }
}
