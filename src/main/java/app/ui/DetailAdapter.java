package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.listeners.ActivityClickListener;
import app.listeners.ClickDispatcher2;
import app.sales.HelpIssue;

/**
 * The "Ticket" section of the ticket screen: one row with the ticket's data and two buttons. The
 * tasks button opens HLDM_ISSTASKActivity for ticketId (ClickDispatcher2, default kind); the
 * refresh button rebuilds the screen (ActivityClickListener, default kind).
 */
public final class DetailAdapter extends BaseAdapter {
    public static final int DEFAULT_COUNT = 1;
    public final Context context;
    public final HelpIssue issue;
    public final long ticketId;

    public DetailAdapter(Context context, HelpIssue issue, long ticketId) {
        this.context = context;
        this.issue = issue;
        this.ticketId = ticketId;
    }

    @Override
    public int getCount() {
        return DEFAULT_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return issue;
    }

    @Override
    public long getItemId(int position) {
        return ticketId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.hldp_issdet_head_row, null);
        }
        ((TextView) convertView.findViewById(R.id.txtHLPISS_TICKET)).setText(String.valueOf(ticketId));
        ((TextView) convertView.findViewById(R.id.txtHLPISS_SUBJECT)).setText(DeviceUtils.toStringSafe(issue.subject));
        ((TextView) convertView.findViewById(R.id.txtHLPIST_NAME)).setText(DeviceUtils.toStringSafe(issue.typeName));
        ((TextView) convertView.findViewById(R.id.txtHLPISS_TAG)).setText(DeviceUtils.toStringSafe(issue.tag));
        ((TextView) convertView.findViewById(R.id.txtHLPISS_OBSERV)).setText(DeviceUtils.toStringSafe(issue.observ));
        ((TextView) convertView.findViewById(R.id.txtHLPISS_SINCE)).setText(DeviceUtils.toStringSafe(issue.since));
        convertView.findViewById(R.id.btnHLPISS_TASKS).setOnClickListener(new ClickDispatcher2(this, 9));
        convertView.findViewById(R.id.btnHLPISS_REFRESH).setOnClickListener(new ActivityClickListener(this, 10));
        return convertView;
    }
}
