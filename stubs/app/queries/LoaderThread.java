// Stand-in for the loader thread of Google Play services' dynamite module loader: a thread named
// "GmsDynamite" in the "dynamiteLoader" group that stays alive so its context class loader can be read
// (SqlQueryHelper.getDynamiteLoaderThread).
package app.queries;

public class LoaderThread extends Thread {

    public LoaderThread(ThreadGroup group) {
        super(group, "GmsDynamite");
        setDaemon(true);
    }

    @Override
    public void run() {
        synchronized (this) {
            while (true) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
