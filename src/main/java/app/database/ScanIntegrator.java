package app.database;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Scans a barcode through a separate scanner app (the zxing SCAN intent). When none is installed
 * it offers the scanner in the store (TaskClickListener kind 0).
 */
public final class ScanIntegrator {
    public static final int REQUEST_CODE = 0x0000c0de;
    public static final List<String> allTargetPackages = Collections.unmodifiableList(
            Arrays.asList("com.google.zxing.client.android", "com.srowen.bs.android", "com.srowen.bs.android.simple"));

    public final Activity activity;
    public final List<String> targetPackages = allTargetPackages;

    public ScanIntegrator(Activity activity) {
        this.activity = activity;
    }

    public void startScan() {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        String scanner = findTargetPackage(intent);
        if (scanner == null) {
            new AlertDialog.Builder(activity)
                    .setTitle("Instalar lector de códigos")
                    .setMessage("Esta función necesita la aplicación Barcode Scanner. ¿Desea instalarla?")
                    .setPositiveButton("Sí", new TaskClickListener(this, 0))
                    .setNegativeButton("No", DismissClickListener.INSTANCE_0)
                    .show();
            return;
        }
        intent.setPackage(scanner);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    // The first installed package of targetPackages that answers the intent, or null.
    private String findTargetPackage(Intent intent) {
        List<ResolveInfo> found = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (String pkg : targetPackages) {
            for (ResolveInfo info : found) {
                if (pkg.equals(info.activityInfo.packageName)) {
                    return pkg;
                }
            }
        }
        return null;
    }

    // The scan answer for REQUEST_CODE, or null for any other request.
    public static ScanResult parseResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return new ScanResult(intent.getStringExtra("SCAN_RESULT"), intent.getStringExtra("SCAN_RESULT_FORMAT"));
        }
        return new ScanResult(null, null);
    }
}
