/*
 * Shows an array of name-value pairs as device rows, caching a holder with the two text views in
 * each row's tag. Each row puts the pair's value in the name view and its name in the code view.
 * Binding errors are printed and shown in an alert.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.sales.NameValue;

public final class SecDeviceAdapter extends BaseAdapter {
	public int count;

	public final Context context;
	public final NameValue[] devices;
	public SecDeviceAdapter(final Context aContext, final NameValue[] adevices) {
		// The array must not be null, because its length is read here without a check.
		count = adevices.length;
		context = aContext;
		devices = adevices;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try{
			SecDeviceHolder holder;
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			if (convertView == null) {
				holder = new SecDeviceHolder();
				if (inflater != null) {
					convertView = inflater.inflate(R.layout.secm_device_row, null);
				}
				holder.codeView = (TextView) convertView.findViewById(R.id.secdev_code);
				holder.nameView  = (TextView) convertView.findViewById(R.id.secdev_name);
				final ImageView icon = (ImageView) convertView.findViewById(R.id.icon_agent);
				final ImageView bkicon = (ImageView) convertView.findViewById(R.id.icon_arrow);
				convertView.setTag(holder);
			} else {
				holder = (SecDeviceHolder) convertView.getTag();
			}

			// The position is trusted to be below count; an out-of-range index ends in the alert.
			final NameValue dev = devices[position];
			holder.nameView.setText(dev.value);
			holder.codeView.setText(dev.name);
			
		} catch (Exception e) {
			e.printStackTrace();
			DeviceUtils.showAlert(context,"Error en SqliteSCHR_VISDEV_Adapter ", "Error");
		}
		
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return devices[position];
	}

	@Override
	public int getCount() {
		return count;
	}

	public static final class SecDeviceHolder {
		public TextView nameView,codeView;
	}


}
