package device;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * The phone's cameras: a back camera (id 0) with a flash that can stay lit as a torch and a front camera (id 1) with
 * none, both recording QCIF video. The package manager reports the cameras and the flash, Camera answers for the two
 * (another id fails to open) and keeps the torch's
 * state (lit while an open camera's flash mode is torch), a picture it takes is a JPEG, and CamcorderProfile gives its recording profile. Named in
 * robolectric.properties, so the text device and the tests run on the same phone.
 */
public final class PhoneCamera {

    private static final List<String> FEATURES = Arrays.asList(PackageManager.FEATURE_CAMERA,
            PackageManager.FEATURE_CAMERA_ANY, PackageManager.FEATURE_CAMERA_FRONT, PackageManager.FEATURE_CAMERA_FLASH);

    /** The camera whose flash is lit as a torch, or null. */
    private static volatile Lens lit;

    private PhoneCamera() {
    }

    /** Whether the torch is on, as a person holding the phone would see. */
    public static boolean torchOn() {
        return lit != null;
    }

    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class Features extends ShadowApplicationPackageManager {
        @Implementation
        @Override
        protected boolean hasSystemFeature(String name) {
            return FEATURES.contains(name) || super.hasSystemFeature(name);
        }
    }

    @Implements(Camera.class)
    public static class Lens extends ShadowCamera {
        @RealObject
        private Camera camera;
        private boolean front;

        @Implementation
        protected static int getNumberOfCameras() {
            return 2;
        }

        @Implementation
        protected static void getCameraInfo(int id, Camera.CameraInfo info) {
            if (id != 0 && id != 1) throw new RuntimeException("Unknown camera ID");
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            info.orientation = id == 0 ? 90 : 270;
        }

        @Implementation
        protected static Camera open(int id) {
            if (id != 0 && id != 1) throw new RuntimeException("Fail to connect to camera service");
            Camera opened = ShadowCamera.open(id);
            ((Lens) Shadow.extract(opened)).front = id == 1;
            return opened;
        }

        @Implementation
        @Override
        protected Camera.Parameters getParameters() {
            Camera.Parameters p = super.getParameters();
            if (!front && p.get("flash-mode-values") == null) {
                p.set("flash-mode-values", "off,auto,on,torch");
                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
            return p;
        }

        @Implementation
        @Override
        protected void setParameters(Camera.Parameters p) {
            super.setParameters(p);
            if (Camera.Parameters.FLASH_MODE_TORCH.equals(p.getFlashMode())) lit = this;
            else if (lit == this) lit = null;
        }

        /** The shutter sounds, then the picture comes as a JPEG (this camera gives no raw data). */
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            if (shutter != null) shutter.onShutter();
            if (raw != null) raw.onPictureTaken(null, camera);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            PhoneApps.picture().compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            if (jpeg != null) jpeg.onPictureTaken(out.toByteArray(), camera);
        }

        @Implementation
        @Override
        protected void release() {
            super.release();
            if (lit == this) lit = null;
        }
    }

    /** Each camera records QCIF only, so its low, high and QCIF profiles are the same. */
    @Implements(CamcorderProfile.class)
    public static class Profiles extends ShadowCamcorderProfile {
        @Implementation
        protected static boolean hasProfile(int cameraId, int quality) {
            return (cameraId == 0 || cameraId == 1) && (quality == CamcorderProfile.QUALITY_LOW || quality == CamcorderProfile.QUALITY_HIGH
                    || quality == CamcorderProfile.QUALITY_QCIF);
        }

        @Implementation
        protected static CamcorderProfile get(int cameraId, int quality) {
            if (!hasProfile(cameraId, quality)) return null;
            return createProfile(30, quality, MediaRecorder.OutputFormat.THREE_GPP, MediaRecorder.VideoEncoder.H263,
                    128000, 15, 176, 144, MediaRecorder.AudioEncoder.AMR_NB, 12200, 8000, 1);
        }
    }
}
