/*
 * Thread factory that names each new thread with a fixed prefix and the next value of the
 * AtomicInteger passed in; factories given the same counter share one numbering, starting at its
 * value plus one.
 */
package c6;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class f_2 implements ThreadFactory {
    public final AtomicInteger a;

    public f_2(AtomicInteger atomicInteger) {
        this.a = atomicInteger;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        // Daemon threads numbered by the shared counter.
        Thread thread = new Thread(runnable, kotlin.jvm.internal.Intrinsics.stringPlus("CommonPool-worker-", Integer.valueOf(this.a.incrementAndGet())));
        thread.setDaemon(true);
        return thread;
    }
}
