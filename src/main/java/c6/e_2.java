package c6;

public final class e_2 implements Runnable {
    public static final e_2 c = new e_2();

    @Override
    public final void run() {
        // Only reads Unit.INSTANCE; the value is not used.
        kotlin.Unit instance = kotlin.Unit.INSTANCE;
    }
}
