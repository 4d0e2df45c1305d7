/*
 * Fills a list view with one row per ClientSite from a fixed array, showing address, name, cover
 * code and timestamp, plus a line with the time from the site timestamp to
 * DeviceUtils.getDateTime(). getView inflates a row only when no recycled view is passed, and
 * keeps its five TextViews in a ViewHolder set as the view tag, so recycled rows skip the lookups.
 * Both date strings are parsed with one pattern and the two dates go to formatDuration.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.model.ClientSite;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ClientSiteAdapter extends BaseAdapter {
	/**
	 * getCount and getItem index this array directly, so it must not be null.
	 */
	public final ClientSite[] clientSites;
	public final Context context;

	public ClientSiteAdapter(Context context, ClientSite[] clientSiteArr) {
		this.context = context;
		clientSites = clientSiteArr;
	}

	/**
	 * Splits endDate minus startDate into days, hours, minutes and seconds; 90,061,000 ms gives "1 Dias,
	 * 1 horas, 1 Minutos, 1 Secundos". If endDate is earlier, every part is negative or zero.
	 */
	public String formatDuration(Date startDate, Date endDate) {
		long timeDifference = endDate.getTime() - startDate.getTime();

		System.out.println("startDate : " + startDate);
		System.out.println("endDate : " + endDate);
		System.out.println("different : " + timeDifference);

		// Each step keeps only the remainder below the current unit, so hours stay under 24 and
		// minutes and seconds under 60, and leftover milliseconds are dropped.
		long days = (timeDifference / (1000 * 60 * 60 * 24));
		timeDifference = (timeDifference % (1000 * 60 * 60 * 24));
		long hours = (timeDifference / (1000 * 60 * 60));
		timeDifference = (timeDifference % (1000 * 60 * 60));
		long minutes = timeDifference / (1000 * 60);
		timeDifference = timeDifference % (1000 * 60);
		long seconds = timeDifference / 1000;
		return String.format("%d Dias, %d horas, %d Minutos, %d Secundos", days, hours, minutes, seconds);
	}

	@Override
	public int getCount(){
		return clientSites.length;
	}

	@Override
	public Object getItem(int position) {
		return clientSites[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Any exception while binding is printed and swallowed, and the view is still returned,
		// possibly with only some fields set.
		try {
			ViewHolder viewHolder;

			// A null convertView means there is no row to recycle, so one is inflated and its
			// views are cached in a ViewHolder tag; otherwise the tag set on an earlier call is
			// reused.
			if (view == null) {
				view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.iconm_client_site_row, null);
				viewHolder = new ViewHolder();
				viewHolder.address = (TextView) view.findViewById(R.id.txtICOCLI_ADDRESS);
				viewHolder.name = (TextView) view.findViewById(R.id.txtICOCLI_NAME);
				viewHolder.code = (TextView) view.findViewById(R.id.txtICOVER_CODE);
				viewHolder.timestamp = (TextView) view.findViewById(R.id.txtICOVER_TIMESTAMP);
				viewHolder.log = (TextView) view.findViewById(R.id.txtLog);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			ClientSite item = clientSites[position];
			viewHolder.address.setText(DeviceUtils.toStringSafe(item.address));
			viewHolder.name.setText(DeviceUtils.toStringSafe(item.name));
			viewHolder.code.setText(DeviceUtils.toStringSafe(item.coverCode));
			viewHolder.timestamp.setText(DeviceUtils.toStringSafe(item.timestamp));
			// timestamp must match yyyy-MM-dd HH:mm:ss, and DeviceUtils.getDateTime() is parsed
			// with the same pattern; on a parse failure the log line is left empty.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			// The log is cleared first, so a recycled row does not keep the duration of the site
			// it showed before when parsing fails.
			viewHolder.log.setText("");
			try {
				Date startDate = format.parse(item.timestamp);
				Date endDate = format.parse(DeviceUtils.getDateTime());
				viewHolder.log.setText(formatDuration(startDate, endDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	public static final class ViewHolder {
		public TextView address;
		public TextView code;
		public TextView name;
		public TextView timestamp;
		public TextView log;
	}
}
