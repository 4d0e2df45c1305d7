package d2;

/**
 * Parcel convention of the advertising-id service: a boolean travels as an int, and a is the
 * value sent for true.
 */
public final class b_2 {
    public static final int a = 1;

    private b_2() { }
}
