/*
 * Shows a single detail card for one visitor, looked up by entity, item and warehouse codes; the
 * adapter always reports one row. Each getView reads the record again through getItem, which opens
 * and closes its own database, and then fills VisitorRowHolder. The card holds the name and code
 * lines, optional contact fields that collapse when blank, the last tracked position, a task
 * count, a messages button that appears only when rejectable notifications exist, and a square
 * picture scaled to the screen. Each lookup that can fail is wrapped, so its failure is printed or
 * ignored and the card is still returned.
 */
package app.ui;

import static app.core.DeviceUtils.getScreenHeight;
import static app.core.DeviceUtils.getScreenWidth;
import static app.core.DeviceUtils.toStringSafe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import java.util.Locale;

import app.dao.VisitorDao;
import app.database.AuroraDbHelper;
import app.helpers.TrackingHelper;
import app.listeners.ActionClickListener;
import app.sales.ExtendedRecord;
import app.sales.InventoryItem2;
import app.sales.NotifyDao;

public final class VisitorAdapter extends BaseAdapter {
    public final Context context;
    /**
     * Fixed at 1 in the constructor; getItem ignores the position and always loads the same
     * record.
     */
    public final int count;
    public final String entityCode;
    public final String itemCode;
    public final String warehouseCode;

    /**
     * Used only as the lower bound when checking the screen-derived picture height.
     */
    public static final int DEFAULT_INDEX = 0;

    public static final class VisitorRowHolder {

        /**
         * The record shown by this row, replaced on each getView and read again in the picture
         * step.
         */
        public ExtendedRecord visitor;
        public TextView nameLabel;
        public TextView codeLabel;
        public TextView agentLabel;
        public TextView emailLabel;
        public TextView emailText;
        public TextView rucLabel;
        public TextView rucText;
        public TextView addressLabel;
        public TextView addressText;
        public TextView phoneLabel;
        public TextView phoneText;
        public TextView alertCountText;
        public ImageButton detailButton;
        public ImageButton messagesButton;
        public LinearLayout lastAddressLayout;
        public TextView gpsAddressText;
        public TextView gpsDateText;
        public TextView gpsSpeedText;
        public TextView gpsBearingText;
        /**
         * Edge length in pixels of the square picture, recomputed on each bind.
         */
        public int imageSize;

    }

    public VisitorAdapter(final Context ctx, final String entity, final String item, final String warehouse) {
        count = 1;
        context = ctx;
        entityCode = entity;
        itemCode = item;
        warehouseCode = warehouse;
    }

    public int getCount() {
        return count;
    }

