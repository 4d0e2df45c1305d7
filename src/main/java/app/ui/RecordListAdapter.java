package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import java.util.ArrayList;
import java.util.List;

import app.core.DeviceUtils;

/**
 * Lists the active HLDM_ISSTASK tasks of one ticket type, filtered by code or name. Each row's
 * arrow opens the task map for the ticket (recordId) through RowClickListener kind 1.
 */
public final class RecordListAdapter extends BaseAdapter {
    public final Context context;
    public final long recordId;
    public final TaskRow[] rows;

    /**
     * One HLDM_ISSTASK row: type HLPIST_TYPE, code HLPITK_CODE and name HLPITK_NAME.
     */
    public static final class TaskRow {
        public String type;
        public String code;
        public String name;
    }

    public static final class RecordRowHolder {
        public TextView ticketText;
        public TextView codeText;
        public TextView nameText;
        public View arrow;
        public TaskRow row;
    }

    /**
     * All rows are read here; the database is not kept.
     */
    public RecordListAdapter(Context context, SQLiteDatabase db, long ticket, String type, String search) {
        this.context = context;
        this.recordId = ticket;
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(type));
        String sql = "SELECT HLPIST_TYPE,HLPITK_CODE,HLPITK_NAME FROM HLDM_ISSTASK WHERE HLPITK_STATE='A' AND HLPIST_TYPE=?";
        if (search != null && search.length() > 0) {
            sql += " AND (HLPITK_CODE LIKE ? OR HLPITK_NAME LIKE ?)";
            args.add("%" + search + "%");
            args.add("%" + search + "%");
        }
        sql += " ORDER BY HLPITK_NAME";
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        List<TaskRow> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            TaskRow row = new TaskRow();
            row.type = cursor.getString(0);
            row.code = cursor.getString(1);
            row.name = cursor.getString(2);
            list.add(row);
        }
        cursor.close();
        this.rows = list.toArray(new TaskRow[0]);
    }

    @Override
    public int getCount() {
        return rows.length;
    }

    @Override
    public Object getItem(int position) {
        return rows[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordRowHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.hldm_isstask_row, null);
            holder = new RecordRowHolder();
            holder.ticketText = convertView.findViewById(R.id.txtHLPISS_TICKET);
            holder.codeText = convertView.findViewById(R.id.txtHLPITK_CODE);
            holder.nameText = convertView.findViewById(R.id.txtHLPITK_NAME);
            holder.arrow = convertView.findViewById(R.id.btnHLPITK_START);
            convertView.setTag(holder);
        } else {
            holder = (RecordRowHolder) convertView.getTag();
        }
        holder.row = rows[position];
        holder.ticketText.setText(String.valueOf(recordId));
        holder.codeText.setText(DeviceUtils.toStringSafe(holder.row.code));
        holder.nameText.setText(DeviceUtils.toStringSafe(holder.row.name));
        holder.arrow.setOnClickListener(new RowClickListener(this, holder, 1));
        return convertView;
    }
}
