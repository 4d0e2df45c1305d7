/*
 * Lists the task records that ViewDbUtils.queryTickets returns for one ticket code. Each row shows
 * the issue type and name, the task code and name, start and end values and start and end
 * coordinates. The constructor loads the array once and the other methods read only from it; a
 * failed query leaves count at 0 and the list empty. Each bind attaches a RemoveImageClickListener
 * to the row's arrow.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import java.util.Locale;

import app.core.DeviceUtils;
import evritix.ViewDbUtils;
import app.sales.TaskState;

public final class TicketDetailAdapter extends BaseAdapter {
	public static final int DEFAULT_INDEX = 0;
	public final Context context;
	public TaskState[] items = null;
	public int count;

	public TicketDetailAdapter(Context context, SQLiteDatabase database, long ticketCode) {
		this.context = context;
		this.count = 0;
		try {
			// A null result fails on the length read and is caught the same way as a failed query.
			this.items = ViewDbUtils.queryTickets(database, ticketCode);
			this.count = this.items.length;
		} catch (Exception e) {
			e.printStackTrace();
			this.count = 0;
		}
	}

	@Override
	public int getCount() {
		return this.count;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public Object getItem(int pos) {
		// The blank record built first is returned when pos is outside the array or the array is
		// null; the exception is only printed.
		TaskState item = new TaskState();
		try {
			item = this.items[pos];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		try {

			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			TicketViewHolder holder;

			if (view == null) {
				holder = new TicketViewHolder();
				// Inflated with no parent, which the InflateParams suppression covers; the found
				// views are cached in the holder kept as the tag.
				view = inflater.inflate(R.layout.hldp_issdetticket_row, null);

				holder.type = view.findViewById(R.id.HLPIST_TYPE);
				holder.name = view.findViewById(R.id.HLPIST_NAME);
				holder.ticketCode = view.findViewById(R.id.HLPITK_CODE);
				holder.ticketName = view.findViewById(R.id.HLPITK_NAME);
				holder.since = view.findViewById(R.id.HLPSTK_SINCE);
				holder.until = view.findViewById(R.id.HLPSTK_UNTIL);
				//COORDENADAS
				holder.sinceLon = view.findViewById(R.id.HLPSTK_SINCELON);
				holder.sinceLat = view.findViewById(R.id.HLPSTK_SINCELAT);
				holder.untilLon = view.findViewById(R.id.HLPSTK_UNTILLON);
				holder.untilLat = view.findViewById(R.id.HLPSTK_UNTILLAT);

				holder.arrow = view.findViewById(R.id.HLPITK_ARROW);
				view.setTag(holder);
			} else
				holder = (TicketViewHolder) view.getTag();

			// Reassigned on every bind, so the holder, and the listener given it, refer to the
			// record this row now shows.
			holder.item = (TaskState) this.getItem(position);

			holder.type.setText(DeviceUtils.toStringSafe(holder.item.issueType));
			holder.name.setText(DeviceUtils.toStringSafe(holder.item.typeName));
			holder.ticketCode.setText(DeviceUtils.toStringSafe(holder.item.taskCode));
			holder.ticketName.setText(DeviceUtils.toStringSafe(holder.item.taskName));

			holder.since.setText(DeviceUtils.toStringSafe(holder.item.since));
			holder.until.setText(DeviceUtils.toStringSafe(holder.item.until));

			//COORDENADA
			holder.sinceLon.setText(String.format(Locale.US, "%.6f", holder.item.sinceLon));
			holder.sinceLat.setText(String.format(Locale.US, "%.6f", holder.item.sinceLat));
			holder.untilLon.setText(String.format(Locale.US, "%.6f", holder.item.untilLon));
			holder.untilLat.setText(String.format(Locale.US, "%.6f", holder.item.untilLat));

			// A new listener is set on every bind so a recycled row acts on its current holder.
			// Kind 2 opens the task's map screen.
			holder.arrow.setOnClickListener(new RemoveImageClickListener(this, holder, 2));

		} catch (Exception e) {
			// A failure while binding is printed, and the view is returned as far as it was bound.
			e.printStackTrace();
		}

		return view;
	}

	public static final class TicketViewHolder {
		public TextView type;
		public TextView name;
		public TextView ticketCode;
		public TextView ticketName;
		public TextView since;
		public TextView until;

		// Coordenadas
		public TextView sinceLon;
		public TextView sinceLat;
		public TextView untilLon;
		public TextView untilLat;

		public ImageView arrow;
		public TaskState item;
	}
}