    public Object getItem(final int position) {

        // Placeholder returned when the lookup throws; its name is then replaced by the exception
        // message, so the card shows the error text.
        InventoryItem2 visitor = new ExtendedRecord();
        visitor.name = "No encontrado";

        // A new helper and database are opened on every call and closed on both paths, so nothing
        // is held between calls.
        final SQLiteOpenHelper dbHelper = new AuroraDbHelper(context);
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            visitor = VisitorDao.getVisitorDetail(entityCode, itemCode, warehouseCode, db);
            db.close();
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
            visitor.name = e.getMessage();
            db.close();
            dbHelper.close();
        }
        return visitor;
    }

    @SuppressLint("InflateParams")
    public View getView(final int position, View view, final ViewGroup parent) {
        VisitorRowHolder holder;

        try {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The first bind inflates the card and caches all its views on the tag; later binds
            // read the holder back.
            if (view == null) {
                holder = new VisitorRowHolder();
                view = inflater.inflate(R.layout.schm_visitor_layout, null);

                holder.nameLabel = view.findViewById(R.id.lblGENENT_NAME);
                holder.codeLabel = view.findViewById(R.id.lblCodigoAgente);
                holder.agentLabel = view.findViewById(R.id.lblAgente);
                holder.emailLabel = view.findViewById(R.id.lblEmailLabel);
                holder.emailText = view.findViewById(R.id.lblEmail);
                holder.rucLabel = view.findViewById(R.id.lblRucLabel);
                holder.rucText = view.findViewById(R.id.lblRuc);
                holder.addressText = view.findViewById(R.id.lblDireccion);
                holder.addressLabel = view.findViewById(R.id.lblDireccionLabel);
                holder.phoneText = view.findViewById(R.id.lblTelefono);
                holder.phoneLabel = view.findViewById(R.id.lblTelefonoLabel);
                holder.alertCountText = view.findViewById(R.id.lblalertCount_);
                holder.detailButton = view.findViewById(R.id.btnItemDetail);
                holder.messagesButton = view.findViewById(R.id.btnMessages);
                holder.lastAddressLayout = view.findViewById(R.id.lylastAddress);

                holder.gpsAddressText = view.findViewById(R.id.lblGISTRD_ADDR);
                holder.gpsDateText = view.findViewById(R.id.lblGISTRD_DATE);
                holder.gpsSpeedText = view.findViewById(R.id.lblGISTRD_SPEED);
                holder.gpsBearingText = view.findViewById(R.id.lblGISTRD_BEARING);

                view.setTag(holder);

            } else {
                holder = (VisitorRowHolder) view.getTag();
            }
            // The cast expects the DAO to return an ExtendedRecord; any other type throws into the
            // outer catch, and the card is returned unfilled.
            holder.visitor = (ExtendedRecord) getItem(position);

            holder.nameLabel.setText(toStringSafe(holder.visitor.title));
            holder.codeLabel.setText(toStringSafe(holder.visitor.schvisCode));
            holder.agentLabel.setText(toStringSafe(holder.visitor.name));
            // Each optional field below follows the same pattern: the label and value are shown
            // only for a non-null, non-empty value, and set to GONE otherwise so the card closes
            // the gap.
            if (holder.visitor.email != null && holder.visitor.email.length() > 0) {
                holder.emailLabel.setVisibility(View.VISIBLE);
                holder.emailText.setVisibility(View.VISIBLE);
                holder.emailText.setText(holder.visitor.email);
            } else {
                holder.emailLabel.setVisibility(View.GONE);
                holder.emailText.setVisibility(View.GONE);
            }

            holder.rucText.setText(holder.visitor.nit);
            if (holder.visitor.nit != null && holder.visitor.nit.length() > 0) {
                holder.rucLabel.setVisibility(View.VISIBLE);
                holder.rucText.setVisibility(View.VISIBLE);
                holder.rucText.setText(holder.visitor.nit);
            } else {
                holder.rucLabel.setVisibility(View.GONE);
                holder.rucText.setVisibility(View.GONE);
            }

            if (holder.visitor.address != null && holder.visitor.address.length() > 0) {
                holder.addressLabel.setVisibility(View.VISIBLE);
                holder.addressText.setVisibility(View.VISIBLE);
                holder.addressText.setText(holder.visitor.address);
            } else {
                holder.addressLabel.setVisibility(View.GONE);
                holder.addressText.setVisibility(View.GONE);
            }

            if (holder.visitor.mobilePhone != null && holder.visitor.mobilePhone.length() > 0) {
                holder.phoneLabel.setVisibility(View.VISIBLE);
                holder.phoneText.setVisibility(View.VISIBLE);
                holder.phoneText.setText(holder.visitor.mobilePhone);
            } else {
                holder.phoneLabel.setVisibility(View.GONE);
                holder.phoneText.setVisibility(View.GONE);
            }

            // A new listener is attached on every bind and replaces the previous one.
            holder.messagesButton.setOnClickListener(
                    new ActionClickListener(this, 13)
            );


            // The last-position block appears only when a label exists; rate is shown with two
            // decimals and count as plain text.
            if (holder.visitor.label != null && holder.visitor.label.length() > 0) {

                holder.lastAddressLayout.setVisibility(View.VISIBLE);
                holder.gpsAddressText.setText(holder.visitor.label);
                holder.gpsSpeedText.setText(String.format(Locale.US, "%.2f", holder.visitor.rate));
                holder.gpsBearingText.setText(String.format(Locale.US, "%s", holder.visitor.count));
                holder.gpsDateText.setText(holder.visitor.note);

            } else {

                holder.lastAddressLayout.setVisibility(View.GONE);
            }

            int rejectable = 0;
            // Tasks are counted through a separate helper, and the result fills the alert badge
            // below.
            final int n = TrackingHelper.countTasks(entityCode, itemCode, warehouseCode, context);

            // Opened separately from getItem's database. If counting throws, rejectable stays 0
            // and the button is hidden.
            try {
                final SQLiteOpenHelper dbHelper = new AuroraDbHelper(context);
                final SQLiteDatabase db = dbHelper.getReadableDatabase();

                rejectable = NotifyDao.countRejectable(entityCode, itemCode, warehouseCode, db);

                db.close();
                dbHelper.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (rejectable == 0) {
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift.
                holder.messagesButton.setVisibility(View.INVISIBLE);
            } else {
                holder.messagesButton.setVisibility(View.VISIBLE);
            }

            holder.alertCountText.setText(String.format(Locale.US, "%d", n));


        } catch (Exception e) {
            // An error while binding returns the card as far as it was filled and skips the
            // picture step.
            e.printStackTrace();
            return view;
        }
        try {
            // The side is a third of the screen width, or a fifth of the height when that is
            // positive and smaller. A 1080 by 1920 screen gives 360 against 384 and keeps 360,
            // while 1080 by 1600 gives 320.
            holder.imageSize = getScreenWidth(context) / 3;
            final int height = getScreenHeight(context) / 5;
            if (height > DEFAULT_INDEX && height < holder.imageSize) {
                holder.imageSize = height;
            }

            // Only arrays longer than 8 bytes are decoded; smaller ones leave the button's current
            // image, and decode or scaling failures are dropped silently.
            if (holder.visitor.image != null && holder.visitor.image.length > 8) {
                final Bitmap bmp = BitmapFactory.decodeByteArray(holder.visitor.image, 0, holder.visitor.image.length);
                final Bitmap scaled = Bitmap.createScaledBitmap(bmp, holder.imageSize, holder.imageSize, true);
                holder.detailButton.setImageBitmap(scaled);
            }

        } catch (Exception ignored) {
        }

        return view;
    }

    public long getItemId(final int position) {
        return position;
    }

}
