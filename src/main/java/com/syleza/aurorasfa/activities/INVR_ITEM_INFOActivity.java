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
	public String entCode = "";
	public String subCode = "";
	public String itemCode = "";
	public String schemeCode = "";
	public String payCode = "";
	public InventoryItem itemData = null;
	public static final int DEFAULT_FLAG = 0;
	public InventoryItem2 item;
	public Timer timer = new Timer();
	
	/**
	 * Genera el adaptador que apuntara al listview
	 */
	public final SimpleAdapter buildGeneralList(SQLiteDatabase dbReader){
		// Rows are added only for values that are present or positive; general stock is always
		// added. If something throws partway, the rows added so far are still shown.
		List<Map<String, ?>> list = new LinkedList<Map<String, ?>>();
		String textologica=" SELECT INVGTH_NAME FROM INVM_GTAXH WHERE INVGTH_CODE = ?";
		try{
			// A null itemData gives a toast and an empty list, not an exception.
			if(itemData != null) {
				
				if(itemData.ean != null && itemData.ean.length() > 0){
					list.add(newRow(getString(R.string.BarcodeEANText), DeviceUtils.toStringSafe(itemData.ean)));
				}
				
				if(itemData.feature != null && itemData.feature.length() > 0){
					list.add(newRow(getString(R.string.featureAdditionalTitleText), DeviceUtils.toStringSafe(itemData.feature)));
				}
				
				if(itemData.price > 0){
					// Locale.US forces a dot decimal separator, e.g. 12.5 shows as "12.50" after
					// the currency string.
					list.add(newRow(getString(R.string.basePriceText), getString(R.string.strCurrency)+String.format(Locale.US, "%.2f", itemData.price)));
				}
				
				
				if(itemData.baseConversion > 0){
					list.add(newRow(getString(R.string.baseConvertText), DeviceUtils.toStringSafe(itemData.baseConversion)));
				}
				
				if(itemData.discountAmount > 0){
					list.add(newRow(getString(R.string.basePackText), DeviceUtils.toStringSafe(itemData.discountAmount)));
				}
				
				if(itemData.groupCode != null && itemData.groupCode.length() > 0){
					String impuesto="";
			
					try {
						// A missing tax row or a failed query leaves the name "", so the row shows
						// the code followed by a space.
						Cursor curStock = dbReader.rawQuery(textologica, new String[]{itemData.groupCode});
						if(curStock.moveToNext()){
							impuesto = curStock.getString(0);
						}
						curStock.close();
					}catch (Exception e) {
						e.printStackTrace();
				
					}
					list.add(newRow(getString(R.string.taxText), itemData.groupCode +" "+impuesto));
				}
				
				list.add(newRow(getString(R.string.generalStockText),  DeviceUtils.toStringSafe(itemData.stock)));
				
				if(itemData.ean != null && itemData.ean.length() > 0){
					list.add(newRow(getString(R.string.barcodeText), DeviceUtils.toStringSafe(itemData.ean)));
				}
				
				if(itemData.familyCode != null && itemData.familyCode.length() > 0){
					list.add(newRow(getString(R.string.itemFamilyText), DeviceUtils.toStringSafe(itemData.familyCode) + " - "+FamilyQuery.familyName(dbReader, itemData.familyCode)));
					
					
					// The subfamily is shown only under a family, and its name lookup needs both
					// codes.
					if(itemData.subFamilyCode != null && itemData.subFamilyCode.length() > 0){
						list.add(newRow(getString(R.string.itemSubFamilyText), DeviceUtils.toStringSafe(itemData.subFamilyCode) + " - "+ SubFamilyDao.findSubFamilyName(dbReader, itemData.familyCode, itemData.subFamilyCode)));
					}
				}
				
				// Codes are trimmed, so whitespace-only codes add no row.
				if(itemData.category1Code != null && itemData.category1Code.trim().length() > 0){
					list.add(newRow(getString(R.string.itemCategory1Text), DeviceUtils.toStringSafe(itemData.category1Code) + " - "+ DeviceUtils.toStringSafe(itemData.category1Name)));
				}
				
				if(itemData.category2Code != null && itemData.category2Code.trim().length() > 0){
					list.add(newRow(getString(R.string.itemCategory2Text), DeviceUtils.toStringSafe(itemData.category2Code)  + " - "+ DeviceUtils.toStringSafe(itemData.category2Name)));
				}
				
				if(itemData.category3Code != null && itemData.category3Code.trim().length() > 0){
					list.add(newRow(getString(R.string.itemCategory3Text), DeviceUtils.toStringSafe(itemData.category3Code)  + " - "+ DeviceUtils.toStringSafe(itemData.category3Name)));
				}
				
				if(itemData.minDiscount > 0){
					list.add(newRow(getString(R.string.minDiscountText), itemData.minDiscount + "%"));
				}
				
				if(itemData.maxDiscount > 0){
					list.add(newRow(getString(R.string.maxDiscountText), itemData.maxDiscount + "%"));
				}
				
				// Any nonzero margin, negative ones included, is shown unless the hide-margin
				// setting says otherwise.
				if(itemData.margin != 0 && !SqlQueryHelper.isHideMargin(dbReader)){
					list.add(newRow(getString(R.string.minMarginPercentText), itemData.margin + "%"));
				}
				
				
			} else {
				DeviceUtils.showToast(INVR_ITEM_INFOActivity.this, "Error: no se han podido obtener los datos del item");
			}
		}catch (Exception e) {
			e.printStackTrace();
			DeviceUtils.showToast(INVR_ITEM_INFOActivity.this, "Error : "+e);
		}
		
		// These keys must match the ones newRow writes.
		String[] from = new String[] {"label", "value", };
		int[] to = new int[] { R.id.list_header,  R.id.list_complex_caption, };
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.invr_item_info_tab_gnral, from, to);
		
	    return adapter;
	}
	
	/**
	 * Genera el adaptador que apuntara al listview
	 */
	public final SimpleAdapter buildLocationList(){
		StockLocationQuery query = new StockLocationQuery();
		
		query.entCode = entCode;
		query.itemCode = itemCode;
		
		AuroraDbHelper dbHelper = new AuroraDbHelper(this);
		SQLiteDatabase dbReader = dbHelper.getReadableDatabase();
		
		String currentLocation = "";
		if(item != null && item.locationCode != null && item.locationCode.trim().length() > 0){
			currentLocation = DeviceUtils.toStringSafe(item.locationCode).trim();
		}
		
		// The database is closed right after the query, so the list is built from the returned
		// array only.
		SubtotalLine[] locations = query.loadLocations(dbReader);
		dbReader.close();
		dbHelper.close();
		
		List<Map<String, ?>> list = new LinkedList<Map<String, ?>>();
		
		// A null result gives one placeholder row; an empty array gives an empty list.
		if(locations != null){
			for(SubtotalLine location : locations){
				list.add(newRow(
					(currentLocation.equals(location.locationCode) ? "**" : "") +
						location.locationName,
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
	 * One list row under the keys "label" and "value", which both adapters bind.
	 */
	public final Map<String, ?> newRow(String label, String value){
		Map<String, String> item = new HashMap<String, String>();
		
		item.put("label", label);
		item.put("value", value);
		
		return item;
	}
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent in = getIntent();
		Bundle conData = in.getExtras();
		
		try{
			if (conData != null) {
				// Bundle.getString returns null for a missing key, so these fields can become null
				// instead of "". Any exception here is swallowed, which can leave item null.
				entCode = conData.getString("GENENT_CODE");
				itemCode  = conData.getString("INVITM_CODE");
				String name = conData.getString("INVITM_NAME");
				subCode  = conData.getString("GENSUB_CODE");
				schemeCode = conData.getString("SCHCON_CODE");
				payCode = conData.getString("FACPAY_CODE");
				
				setTitle(name);
			} 
			
			// item supplies the current location that buildLocationList marks with "**".
			item = TrackingHelper.loadCurrentEntry(this);
		}catch (Exception e) {
		}
		
		
		try{
			// A cancelled Timer cannot schedule again, so the old one is cancelled and replaced.
			// This drops any load still pending from an earlier call.
			timer.cancel();
			timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					try{
						// Inside run(), "this" is the TimerTask, not the activity. Timer threads
						// are background threads, so the load is posted to the UI thread.
						INVR_ITEM_INFOActivity.this.runOnUiThread(new DataLoadRunnable(this, 1));
					}catch (Exception e) {
					}
				}
			}, 150);
		}catch (Exception e) {
		}
		
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Cancelling stops a pending delayed load from running after the user leaves.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try{
				timer.cancel();
				Runtime.getRuntime().gc();
			}catch (Exception e) {
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
