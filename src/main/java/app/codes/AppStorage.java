package app.codes;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files: the shared external storage when it is mounted, else the app's
 * internal data folder. Callers name the same checks and folders in several ways.
 */
public final class AppStorage {

    /** The app's folder on the data partition, used when no external storage is mounted. */
    public static final String internalPath =
            new File(Environment.getDataDirectory(), "data" + File.separator + "com.syleza.aurorasfa").getAbsolutePath();
    public static final String internalDirectory = internalPath;
    public static final String defaultPath = internalPath;

    private AppStorage() {
    }

    /** True when the shared external storage is mounted writable. */
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExternalStorageAvailable() {
        return isSdCardAvailable();
    }

    public static boolean isStorageAvailable() {
        return isSdCardAvailable();
    }

    /** The root of the shared external storage. */
    public static String getExternalPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String externalDirectory() {
        return getExternalPath();
    }

    public static String getStoragePath() {
        return getExternalPath();
    }

    /** The app's own external files folder (no permission needed), or its internal files folder. */
    public static String getStoragePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) dir = context.getFilesDir();
        return dir.getAbsolutePath();
    }
}
