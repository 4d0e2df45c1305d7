package c6;

public final class e_2 implements Runnable {
    public static final e_2 c = new e_2();

    @Override
    public final void run() {
        // Only reads g_2.d; the value is not used.
        g_2 instance = g_2.d;
    }
}
