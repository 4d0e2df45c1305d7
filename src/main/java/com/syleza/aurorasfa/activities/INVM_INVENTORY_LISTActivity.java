/*
 * Blind inventory screen: the user picks a date in the spinner, the list shows the entries stored
 * in INVP_BLINDINV for that date, and each line typed into the filter box and ended with a
 * carriage return is inserted as a new entry with a count of one. The spinner listener, the two
 * AsyncTasks and the text watcher share selectedDate, nextSequence and the database opened in
 * onCreate. Choosing a date recomputes nextSequence and reloads the list. A successful insert
 * bumps nextSequence and reloads. reloadItems cancels any load still running so only the newest
 * one fills the list.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.listeners.KeySearchListener;
import app.listeners.ListItemClickHandler;
import app.sales.BlindInventoryDao;
import app.sales.ItemKey;
import app.ui.BlindInvListAdapter;
import app.ui.SpinnerDataAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class INVM_INVENTORY_LISTActivity extends Activity {

	public final static int defaultIndex = 0;
	/**
	 * Device identifier from DeviceUtils.getAndroidId, written as deviceCode on every inserted
	 * entry.
	 */
	public String entityCode;
	/**
	 * Date whose entries are listed and inserted. It starts as the current UTC timestamp string
	 * set in onCreate and then follows the spinner selection.
	 */
	public String selectedDate;
	/**
	 * Becomes the time (INVBLN_TIME) of the next inserted entry. It is reset on each date selection to the
	 * stored max INVBLN_TIME plus one (a max of 7 gives 8), and it only grows after a successful
	 * insert.
	 */
	public int nextSequence = 0;
	public AuroraDbHelper dbHelper;
	public SQLiteDatabase database;
	public EditText filterText;
	public ListView listView;
	public TextView countLabel;
	public Spinner dateSpinner;

	/**
	 * Inserts one entry in the background for the SKU passed as the first string parameter. It
	 * reloads the list only when the DAO reports success; a false result or an exception leaves
	 * both the list and nextSequence unchanged.
	 */
	public final class InsertItemTask extends AsyncTask {

		@Override
		public final Object doInBackground(Object... params)  { 
			String[] parametros = (String[]) params;
			boolean success;
			try{
				ItemKey itemKey = new ItemKey();
				itemKey.sku = parametros[0];
				itemKey.deviceCode = entityCode;
				itemKey.inventoryDate = selectedDate;
				itemKey.time = nextSequence;
				itemKey.count = 1;
				  
				if (!BlindInventoryDao.insertRecord(itemKey, database)) {
					success = false;
				}else {
					// Advances only after the row is stored, so a failed insert does not use up a
					// time value.
					nextSequence++;
					success = true;
				}
			}catch(Exception e){
	       		success = false;
			}
	  		return success;
		}

		@Override
		public final void onCancelled() { 
		}

		@Override
		public final void onPostExecute(Object resultObj) {
			Boolean success = (Boolean)resultObj;
			if(success){
				reloadItems();
			}
		}  

		@Override
		public final void onPreExecute() {  
		}

		@Override
		public final void onProgressUpdate(Object[] values) { 
			Integer[] intervals = (Integer[]) values; 
		}  
	} 

	/**
	 * Most recent load, kept so reloadItems can cancel it before starting another.
	 */
	public LoadItemsTask loadTask = null;

	/**
	 * Loads the entries for selectedDate off the UI thread into items. onPostExecute then wraps
	 * them in a BlindInvListAdapter and shows the row count; for example, 3 rows give the label "
	 * 3 sku(s) ".
	 */
	public final class LoadItemsTask extends AsyncTask {
		public ItemKey[] items;
		@Override
		public final Object doInBackground(Object... params) {   
			boolean success;
			try{ 
				items = BlindInventoryDao.loadByDate(database, selectedDate);
				// An empty date shows an empty list; only a failed load leaves the list as it was.
				success = true;
			}catch(Exception e){
				success = false;
			}
			return success;
		}

		@Override
		public final void onPostExecute(Object result) {
			Boolean success = (Boolean) result;
			if (success) {
				try{ 
					BlindInvListAdapter listAdapter = new BlindInvListAdapter(INVM_INVENTORY_LISTActivity.this, items);
					listView.setAdapter(listAdapter);
					int recordCount = listView.getAdapter().getCount(); 
					countLabel.setText(String.format(java.util.Locale.US, "  %d sku(s) ", recordCount)); 
				} catch (Exception e) {
				}
			}
		}
		
		@Override
	    public final void onPreExecute() { 
			
	    }

		@Override
		public final void onCancelled() {
			
		}

		@Override
		public final void onProgressUpdate(Object[] values) {
			Integer[] intervals = (Integer[]) values;
		}

	}

	/**
	 * Cancels the previous load before starting a new one. A cancelled AsyncTask gets onCancelled
	 * instead of onPostExecute, so an older, slower load cannot overwrite the list for a newer
	 * date or insert.
	 */
	public final void reloadItems() {
		try{
			if(loadTask != null){
				loadTask.cancel(true);
			}
			loadTask = new LoadItemsTask();
			loadTask.execute(new Void[]{});
		}catch(Exception e){

		}
	}

	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.invm_inventory_activity_layout);
		DeviceUtils.syncOrientation(this);

		listView = (ListView) findViewById(R.id.listitems);
		filterText = (EditText) findViewById(R.id.txtFiltro);
		countLabel = (TextView) findViewById(R.id.numitems);
		dateSpinner = (Spinner) findViewById(R.id.cmbINVBLN_DATE);

		dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(final AdapterView<?> adapter, final View view, final int position, final long id) {
				selectedDate =  (String) dateSpinner.getAdapter().getItem(position);
				
				// Next sequence is one above the highest INVBLN_TIME stored for the selected date
				int nextId = 0;
				try {
					Cursor cursor = database.rawQuery("SELECT max(INVBLN_TIME) FROM INVP_BLINDINV where INVBLN_DATE=?",
							new String[]{String.valueOf(selectedDate)});
					nextId = 0;
					while (cursor.moveToNext()) {
						try{
							nextId = cursor.getInt(0) + 1;
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Assigned even when the query threw, in which case it is 0 and the next entry for
				// this date gets time 0.
				nextSequence = nextId;
				reloadItems();
			}
			public void onNothingSelected(final AdapterView<?> adapter) {

			}
		});

		entityCode = DeviceUtils.getAndroidId(this);
		selectedDate = DeviceUtils.getIsoDateTimeUtc();

		dbHelper = new AuroraDbHelper(this);
		// Shared by both tasks and the spinner listener; in this activity it is closed only when
		// the back key is pressed.
		database = dbHelper.getReadableDatabase();

		listView.setOnItemClickListener(new ListItemClickHandler(this, 0));
		filterText.setOnKeyListener(new KeySearchListener(this));

		filterText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				
			}

			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			public void afterTextChanged(Editable editable) {
				
				// Text ending in a carriage return is submitted as a new item
				if(editable.length() > 1){
					if(editable.charAt(editable.length() - 1) == '\r' ){ 
						String current = editable.toString().trim();
						new InsertItemTask().execute(new String[]{current});
						// Clearing fires afterTextChanged again with empty text, which the length
						// check passes over, so each line is submitted once.
						editable.clear();
					}
				}
			}
		});

		try {
			ArrayList unitArray = new ArrayList();
			// The current timestamp comes first, ahead of the stored dates, which follow newest
			// first as the query orders them.
			unitArray.add(selectedDate);

			String query = "SELECT INVBLN_DATE FROM INVP_BLINDINV GROUP BY INVBLN_DATE ORDER BY INVBLN_DATE desc";
			try {
				Cursor cursor = database.rawQuery(query, null);
				if(cursor.getCount() > 0){
					while (cursor.moveToNext()) {
						try{
							String date = cursor.getString(0);
							date = DeviceUtils.toStringSafe(date);
							unitArray.add(date);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
				cursor.close(); 
			} catch (Exception e) {
				e.printStackTrace(); 
			}

			SpinnerDataAdapter adapter = new SpinnerDataAdapter(this, unitArray, 0);
			dateSpinner.setAdapter(adapter);

		} catch (Exception ce) {
			DeviceUtils.showAlert(this, "Excepcion al cargar direcciones:" + ce.getMessage(), "Error");
		}

		reloadItems();
	}

	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The database and helper are closed before finishing; nothing else in this activity
			// closes them.
			database.close();
			dbHelper.close();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refreshes the list whenever a launched activity returns, whatever its request or result
		// code.
		try {
			reloadItems();
		} catch (Exception e) {
		}
	}

	public final void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	public final void onResume() {
		super.onResume();
	}

	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
