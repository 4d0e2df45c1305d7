package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.core.DeviceUtils;
import app.sales.ContactInfo;

/** tarea para carga de la miniatura de un contacto en su fila (un task por imagen)
 *
 * **/
public final class ImageLoadTask implements Runnable {

    /**
     * run sets the row's photo button directly, so it must run on the main thread.
     */
    public final ContactAdapter loader;
    public final ContactInfo contact;
    public final ContactAdapter.ViewHolder holder;

    public ImageLoadTask(ContactAdapter loader, ContactInfo contact, ContactAdapter.ViewHolder holder) {
        this.loader = loader;
        this.contact = contact;
        this.holder = holder;
    }

    @Override
    public void run() {
        try {
            // el ancho no supera la altura de la miniatura
            int width = DeviceUtils.getScreenWidth(loader.context) / 3;
            final int height = DeviceUtils.getScreenHeight(loader.context) / 5;
            if (height < width) {
                width = height;
            }
            final byte[] photo = contact.image;
            // Photos of 8 bytes or fewer are skipped. Bytes that cannot be decoded end in the
            // catch, and the view keeps its current image.
            if (photo != null && photo.length > 8) {
                final Bitmap bitmap = Bitmap.createScaledBitmap(
                        BitmapFactory.decodeByteArray(photo, 0, photo.length), width, height, true);
                if (bitmap != null) {
                    holder.photoButton.setImageBitmap(bitmap);
                }
            }
        } catch (final Exception ex) {
            // la fila queda sin miniatura
        }
    }

}
