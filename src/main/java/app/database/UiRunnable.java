/*
 * Does one of two UI jobs, chosen by the constructor that built it and recorded in kind. Kind 0
 * reads a contact's image from the local database, scales it and puts it into the view held by
 * ImageTarget, falling back to a placeholder. Kind 1 shows a message box that cannot be cancelled
 * on a HoneywellPrintActivity. The fields text, title and extra change meaning with kind, and
 * PostRunnable posts kind-0 instances to a handler.
 */
package app.database;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.HoneywellPrintActivity;

import app.listeners.SimpleDialogClickListener;
import app.sales.ContactDao;
import app.sales.ContactRecord;

import java.util.Objects;

public final class UiRunnable implements Runnable {

    public final int kind;
    public final Object extra;
    public final String text;
    public final String title;

    /**
     * Here extra holds the third key string, whereas the other constructor stores the activity in
     * it.
     */
    public UiRunnable(String contactId, String contactName, String phone) {
        this.kind = 0;
        this.text = contactId;
        this.title = contactName;
        this.extra = phone;
    }

    public UiRunnable(HoneywellPrintActivity act, String msg, String heading) {
        this.kind = 1;
        this.extra = act;
        this.text = msg;
        this.title = heading;
    }

    @Override
    public final void run() {
        switch(kind) {
            // Loads the contact image and shows it in the target view
            case 0 : {
                String contactId = text;
                String contactName = title;
                String phone = (String) extra;
                Bitmap resampledImage = null;
                try {
                    // The three strings are the contact key: entity, subsidiary and contact code.
                    ContactRecord contact = new ContactRecord();
                    contact.entityCode = contactId;
                    contact.subsidiaryCode = contactName;
                    contact.code = phone;
                    // Uses the context stored by the most recent ImageTarget constructor, which
                    // all instances share.
                    SQLiteOpenHelper auroraDbHelper = new AuroraDbHelper(ImageTarget.context);
                    SQLiteDatabase auroraDb = auroraDbHelper.getReadableDatabase();
                    byte[] imageData = ContactDao.loadImageByContact(contact, auroraDb);
                    auroraDb.close();
                    auroraDbHelper.close();
                    // A null array from the lookup throws here and is caught below, which leaves
                    // no bitmap, so the placeholder is used.
                    if (imageData.length > 0) {
                        resampledImage = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                        // decodeByteArray returns null for undecodable bytes, which makes
                        // createScaledBitmap throw and likewise ends in the placeholder. A decoded
                        // image is stretched to exactly width by height, 80 by 80 by default,
                        // without keeping its aspect ratio.
                        resampledImage = Bitmap.createScaledBitmap(resampledImage,
                                ImageTarget.width, ImageTarget.height, true);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    resampledImage = null;
                }
                try {
                    // Nothing is shown when no view has been set, and the placeholder is shown
                    // only when a constructor has stored a positive resource id.
                    if (ImageTarget.imageView != null) {
                        if (resampledImage != null) {
                            ImageTarget.imageView.setImageBitmap(resampledImage);
                        } else if (ImageTarget.placeholderId > 0) {
                            ImageTarget.imageView.setImageDrawable(ImageTarget.imageView.getContext()
                                    .getResources().getDrawable(ImageTarget.placeholderId));
                        }
                    }
                } catch (Exception ex) {
                    /* ignored */
                }
                break;
            }
            // Shows a message box on the print activity
            default : {
                HoneywellPrintActivity act = (HoneywellPrintActivity) extra;
                String msg = text;
                String heading = title;
                int PRINT_ID = HoneywellPrintActivity.DEFAULT_CODE;
                Objects.requireNonNull(act);
                LayoutInflater li = LayoutInflater.from(act);
                // With a non-null parent, inflate attaches the layout to that new LinearLayout and
                // returns the LinearLayout, which becomes the dialog's content.
                View msgView = li.inflate(R.layout.messagebox, new LinearLayout(act.getApplicationContext()));
                TextView errMsg = msgView.findViewById(R.id.textmsg);
                errMsg.setText(msg);
                AlertDialog.Builder popUp = new AlertDialog.Builder(act);
                // The dialog is not cancelable, so back presses and outside touches leave it open;
                // only the Close button, handled by printCanceller, closes it.
                popUp.setTitle(heading)
                        .setCancelable(false)
                        .setNegativeButton("Close", SimpleDialogClickListener.printCanceller);
                popUp.setView(msgView);
                AlertDialog alert = popUp.create();
                alert.show();
                break;
            }
        }
    }
}
