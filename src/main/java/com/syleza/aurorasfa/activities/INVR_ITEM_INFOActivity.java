/*
 * Shows an inventory item's details on screen. onCreate copies the item and company codes from the
 * intent extras, loads userConfig, and schedules LoadTask 150 ms later; LoadTask posts a
 * DataLoadRunnable to the UI thread. buildDetailAdapter turns the fields of the already-set item
 * into label/value rows, looking up the tax group, family and subfamily names in the caller's
 * database. buildStockAdapter opens its own database to list stock per location for companyCode
 * and itemCode. Both adapters bind rows from newRow to the same layout, and the timer is cancelled
 * on the back key and on destroy.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.SimpleAdapter;

import app.queries.SqlQueryHelper;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;

import app.listeners.DataLoadRunnable;

import app.helpers.TrackingHelper;

import app.database.AuroraDbHelper;

import app.sales.FamilyQuery;
import app.sales.InventoryItem;
import app.sales.InventoryItem2;
import app.sales.StockLocationQuery;
import app.sales.SubFamilyDao;
import app.sales.SubtotalLine;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class INVR_ITEM_INFOActivity extends Activity {
	/**
	 * Filled from the launching intent's extras in onCreate; a field stays "" only when the intent
	 * has no extras.
	 */
	public String companyCode = "";
	public String branchCode = "";
	public String itemCode = "";
	public String customerCode = "";
	public String priceListCode = "";
	/**
	 * Read by buildDetailAdapter; while it is null that method shows an error toast and returns an
	 * empty adapter.
	 */
	public InventoryItem item = null;
	public static final int requestCode = 0;
	/**
	 * Its warehouseCode picks the location that buildStockAdapter marks with "**"; when it is
	 * null, no location is marked.
	 */
	public InventoryItem2 userConfig;
	/**
	 * Replaced each time a task is scheduled, because a cancelled java.util.Timer rejects new
	 * tasks.
	 */
	public Timer timer = new Timer();
	
	/**
	 * Genera el adaptador que apuntara al listview
	 */
	public final SimpleAdapter buildDetailAdapter(SQLiteDatabase dbReader){
		// Each entry is a map from newRow with the keys "label" and "value".
		List<Map<String, ?>> list = new LinkedList<Map<String, ?>>();
		// The tax group code is bound as a parameter and only the group's name is read back.
		String taxGroupQuery=" SELECT INVGTH_NAME FROM INVM_GTAXH WHERE INVGTH_CODE = ?";
		try{
			// A null item gives a toast and an empty list, not an exception.
			if(item != null) {
				
				if(item.ean != null && item.ean.length() > 0){
					list.add(newRow(getString(R.string.BarcodeEANText), DeviceUtils.toStringSafe(item.ean)));
				}
				
				if(item.feature != null && item.feature.length() > 0){
					list.add(newRow(getString(R.string.featureAdditionalTitleText), DeviceUtils.toStringSafe(item.feature)));
				}
				
				// Formatted with Locale.US and two decimals after the currency string, so 12.5
				// becomes "12.50"; a zero or negative price gives no row.
				if(item.price > 0){
					list.add(newRow(getString(R.string.basePriceText), getString(R.string.strCurrency)+String.format(Locale.US, "%.2f", item.price)));
				}
				
				
				if(item.baseConversion > 0){
					list.add(newRow(getString(R.string.baseConvertText), DeviceUtils.toStringSafe(item.baseConversion)));
				}
				
				if(item.discountAmount > 0){
					list.add(newRow(getString(R.string.basePackText), DeviceUtils.toStringSafe(item.discountAmount)));
				}
				
				// The row keeps the code even when the lookup finds nothing or fails; for code
				// "G1" with no match the value is "G1 " with an empty name.
				if(item.groupCode != null && item.groupCode.length() > 0){
					String impuesto="";
			
					try {
						Cursor curStock = dbReader.rawQuery(taxGroupQuery, new String[]{item.groupCode});
						if(curStock.moveToNext()){
							impuesto = curStock.getString(0);
						}
						curStock.close();
					}catch (Exception e) {
						e.printStackTrace();
				
					}
					list.add(newRow(getString(R.string.taxText), item.groupCode +" "+impuesto));
				}
				
				// Stock is the only row added without a condition, so it appears even when the
				// stock is zero.
				list.add(newRow(getString(R.string.generalStockText),  DeviceUtils.toStringSafe(item.stock)));
				
				if(item.ean != null && item.ean.length() > 0){
					list.add(newRow(getString(R.string.barcodeText), DeviceUtils.toStringSafe(item.ean)));
				}
				
				// The subfamily row is nested here because its name lookup needs both the family
				// code and the subfamily code.
				if(item.familyCode != null && item.familyCode.length() > 0){
					list.add(newRow(getString(R.string.itemFamilyText), DeviceUtils.toStringSafe(item.familyCode) + " - "+FamilyQuery.familyName(dbReader, item.familyCode)));
					
					
					if(item.subFamilyCode != null && item.subFamilyCode.length() > 0){
						list.add(newRow(getString(R.string.itemSubFamilyText), DeviceUtils.toStringSafe(item.subFamilyCode) + " - "+ SubFamilyDao.findSubFamilyName(dbReader, item.familyCode, item.subFamilyCode)));
					}
				}
				
				// Category codes are trimmed before the check, so a code made only of spaces gives
				// no row.
				if(item.category1Code != null && item.category1Code.trim().length() > 0){
					list.add(newRow(getString(R.string.itemCategory1Text), DeviceUtils.toStringSafe(item.category1Code) + " - "+ DeviceUtils.toStringSafe(item.category1Name)));
				}
				
				if(item.category2Code != null && item.category2Code.trim().length() > 0){
					list.add(newRow(getString(R.string.itemCategory2Text), DeviceUtils.toStringSafe(item.category2Code)  + " - "+ DeviceUtils.toStringSafe(item.category2Name)));
				}
				
				if(item.category3Code != null && item.category3Code.trim().length() > 0){
					list.add(newRow(getString(R.string.itemCategory3Text), DeviceUtils.toStringSafe(item.category3Code)  + " - "+ DeviceUtils.toStringSafe(item.category3Name)));
				}
				
				if(item.minDiscount > 0){
					list.add(newRow(getString(R.string.minDiscountText), item.minDiscount + "%"));
				}
				
				if(item.maxDiscount > 0){
					list.add(newRow(getString(R.string.maxDiscountText), item.maxDiscount + "%"));
				}
				
				// Any nonzero margin is shown, including a negative one, unless the database
				// setting checked by isHideMargin hides margins.
				if(item.margin != 0 && !SqlQueryHelper.isHideMargin(dbReader)){
					list.add(newRow(getString(R.string.minMarginPercentText), item.margin + "%"));
				}
				
				
			} else {
				DeviceUtils.showToast(INVR_ITEM_INFOActivity.this, "Error: no se han podido obtener los datos del item");
			}
		}catch (Exception e) {
			e.printStackTrace();
			DeviceUtils.showToast(INVR_ITEM_INFOActivity.this, "Error : "+e);
		}
		
		// The keys are matched by position to the view ids in the layout: "label" goes to the
		// header and "value" goes to the caption.
		String[] from = new String[] {"label", "value", };
		int[] to = new int[] { R.id.list_header,  R.id.list_complex_caption, };
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.invr_item_info_tab_gnral, from, to);
		
	    return adapter;
	}
	
	/**
	 * Genera el adaptador que apuntara al listview
	 */
	public final SimpleAdapter buildStockAdapter(){
		// Unlike buildDetailAdapter, this method opens and closes its own database instead of
		// using the caller's.
		StockLocationQuery query = new StockLocationQuery();
		
		query.entityCode = companyCode;
		query.itemCode = itemCode;
		
		AuroraDbHelper dbHelper = new AuroraDbHelper(this);
		SQLiteDatabase dbReader = dbHelper.getReadableDatabase();
		
		String currentLocation = "";
		// A warehouse code made only of spaces leaves currentLocation as "", so no location is
		// marked.
		if(userConfig != null && userConfig.warehouseCode != null && userConfig.warehouseCode.trim().length() > 0){
			currentLocation = DeviceUtils.toStringSafe(userConfig.warehouseCode).trim();
		}
		
		SubtotalLine[] locations = query.loadByLocation(dbReader);
		// The database can close before the rows are built, because the rows only use the returned
		// array.
		dbReader.close();
		dbHelper.close();
		
		List<Map<String, ?>> list = new LinkedList<Map<String, ?>>();
		
		// Only a null result gets the placeholder row; an empty array gives an empty list.
		if(locations != null){
			for(SubtotalLine location : locations){
				// currentLocation is trimmed but location.code is not; with warehouse "01" and a
				// location coded "01" named "Central", the label is "**Central".
				list.add(newRow(
					(currentLocation.equals(location.code) ? "**" : "") +
						location.name,
					DeviceUtils.toStringSafe(location.subtotal)));
			}
		} else {
			list.add(newRow("Sin disponibilidad por ubicacion", ""));
		}
		
		String[] from = new String[] {"label", "value", };

		int[] to = new int[] { R.id.list_header, R.id.list_complex_caption, };

		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.invr_item_info_tab_gnral,from, to);
		return adapter;
	}
	
	/**
	 * The keys must match the from arrays of both adapters; a null value is stored as it is.
	 */
	public final Map<String, ?> newRow(String label, String value){
		Map<String, String> item = new HashMap<String, String>();
		
		item.put("label", label);
		item.put("value", value);
		
		return item;
	}
	
	/**
	 * The delayed load onCreate schedules. Timer threads are background threads, so the load is
	 * posted to the UI thread, where DataLoadRunnable reads owner.
	 */
	public final class LoadTask extends TimerTask {
		public final INVR_ITEM_INFOActivity owner = INVR_ITEM_INFOActivity.this;

		@Override
		public void run() {
			// Any failure to post the load is swallowed, so the screen just stays unfilled.
			try{
				owner.runOnUiThread(new DataLoadRunnable(this, 1));
			}catch (Exception e) {
			}
		}
	}

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any content view is set, or the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent in = getIntent();
		Bundle conData = in.getExtras();
		
		try{
			if (conData != null) {
				// Bundle.getString returns null for a missing key, so these fields can become null
				// instead of "". Any exception here is swallowed, which can leave userConfig null.
				companyCode = conData.getString("GENENT_CODE");
				itemCode  = conData.getString("INVITM_CODE");
				String name = conData.getString("INVITM_NAME");
				branchCode  = conData.getString("GENSUB_CODE");
				customerCode = conData.getString("SCHCON_CODE");
				priceListCode = conData.getString("FACPAY_CODE");
				
				setTitle(name);
			} 
			
			// userConfig supplies the current location that buildStockAdapter marks with "**".
			userConfig = TrackingHelper.loadCurrentEntry(this);
		}catch (Exception e) {
		}
		
		
		try{
			// Cancels any earlier timer before making a new one; the 150 ms delay lets onCreate
			// return before the load runs.
			timer.cancel();
			timer = new Timer();
			timer.schedule(new LoadTask(), 150);
		}catch (Exception e) {
		}
		
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try{
				// Cancelling here keeps a pending load from running after the user leaves; super
				// still handles the back key as usual.
				timer.cancel();
				Runtime.getRuntime().gc();
			}catch (Exception e) {
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Also covers exits that do not use the back key.
		timer.cancel();
		super.onDestroy();
	}
}
