/*
 * Lists warehouse rows for one item, each with the warehouse name, code, stock and an editable
 * quantity with a save button. The constructor loads all rows once through WarehouseSaleDao, using
 * a filter built from the entity, sub, item, visit and contact codes. getView then binds each row,
 * bolding the default warehouse and handing the holder to ActionClickListener5 for saving. rows
 * and count are the state shared between loading and binding.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.listeners.ActionClickListener5;
import app.sales.PromotionQuery;
import app.sales.WarehouseSale;
import app.sales.WarehouseSaleDao;

import java.util.Locale;

public final class DsalesWarehouseAdapter extends BaseAdapter {
	public final Context context;
	public WarehouseSale[] rows;
	public int count;
	public final int selectedIndex;
	public final String entityCode,itemCode,subCode,visitCode,contactCode,defaultWarehouseCode, paymentCode;
	public final static int DEFAULT_VALUE=0;
	public DsalesWarehouseAdapter(final Context aContext, final SQLiteDatabase db, final String entityCode, final String subCode,final String itemCode, final String visitCode,final String contactCode,  final String paymentCode, final String defaultWarehouseCode) {
		context = aContext;
		this.entityCode = entityCode;
		this.itemCode = itemCode;
		this.subCode = subCode;
		this.visitCode = visitCode;
		this.contactCode = contactCode;
		selectedIndex = -1;
		this.defaultWarehouseCode = defaultWarehouseCode;
		this.paymentCode = paymentCode;
		try{
			// count starts at zero, so a failed load shows no rows. The toast prepends
			// PromotionQuery.lastQuery to the exception message.
			count = 0;
			// Clears the shared static error log of WarehouseSaleDao before this load.
			WarehouseSaleDao.errorLog = "";
			// WarehouseSaleDao is assignable to WarehouseSale, so a DAO instance doubles as the
			// search filter.
			final WarehouseSale filter = new WarehouseSaleDao();
			filter.genentCode = entityCode; filter.gensubCode = subCode; filter.itemCode = itemCode;
			filter.schvisCode = visitCode; filter.schconCode = contactCode; filter.sequenceNo = -1;
			rows = WarehouseSaleDao.listWarehouseStock(db, filter);
			count = rows.length;
		}catch(Exception e){e.printStackTrace();
			DeviceUtils.showToast(context, PromotionQuery.lastQuery + e.getMessage());
		}
	}
	
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position or a null rows array never throws here. The placeholder row is
		// returned with the exception message in schvisCode.
		WarehouseSale sale = new WarehouseSale();
		sale.schvisCode = "No encontrado";
		try {
			 sale = rows[position];
		} catch (Exception e) {
			e.printStackTrace();
			sale.schvisCode = e.getMessage();
		}
		return sale;
	}
	
	@Override
	public long getItemId(int position) {
		// A position of -1 maps to id 0, and any other position is its own id.
		if(position == -1){
			return 0;
		}else{
			return position;
		}
	}
	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        try{
		WarehouseHolder holder;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			holder = new WarehouseHolder();
			if (inflater != null) { 
				convertView = inflater.inflate(R.layout.facp_dsales_wh_row,null);
				holder.qtyEdit = (EditText) convertView.findViewById(R.id.qty);
				
				holder.saveButton = (ImageButton) convertView.findViewById(R.id.btnSaveDetail);
				holder.stockView = (TextView) convertView.findViewById(R.id.invitm_stk);
				holder.codeView = (TextView) convertView.findViewById(R.id.invwah_code);
				holder.nameView = (TextView) convertView.findViewById(R.id.invwah_name);
				convertView.setTag(holder);
			}
		} else {
			holder = (WarehouseHolder) convertView.getTag();
		}

		

		// The holder keeps the bound row so the save listener works on this position's sale.
		holder.row = (WarehouseSale) getItem(position);
		holder.nameView.setText(holder.row.warehouseName);
		// The default warehouse is shown in bold italic.
		if(holder.row.warehouseCode.equals(defaultWarehouseCode)){
			holder.nameView.setTypeface(null, Typeface.BOLD_ITALIC);
		}else{
			holder.nameView.setTypeface(null, Typeface.NORMAL);
		}
		holder.codeView.setText(holder.row.warehouseCode);
		
		// Stock shows one decimal; for example, 12.345 becomes 12.3.
		holder.stockView.setText(String.format(Locale.US, "%.1f", holder.row.stockQty));
		
		
		
		// Locale.US keeps the decimal point a dot, so the ".0" check below works under any device
		// locale.
		String sqty = String.format(Locale.US,"%.1f",holder.row.qty);
		// The green check marks rows that already carry a positive quantity.
		if(holder.row.qty > 0){
			holder.saveButton.setImageResource(R.drawable.btn_check_green);
		}else{
			holder.saveButton.setImageResource(R.drawable.btn_check);
		}
		
		
		// Whole quantities lose their trailing .0: qty 3.0 formats as 3.0 and shows as 3, while
		// 2.5 stays 2.5. A value like 2.96 rounds to 3.0 and also shows as 3.
		if(sqty.endsWith(".0")){
			sqty = sqty.substring(0,sqty.length() -2);
		}
		holder.qtyEdit.setText(sqty);

		holder.saveButton.setOnClickListener(new ActionClickListener5(this, holder, 1));
        }catch(Exception e){
			e.printStackTrace();
			DeviceUtils.showToast(context, e.getMessage());
		}
		return convertView;
	}


	public static final class WarehouseHolder {
		
		 public TextView codeView, nameView, stockView;
		 public EditText qtyEdit;
		 public ImageButton saveButton;
		 public WarehouseSale row;
	}

}
