/*
 * Keeps in static fields the view, context, size and placeholder drawable that UiRunnable reads
 * when it shows a contact image; each constructor call overwrites all of them for every later
 * reader.
 */
package app.database;

import android.content.Context;
import android.widget.ImageView;

import com.syleza.aurorasfa.R;

public final class ImageTarget {

    public static Context context;
    public static ImageView imageView;
    public static int width = 80;
    public static int height = 80;
    public static int placeholderId;

    public ImageTarget(ImageView imageView, Context context, int width, int height) {
        ImageTarget.imageView = imageView;
        ImageTarget.context = context;
        ImageTarget.width = width;
        ImageTarget.height = height;
        placeholderId = R.drawable.ic_menu_account_box;
    }
}
