/*
 * Runnable that does one of two jobs by kind: kind 0 appends a string to the logon activity's log
 * view. Any other kind turns a visitor's stored image bytes into a row thumbnail and a square copy
 * saved to the app folder. first and second carry the objects each job casts.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Log;

import app.core.BitmapUtils;
import app.core.DeviceUtils;
import app.helpers.TrackingHelper;
import app.sales.ExtendedRecord;
import app.sync.SyncManager;
import app.ui.VisitorAdapter;

import com.syleza.aurorasfa.activities.AuroraLogonActivity;

public final class ImageLoadTask implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;

    public ImageLoadTask(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((AuroraLogonActivity.AgentDataLoader) first).activity.logTextView.append((String) second);
                break;
            default:
                VisitorAdapter adapter = (VisitorAdapter) first;
                VisitorAdapter.VisitorRowHolder holder = (VisitorAdapter.VisitorRowHolder) second;
                try {
                    byte[] image = holder.visitor.image;
                    // A visitor without image bytes, or with bytes that do not decode, leaves the
                    // row unchanged and saves nothing.
                    Bitmap bitmap = image != null ? BitmapFactory.decodeByteArray(image, 0, image.length) : null;
                    if (bitmap != null) {
                        int size = holder.imageSize;
                        // The thumbnail is a square of holder.imageSize pixels on each side.
                        Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, size, size, true);
                        holder.detailButton.setImageBitmap(thumbnail);
                        // Square the screen size using its shorter side
                        Point point = DeviceUtils.getScreenSize(adapter.context);
                        int x = point.x;
                        int y = point.y;
                        // For a 1080x1920 screen this yields 1080x1080, so the saved copy is
                        // square at the screen's shorter side.
                        if (x > y) {
                            point.x = y;
                        } else {
                            point.y = x;
                        }
                        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, point.x, point.y, true);
                        String folder = SyncManager.getAppDirPath(adapter.context);
                        ExtendedRecord record = holder.visitor;
                        // The file is named from the visitor's genentCode and schvisCode.
                        BitmapUtils.saveBitmap(scaled, folder, TrackingHelper.buildImageFileName(record.genentCode, record.schvisCode));
                    }
                } catch (Exception e) {
                    // Decode, scale or save failures are only logged.
                    Log.e("ImageLoadTask", "Failed to load or save the visitor image", e);
                }
                break;
        }
    }
}
