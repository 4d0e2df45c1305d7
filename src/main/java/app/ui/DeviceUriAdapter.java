package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.sales.CodeLabel;

public final class DeviceUriAdapter extends BaseAdapter {


    public final Context context;
    public final CodeLabel[] devices;
    public boolean hideActions;
    /**
     * Set from the array length at construction and returned by getCount. It is public and
     * mutable, so a value above devices.length makes getView index past the array, and the catch
     * turns that into an alert.
     */
    public int count;

    public DeviceUriAdapter(Context mContext,CodeLabel[] deviceArray) {

        this.context = mContext;
        hideActions = false;
        count=deviceArray.length;
        this.devices = deviceArray;
    }

    @Override
    public final int getCount() {
        return this.count;
    }

    @Override
    public final Object getItem(int position) {
        return this.devices[position];
    }

    @Override
    public final long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        final DeviceViewHolder holder;

        try {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                        .LAYOUT_INFLATER_SERVICE);

                if (convertView == null) {
					holder = new DeviceViewHolder();
                    //NOTA IMPORTANTE: Para que funcione bien el layout hay que estar seguro que aqui
					// se indica el tipo de layout que contiene los datos a los que se referiran los
					// objetos que se asignan posteriormente. Si no esta especificado entonces puede
					// no funcionar!!!
                    if (inflater != null) {
                        // When the inflater is null, vi stays null and the findViewById calls
                        // below throw. That ends in the catch's alert and a null row being
                        // returned.
                        vi = inflater.inflate(R.layout.secr_devuri_layout, null);
                    }

                    holder.obsText = (TextView) vi.findViewById(R.id.SECURI_OBS);
                    holder.iconAgent = (ImageView) vi.findViewById(R.id.icon_agent);
                    holder.arrowIcon = (ImageView) vi.findViewById(R.id.icon_arrow);

                    vi.setTag(holder);

                } else {
                    holder = (DeviceViewHolder) convertView.getTag();
                }

                holder.device = devices[position];
                holder.obsText.setText(holder.device.code);

                if (hideActions) {
                    holder.iconAgent.setVisibility(View.GONE);
                    holder.arrowIcon.setVisibility(View.GONE);
                } else {
                    // The listener reads holder.device when clicked, not when attached, so it acts
                    // on whichever entry the recycled holder was bound to last.
                    holder.arrowIcon.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (holder.device.label.startsWith("rtsp://")) {
                                // Link a un dispositivo, streaming de video
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(holder.device.label));
                                context.startActivity(intent);
                            }
                        }
                    });
                }
        } catch (Exception e) {
            e.printStackTrace();
            DeviceUtils.showAlert(this.context, "Error en SqliteSCHR_VISREL_Adapter ", "Error");
        }

        return vi;

    }

    public static final class DeviceViewHolder {

        public ImageView arrowIcon;
        public TextView obsText;
        public ImageView iconAgent;
        /**
         * Entry bound by the latest getView call for this row, read later by the arrow's click
         * listener.
         */
        public CodeLabel device;

    }


}
