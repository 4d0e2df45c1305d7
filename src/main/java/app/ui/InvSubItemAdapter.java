/*
 * Lists the items related to one item code, each with its code, name and type, plus quantity
 * controls tied to the adapter's code, warehouse and filter. The constructor loads the ContactDao
 * header and the related items once. When a filter is set, getView opens its own database to read
 * the row's entry through ItemSalesDb and shows its weightKg. Plus, minus, quantity and info taps
 * go to separate listener classes with the holder. updateQuantity defers the write through one
 * shared Timer and marks the activity result as OK.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.listeners.ActionClickListener5;
import app.sales.ContactDao;
import app.sales.ContactRecord;
import app.sales.ItemSalesDb;
import app.sales.LabelRecord;
import app.sales.RelatedItemDao;
import app.sales.TruckOrderDetail;

import java.util.Locale;
import java.util.Timer;

public final class InvSubItemAdapter extends BaseAdapter {

	public final String code, warehouse, filter, period;
	/**
	 * Holds the Timer of the pending quantity update, which is replaced on every updateQuantity
	 * call.
	 */
	public Timer timer = null;
	public final Context context;
	public int count;
	public LabelRecord[] items = null;
	public final static int DEFAULT_VALUE=0;
	public ContactRecord header = null;

	public InvSubItemAdapter(final Context aContext,final SQLiteDatabase db,  final String myCode,final String itemCode,final String whCode,final String aFilter, final String aPeriod) {
		code = myCode;
		context = aContext;
		warehouse = whCode;
		filter = aFilter;
		period = aPeriod;
		// A failure in either load leaves count at zero, so the list shows nothing even if the
		// header loaded.
		count=0;
		try{
			header = ContactDao.loadContact(db, code, warehouse, filter);
			items = RelatedItemDao.listRelated(code, itemCode, db);
			count = items.length;
		}catch(Exception e){
			e.printStackTrace();
			count = 0;
		}
	}
	
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// A failed lookup returns an empty LabelRecord rather than throwing.
		LabelRecord item = new LabelRecord();
		try {
			 item = items[position];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			InvSubItemHolder holder;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				holder = new InvSubItemHolder();
				convertView = inflater.inflate(R.layout.invr_itm_rel_row, null);				
				holder.itemCodeView = (TextView) convertView.findViewById(R.id.invsub_item);
				holder.itemNameView = (TextView) convertView.findViewById(R.id.invsub_name);
				holder.itemTypeView = (TextView) convertView.findViewById(R.id.invsub_type);
				holder.minusButton = (ImageButton) convertView.findViewById(R.id.btnMinus);
				holder.plusButton = (ImageButton) convertView.findViewById(R.id.btnPlus);
				holder.qtyView = (TextView) convertView.findViewById(R.id.txtQtyItem);
				holder.infoButton = (ImageButton) convertView.findViewById(R.id.btnDsctInfo);
				convertView.setTag(holder);
			} else {
				holder = (InvSubItemHolder) convertView.getTag();
			}
			holder.row = (LabelRecord) getItem(position);			
			holder.itemCodeView.setText(DeviceUtils.toStringSafe(holder.row.code));
			holder.itemNameView.setText(DeviceUtils.toStringSafe(holder.row.name));
			holder.itemTypeView.setText(DeviceUtils.toStringSafe(holder.row.detail));
			// The quantity lookup needs a non-empty item code and a non-null filter; otherwise no
			// database is opened for this row.
			if(holder.row != null &&  holder.row.code.length() > 0 && filter != null ){
				final AuroraDbHelper dbHelper = new AuroraDbHelper(context);
				final SQLiteDatabase db;
				db = dbHelper.getReadableDatabase();
				try {
					holder.stock =  ItemSalesDb.findItem(code, warehouse, filter, holder.row.code, db);					
					// A missing entry shows 0. The database is closed on both the success and the
					// failure path.
					if (holder.stock != null) holder.qtyView.setText(String.format(Locale.US,"%s", holder.stock.weightKg));
					else holder.qtyView.setText("0");
					db.close();
					dbHelper.close();
				} catch (Exception e) {
					e.printStackTrace();
					db.close();
					dbHelper.close();
				}
			}
			// Listeners are replaced on every bind so they act on this holder's current row. The
			// numbers 3 and 2 are passed through to the listener classes unchanged.
			holder.plusButton.setOnClickListener(new RowClickListener(this, holder, 3));
			holder.minusButton.setOnClickListener(new ActionClickListener5(this, holder, 3));
			holder.qtyView.setOnClickListener(new RemoveImageClickListener(this, holder, 3));

			holder.infoButton.setOnClickListener(new ItemActionListener(this, holder, 2));
			// Without a filter the row is read-only: the info, plus, minus and quantity views are
			// hidden.
			if (filter == null || filter.length() == 0) {
				holder.infoButton.setVisibility(View.GONE);
				holder.plusButton.setVisibility(View.GONE);
				holder.minusButton.setVisibility(View.GONE);
				holder.qtyView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	public static final class InvSubItemHolder {				
								public TextView itemCodeView;
								public TextView itemNameView;
								public TextView itemTypeView;
								public TextView qtyView;
								public ImageButton minusButton;
								public ImageButton plusButton;
								public ImageButton infoButton;
								public TruckOrderDetail stock;
								public LabelRecord row;
	}
	public void updateQuantity(final InvSubItemHolder holder, final double quantity) {
		try {
			// Cancelling the old Timer drops its still-pending task. Calls that arrive closer
			// together than the delay of 10 given to scheduleOnce therefore leave only the last
			// quantity to be applied.
			if (timer != null) timer.cancel();
			timer = new Timer();
			final AmountTimerTask timertask = new AmountTimerTask(this, holder, quantity);
			SubItemAdapter.scheduleOnce(timer, timertask , 10);
		}catch(Exception e){}
		// The cast requires the context to be an Activity; any other context only prints the
		// exception.
		try {
			((android.app.Activity)context).setResult(Activity.RESULT_OK);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
