/*
 * Backs a contact list with one SQLite query run in the constructor. The cursor stays open for the
 * adapter's life, and getItem reads rows from it on demand into a per-position cache of
 * ContactInfo. getView binds each row through a ContactRowHolder, first with a placeholder icon
 * and a blank visited label. It then hands the holder to a PostTask on a one-shot background
 * executor, with a Handler on the main looper for posting back to the UI thread. The row count is
 * fixed at construction, so later database changes only appear in a new adapter.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.sales.ContactInfo;
import app.sales.ContactDao;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ContactListAdapter extends BaseAdapter {

    public final Context context;
    /**
     * One slot per cursor row, filled by getItem; a null slot means that row has not yet been read
     * successfully.
     */
    public final ContactInfo[] cache;
    /**
     * Kept open for the adapter's life; getItem moves it to each requested position, so every
     * uncached read depends on it staying open.
     */
    public final Cursor cursor;
    /**
     * Snapshot of cursor.getCount() taken once; both getCount and the size of the cache come from
     * it.
     */
    public final int rowCount;
    /**
     * Intrinsic size of the default contact icon, measured once in the constructor.
     */
    public final int iconHeight;
    public final int iconWidth;
    public SQLiteDatabase db;
    /**
     * Passed to the query builder and, in getView, only compared with 0.
     */
    public int mode;

    /**
     * clientCode and subsidiaryCode are copied into every ContactInfo that getItem reads, as
     * entityCode and subsidiaryCode.
     */
    public String clientCode;
    public String subsidiaryCode;
    public String visitCode;

    public ContactListAdapter(Context ctx, String clientCode, String subsidiaryCode, String visitCode,
                              String queryType, String queryValue, int mode, int orderBy) {
        context = ctx;
        this.clientCode = clientCode;
        this.subsidiaryCode = subsidiaryCode;
        this.visitCode = visitCode;
        this.mode = mode;

        AuroraDbHelper dbHelper = new AuroraDbHelper(context);
        db = dbHelper.getReadableDatabase();

        // The query text comes whole from ContactDao, and rawQuery gets no bind arguments, so
        // queryType and queryValue act only through that string.
        String sql = ContactDao.buildContactQuery(clientCode, subsidiaryCode, visitCode,
                queryType, queryValue, mode, orderBy);

        cursor = db.rawQuery(sql, null);
        // Counting happens once, here; for example, 40 matching contacts give rowCount 40 and a
        // 40-slot cache.
        rowCount = cursor.getCount();

        cache = new ContactInfo[rowCount];

        Drawable image = DeviceUtils.getDrawableCompat(context, R.drawable.ic_menu_account_box);
        iconHeight = image.getIntrinsicHeight();
        iconWidth = image.getIntrinsicWidth();
    }

    @Override
    public Object getItem(int position) {
        // Fallback result: if the cursor cannot move to position, the caller gets this uncached
        // placeholder with only a name set.
        ContactInfo contact = new ContactInfo();
        contact.name = "No encontrado";

        try {
            // return the row if it was already read
            if (cache[position] != null) {
                contact = cache[position];
                return contact;
            }

            // The column indexes below must match the select list built by ContactDao. Only
            // fully read rows are cached, so a failed read is tried again on the next call.
            if (cursor.moveToPosition(position)) {
                contact.entityCode = clientCode;
                contact.subsidiaryCode = subsidiaryCode;
                contact.code = DeviceUtils.toStringSafe(cursor.getString(0));
                contact.nit = DeviceUtils.toStringSafe(cursor.getString(1));
                contact.name = DeviceUtils.toStringSafe(cursor.getString(2));
                contact.address = DeviceUtils.toStringSafe(cursor.getString(3));
                contact.phone = DeviceUtils.toStringSafe(cursor.getString(4));
                contact.locationCode = DeviceUtils.toStringSafe(cursor.getString(5));
                contact.managementCode = DeviceUtils.toStringSafe(cursor.getString(6));
                contact.lineCode = DeviceUtils.toStringSafe(cursor.getString(7));
                contact.managementName = DeviceUtils.toStringSafe(cursor.getString(8));
                contact.lineName = DeviceUtils.toStringSafe(cursor.getString(9));
                // When the image column is NULL, contact.image is left at whatever a new
                // ContactInfo holds.
                if (!cursor.isNull(10)) {
                    contact.image = cursor.getBlob(10);
                }
                contact.longitude = cursor.getDouble(11);
                contact.latitude = cursor.getDouble(12);
                cursor.getString(13);
                contact.observation = DeviceUtils.toStringSafe(cursor.getString(14));
                contact.idRef = DeviceUtils.toStringSafe(cursor.getString(15));

                // save the row value for future reads
                cache[position] = contact;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a position past the cache length, still returns a ContactInfo
            // whose name carries the exception message, so the row shows that text.
            contact.name = e.getMessage();
        }

        return contact;
    }

    @Override
    public int getCount() {
        return rowCount;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Per-row widget cache stored as the row view's tag; it also carries the bound position,
     * contact and loaded/visited flags, and it is the object getView passes to PostTask.
     */
    public static final class ContactRowHolder {
        public TextView codeText;
        public TextView managementText;
        public TextView lineText;
        public TextView taxIdText;
        public TextView nameText;
        public TextView addressText;
        public TextView phoneText;
        public TextView visitedText;
        public TextView descriptionText;
        public TextView observationText;
        public ImageView contactImage;
        public ContactInfo contact;
        public int position;
        public boolean loaded;
        /** Whether the contact has a task today; RowUpdater sets it. */
        public boolean visited;
    }

    // create a new View for each item referenced by the Adapter
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ContactRowHolder holder;

        try {
            // A new holder is made on every call but is replaced by the tag when a view is
            // recycled; only freshly inflated rows keep it.
            holder = new ContactRowHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                if (inflater != null) {
                    view = inflater.inflate(R.layout.schm_contact_row, null);
                    holder.contactImage = (ImageView) view.findViewById(R.id.clienteImg);
                    holder.codeText = (TextView) view.findViewById(R.id.codigo);
                    holder.managementText = (TextView) view.findViewById(R.id.gestion);
                    holder.lineText = (TextView) view.findViewById(R.id.linea);
                    holder.descriptionText = (TextView) view.findViewById(R.id.lblManLinDesc);
                    holder.taxIdText = (TextView) view.findViewById(R.id.ruc);
                    holder.nameText = (TextView) view.findViewById(R.id.nombres);
                    holder.addressText = (TextView) view.findViewById(R.id.direccion);
                    holder.observationText = (TextView) view.findViewById(R.id.lblSCHCON_OBS);
                    holder.phoneText = (TextView) view.findViewById(R.id.telefono);
                    holder.visitedText = (TextView) view.findViewById(R.id.lblVisitado);
                    holder.visitedText.setText("");
                    // The visited label starts empty and red; getView clears it again on each bind
                    // so a recycled row does not keep the previous contact's text.
                    holder.visitedText.setTextColor(Color.RED);

                    view.setTag(holder);
                }
            } else {
                holder = (ContactRowHolder) view.getTag();
            }

            // position and contact are rewritten on every bind, because a recycled holder still
            // refers to the row it last showed.
            holder.position = position;
            holder.contact = (ContactInfo) getItem(position);
            holder.codeText.setText(holder.contact.code);
            holder.managementText.setText(holder.contact.managementCode);
            holder.lineText.setText(holder.contact.lineCode);
            if (mode == 0) {
                Objects.requireNonNull(holder.contact);
            }
            // With managementName "A" and lineName "B" this reads "Gestion: A,B"; the last %s
            // always receives an empty string.
            holder.descriptionText.setText(String.format(Locale.US, "Gestion: %s,%s%s",
                    holder.contact.managementName, holder.contact.lineName, ""));
            holder.taxIdText.setText(holder.contact.nit);
            holder.nameText.setText(holder.contact.name);
            holder.addressText.setText(holder.contact.address);
            // Rows without an observation hide the label with GONE so it takes no space; a
            // recycled row that has one must set it VISIBLE again.
            if (holder.contact.observation.length() > 0) {
                holder.observationText.setVisibility(View.VISIBLE);
                holder.observationText.setText(holder.contact.observation);
            } else {
                holder.observationText.setVisibility(View.GONE);
            }

            holder.phoneText.setText(holder.contact.phone);
            holder.visitedText.setText("");
            // loaded is reset and the default icon restored before the background task starts, so
            // a recycled row shows the placeholder until the task updates it.
            holder.loaded = false;
            holder.contactImage.setImageResource(R.drawable.ic_menu_account_box);
        } catch (Exception e) {
            e.printStackTrace();
            return view;
        }

        try {
            // Each bind gets its own single-thread executor; calling shutdown right after execute
            // lets the queued PostTask finish and then ends the thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());

            executor.execute(new PostTask(this, handler, holder, position));
            executor.shutdown();
        } catch (Exception ignored) {
        }

        // If scheduling fails, the exception is ignored and the row keeps its placeholder icon and
        // blank visited label.
        return view;
    }
}
