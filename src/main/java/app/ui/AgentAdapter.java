/*
 * Shows an array of agent records in a list, one inflated row per record, with a view holder
 * cached in each row's tag so recycled rows skip the view lookups. Each row shows the name, code,
 * address and mobile phone. Two constructor flags decide whether the icons are hidden and whether
 * the detail fields and their labels are hidden. Any failure while binding is printed and reported
 * in an alert, and the view is still returned.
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
import app.sales.ExtendedRecord;
import app.sales.InventoryItem2;

public final class AgentAdapter extends BaseAdapter {
	
	public final int count;
	public final Context context;
	public final ExtendedRecord[] agents;
	public final boolean hideIcons;
	public boolean showDetails;

	public AgentAdapter(final Context aContext, final ExtendedRecord[] wagents, final boolean hideIcons, final boolean aDetails) {
		this.context = aContext;
		this.hideIcons = hideIcons;
		this.showDetails = aDetails;
		// A null array gives a count of zero, so the list shows no rows instead of failing, while
		// agents itself stays null.
		count = wagents != null ? wagents.length : 0;
		agents = wagents;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try{
			AgentHolder holder;
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// Only a fresh row pays for inflation and the findViewById calls. A recycled row gets
			// its holder back from the tag set below.
			if (convertView == null) {
				holder = new AgentHolder();
				if (inflater != null) {
					convertView = inflater.inflate(R.layout.agente, null);
				}
				holder.idView = (TextView) convertView.findViewById(R.id.id_agente);
				holder.idLabel = (TextView) convertView.findViewById(R.id.lblid_agente);
				holder.nameView  = (TextView) convertView.findViewById(R.id.nombre_agente);
				holder.addressView = (TextView) convertView.findViewById(R.id.direccion_agente);
				holder.addressLabel = (TextView) convertView.findViewById(R.id.lbldireccion_agente);
				holder.phoneView = (TextView) convertView.findViewById(R.id.telefono_agente);
				holder.phoneLabel = (TextView) convertView.findViewById(R.id.lbltelefono_agente);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon_agent);
				holder.arrowIcon  = (ImageView) convertView.findViewById(R.id.icon_arrow);
				convertView.setTag(holder);
			} else {
				holder = (AgentHolder) convertView.getTag();
			}

			// ExtendedRecord is assignable to InventoryItem2, so the element is read through the
			// wider type. The position is trusted to be below count.
			final InventoryItem2 agent = agents[position];
			holder.nameView.setText(agent.name);
			holder.idView.setText(agent.schvisCode);
			holder.addressView.setText(agent.address);
			holder.phoneView.setText(agent.mobilePhone);
			
			if(hideIcons){
				holder.icon.setVisibility(View.GONE);
				holder.arrowIcon.setVisibility(View.GONE);
			}
			
			// With details off only the name stays visible: the six hidden views are the code,
			// address and phone values and their three labels.
			if(!showDetails){
				holder.idView.setVisibility(View.GONE);
				holder.addressView.setVisibility(View.GONE);
				holder.phoneView.setVisibility(View.GONE);
				holder.idLabel.setVisibility(View.GONE);
				
				holder.addressLabel.setVisibility(View.GONE);
				holder.phoneLabel.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			DeviceUtils.showAlert(context,"Error en SqliteSCHR_VISREL_Adapter ", "Error");
		}
		
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, whatever its position.
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return agents[position];
	}

	@Override
	public int getCount() {
		return count;
	}

	public static final class AgentHolder {
		public TextView nameView, idView, addressView, phoneView, idLabel,addressLabel, phoneLabel;
		public ImageView icon, arrowIcon;
	}

}
