package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.sales.HelpIssue;

/**
 * Lists help-desk tickets. The row's txtHLPISS_TICKET is what a tap reads to open the ticket.
 */
public final class IssueAdapter extends BaseAdapter {
    public final Context context;
    public final HelpIssue[] items;

    public IssueAdapter(Context context, HelpIssue[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return items[position].ticket;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.hldp_issue_row, null);
        }
        HelpIssue item = items[position];
        ((TextView) convertView.findViewById(R.id.txtHLPISS_TICKET)).setText(String.valueOf(item.ticket));
        ((TextView) convertView.findViewById(R.id.txtHLPISS_SUBJECT)).setText(DeviceUtils.toStringSafe(item.subject));
        ((TextView) convertView.findViewById(R.id.txtHLPIST_NAME)).setText(DeviceUtils.toStringSafe(item.typeName != null ? item.typeName : item.type));
        ((TextView) convertView.findViewById(R.id.txtHLPISS_SINCE)).setText(DeviceUtils.toStringSafe(item.since));
        return convertView;
    }
}
