package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import app.sales.ContactDao;
import app.sales.ContactInfo;

/**
 * Background part of binding a contact row: decodes the contact's photo at icon size and counts
 * today's visits to the contact, then hands both to the UI thread. The row is only updated when
 * it still shows the same position (rows are recycled while scrolling).
 */
public final class ContactImageLoader implements Runnable {

    private final ContactListAdapter adapter;
    private final Handler handler;
    private final ContactListAdapter.ContactRowHolder holder;
    private final int position;

    public ContactImageLoader(ContactListAdapter adapter, Handler handler,
                              ContactListAdapter.ContactRowHolder holder, int position) {
        this.adapter = adapter;
        this.handler = handler;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void run() {
        final ContactInfo contact = holder.contact;
        if (contact == null) return;
        Bitmap photo = null;
        if (contact.image != null && contact.image.length > 8) {
            Bitmap decoded = BitmapFactory.decodeByteArray(contact.image, 0, contact.image.length);
            if (decoded != null) {
                photo = Bitmap.createScaledBitmap(decoded, Math.max(1, adapter.iconWidth), Math.max(1, adapter.iconHeight), true);
            }
        }
        int visits = 0;
        try {
            visits = ContactDao.countTodayTasks(adapter.db, contact.entityCode, contact.subsidiaryCode,
                    adapter.visitCode, contact.code, contact.managementCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Bitmap shownPhoto = photo;
        final int shownVisits = visits;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (holder.position != position || holder.contact != contact) return;
                if (shownPhoto != null) holder.contactImage.setImageBitmap(shownPhoto);
                holder.visitedText.setText(shownVisits > 0 ? "Visitado" : "");
                holder.loaded = true;
            }
        });
    }
}
