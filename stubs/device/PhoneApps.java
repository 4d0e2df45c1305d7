package device;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone's own camera and gallery apps: an ACTION_IMAGE_CAPTURE request is answered with a
 * picture (written to EXTRA_OUTPUT when the app gives a file, else as the "data" thumbnail), an
 * ACTION_GET_CONTENT / ACTION_PICK request for images with a picture file of the phone. Both answer RESULT_OK.
 */
final class PhoneApps {
    private PhoneApps() {
    }

    static void answer(Activity requester, Intent intent) throws Exception {
        String action = intent.getAction();
        Intent data;
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
            Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            data = new Intent();
            if (out != null && "file".equals(out.getScheme())) {
                write(new File(out.getPath()));
            } else {
                data.putExtra("data", picture());
            }
            System.out.println("camera: picture taken");
        } else if ((Intent.ACTION_GET_CONTENT.equals(action) || Intent.ACTION_PICK.equals(action))
                && intent.getType() != null && intent.getType().startsWith("image/")) {
            File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "gallery.jpg");
            write(f);
            data = new Intent().setData(Uri.fromFile(f));
            System.out.println("gallery: picked " + f.getName());
        } else {
            return;
        }
        shadowOf(requester).receiveResult(intent, Activity.RESULT_OK, data);
    }

    static Bitmap picture() {
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(40, 120, 200));
        return b;
    }

    private static void write(File f) throws Exception {
        File dir = f.getParentFile();
        if (dir != null) dir.mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            picture().compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
    }
}
