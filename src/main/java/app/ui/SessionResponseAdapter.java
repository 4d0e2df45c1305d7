/*
 * Lists session responses from a cursor, each row showing a session id and its message. getItem
 * reads rows forward from the cursor's current position into the shared items array, one
 * PairRecord per row with SESSION_ID and SESSION_MESG as the pair, and returns the whole array.
 * getView calls it before binding, so the cursor position and the array carry over from one call
 * to the next.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.sales.PairRecord;

public final class SessionResponseAdapter extends BaseAdapter {
    public final Context ctx;
    /**
     * Sized to the cursor's row count at construction; slots stay null until getItem reaches them.
     */
    public PairRecord[] items;
    public final Cursor rsSession;

    public static final class SessionHolder {
        public TextView txtSESSION_ID;
        public TextView txtSESSION_MESG;
    }

    public SessionResponseAdapter(final Context ctx, final Cursor data) {
        super();
        this.ctx = ctx;
        this.rsSession = data;
        items = new PairRecord[rsSession.getCount()];
    }

    @Override
    public int getCount() {
        return rsSession.getCount();
    }

    @Override
    public Object getItem(int position) {
        final int size = items.length;
        try {
            int forPos = 0;
            // The loop stops at the cursor's end or when the array is full, and it does not move
            // the cursor back, so each call continues from where the previous one stopped.
            while (rsSession.moveToNext() && forPos < size) {
                items[forPos] = new PairRecord();
                items[forPos].first = DeviceUtils.toStringSafe(
                        rsSession.getString(rsSession.getColumnIndex("SESSION_ID"))
                );
                items[forPos].second = DeviceUtils.toStringSafe(
                        rsSession.getString(rsSession.getColumnIndex("SESSION_MESG"))
                );
                forPos++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final SessionHolder holder;
        try {
            if (convertView == null) {
                final LayoutInflater inflater = (LayoutInflater) ctx.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.surp_response_hlp_row, null);
                holder = new SessionHolder();
                items = ((PairRecord[]) getItem(position));

                holder.txtSESSION_ID = ((TextView) convertView.findViewById(R.id.txtSESSION_ID));
                holder.txtSESSION_MESG = ((TextView) convertView.findViewById(R.id.txtSESSION_MESG));

                convertView.setTag(holder);
            } else {
                holder = ((SessionHolder) convertView.getTag());
            }

            items = ((PairRecord[]) getItem(position));
            // Each pass overwrites both texts, so the row ends up showing items[position]; the
            // earlier slots are only read.
            for (int forPos = 0; forPos < position + 1; forPos++) {
                holder.txtSESSION_ID.setText(DeviceUtils.toStringSafe(items[forPos].first));
                holder.txtSESSION_MESG.setText(DeviceUtils.toStringSafe(items[forPos].second));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
