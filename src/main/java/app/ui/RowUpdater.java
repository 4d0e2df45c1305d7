/*
 * Refreshes one contact row of ContactListAdapter. It counts today's tasks for the contact to set
 * its visited flag, then decodes the contact's image and scales it to the owner's icon size. The
 * view updates are applied only while the holder is still bound to the position this updater was
 * created for, and like any view change they must happen on the UI thread.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syleza.aurorasfa.R;

import app.sales.ContactDao;

public final class RowUpdater implements Runnable {

    public final ContactListAdapter owner;
    public final ContactListAdapter.ContactRowHolder holder;
    public final int position;

    public RowUpdater(ContactListAdapter owner, ContactListAdapter.ContactRowHolder entry, int pos) {
        this.owner = owner;
        this.holder = entry;
        this.position = pos;
    }

    @Override
    public void run() {

        try {
            // A contact counts as visited when at least one task is found. If the count throws,
            // holder.visited keeps its earlier value, which still drives the text below.
            holder.visited = ContactDao.countTodayTasks(
                    owner.db,
                    holder.contact.entityCode,
                    holder.contact.subsidiaryCode,
                    owner.visitCode,
                    holder.contact.code,
                    holder.contact.managementCode) > 0;
        } catch (Exception exception) {
            // Visited state stays as before
        }

        Bitmap bmp = null;

        // Set bmp
        try {
            byte[] bmpBytes = holder.contact.image;

            // Images of 8 bytes or fewer, and bytes that fail to decode, leave bmp null, so the
            // current picture is kept.
            if (bmpBytes != null)
                if (bmpBytes.length > 8) {
                    Bitmap tmpBmp = BitmapFactory.decodeByteArray(bmpBytes, 0, bmpBytes.length);

                    if (tmpBmp != null)
                        bmp = Bitmap.createScaledBitmap(tmpBmp, owner.iconWidth, owner.iconHeight, true);
                }

            // A recycled holder that now shows another row has a different position, so the result
            // is dropped. The text is cleared first so that an unvisited contact shows nothing.
            if (holder.position == position) {
                holder.visitedText.setText("");

                if (holder.visited)
                    holder.visitedText.setText(R.string.VisitedText);

                if (bmp != null)
                    holder.contactImage.setImageBitmap(bmp);
            }

        } catch (Exception exception) {
            // Photo stays as default
        }
    }
}
