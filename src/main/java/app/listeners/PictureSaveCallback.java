package app.listeners;

import android.hardware.Camera;

import com.syleza.aurorasfa.activities.SpeedMapsActivity;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

import app.core.DeviceUtils;
import app.core.UploadCallback;
import app.core.UploadTask;

/**
 * Saves the taken picture to a file and uploads it when online.
 */
public final class PictureSaveCallback implements Camera.PictureCallback {

    private final SpeedMapsActivity activity;
    private final String filePath;
    private final String contextCode;
    private final int timeoutMillis;
    private final UploadCallback callback;

    /**
     * Writes the picture bytes to filePath and uploads them when online. The camera is stopped and
     * released afterwards in every case: success, caught I/O errors, or anything else thrown.
     */
    public final void onPictureTaken(byte[] data, Camera camera) {
        int ZERO_VALUE = SpeedMapsActivity.ZERO_VALUE;
        Objects.requireNonNull(activity);
        FileOutputStream outputStream;
        try {
            try {
                outputStream = new FileOutputStream(filePath);
                outputStream.write(data);
                outputStream.close();
                if (DeviceUtils.isNetworkConnected(activity)) {
                    // Uploads use the 25000 ms timeout. When offline, the callback gets "fuera de
                    // linea" instead; with a null callback nothing is reported.
                    new UploadTask(filePath, contextCode, timeoutMillis, callback).execute();
                } else if (callback != null) {
                    callback.onUploadComplete("fuera de linea");
                }
            } catch (FileNotFoundException e) {
                // File errors are reported only through the callback text and are not rethrown, so
                // the camera release below still runs.
                if (callback != null) {
                    callback.onUploadComplete("Excepcion de Archivo no encontrado:" + e.getMessage());
                }
            } catch (IOException e) {
                if (callback != null) {
                    callback.onUploadComplete("Excepcion IO:" + e.getMessage());
                }
            }
        } catch(Throwable ex){
            // release the camera; failures while releasing are ignored
            if(camera!=null){
                try {
                    camera.stopPreview();
                    camera.release();
                } catch (Exception e) {

                }
            }
            // Any other throwable is rethrown after the camera has been released.
            throw ex;
        }
        // release the camera; failures while releasing are ignored
        if(camera!=null){
            try {
                camera.stopPreview();
                camera.release();
            } catch (Exception e) {

            }
        }
    }

    public PictureSaveCallback(SpeedMapsActivity activity, String filePath, String contextCode, UploadCallback callback) {
        this.activity = activity;
        this.filePath = filePath;
        this.contextCode = contextCode;
        // Fixed upload timeout of 25000 ms, which is 25 seconds.
        timeoutMillis = 25000;
        this.callback = callback;
    }
}
