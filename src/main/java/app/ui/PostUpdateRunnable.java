package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import app.sales.ContactInfo;

/**
 * Decodes the contact's photo off the UI thread and shows it on the contact card's photo button,
 * at the size of the placeholder it replaces.
 */
public final class PostUpdateRunnable implements Runnable {

    private final ContactAdapter adapter;
    private final Handler handler;
    private final ContactInfo contact;
    private final ContactAdapter.ViewHolder holder;

    public PostUpdateRunnable(ContactAdapter adapter, Handler handler, ContactInfo contact, ContactAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.handler = handler;
        this.contact = contact;
        this.holder = holder;
    }

    @Override
    public void run() {
        byte[] data = contact.image;
        if (data == null) return;
        Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (decoded == null) return;
        Drawable placeholder = holder.photoButton.getDrawable();
        int width = placeholder != null && placeholder.getIntrinsicWidth() > 0 ? placeholder.getIntrinsicWidth() : decoded.getWidth();
        int height = placeholder != null && placeholder.getIntrinsicHeight() > 0 ? placeholder.getIntrinsicHeight() : decoded.getHeight();
        final Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter.contact == contact) holder.photoButton.setImageBitmap(scaled);
            }
        });
    }
}
