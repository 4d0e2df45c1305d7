package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syleza.aurorasfa.R;

import app.sales.ContactDao;

/**
 * Refreshes one queue row: the visited flag from today's task count, and the contact photo scaled
 * to the owner's icon size.
 */
public final class RowUpdater implements Runnable {

    public final ItemQueue owner;
    public final ItemQueue.QueueEntry holder;
    /**
     * The row position when this update was created. Views are changed only if the holder still
     * shows that position.
     */
    public final int position;

    public RowUpdater(ItemQueue owner, ItemQueue.QueueEntry entry, int pos) {
        this.owner = owner;
        this.holder = entry;
        this.position = pos;
    }

    @Override
    public void run() {

        try {
            // Visited means at least one task today. If the count fails, the previous flag is
            // kept.
            holder.visited = ContactDao.countTodayTasks(
                    owner.database,
                    holder.contact.clientCode,
                    holder.contact.subsidiaryCode,
                    owner.visitCode,
                    holder.contact.taskDate,
                    holder.contact.employeeCode) > 0;
        } catch (Exception exception) {
            // Visited state stays as before
        }

        Bitmap bmp = null;

        // Set bmp
        try {
            byte[] bmpBytes = holder.contact.photo;

            // Photos of 8 bytes or fewer are ignored, and the default image stays.
            if (bmpBytes != null)
                if (bmpBytes.length > 8) {
                    Bitmap tmpBmp = BitmapFactory.decodeByteArray(bmpBytes, 0, bmpBytes.length);

                    bmp = Bitmap.createScaledBitmap(tmpBmp, owner.iconWidth, owner.iconHeight, true);
                }

            if (holder.position == position) {
                holder.visitedText.setText("");

                if (holder.visited)
                    holder.visitedText.setText(R.string.VisitedText);

                if (bmp != null)
                    holder.photo.setImageBitmap(bmp);
            }

        } catch (Exception exception) {
            // Photo stays as default
        }
    }
}
