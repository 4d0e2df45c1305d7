/*
 * Records serial numbers against one inventory SKU and date, and shows the serials already stored
 * for them. The device code, date and SKU come from intent extras. Typing a serial that ends in a
 * carriage return calls saveSerial, which writes through BlindInventoryDao, and then
 * startLoadTask, which reloads the list in a SerialLoadTask on a background thread. Only the
 * latest load task is tracked, and starting a new one cancels the previous one.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.listeners.ItemClickDispatcher2;
import app.listeners.KeyEnterListener;
import app.sales.BlindInventoryDao;
import app.sales.ItemKey;
import app.ui.BlindInvDetailAdapter;

// ================================================================
// Serial entry screen for an inventory SKU: a serial ending in a
// carriage return is saved and the list of recorded serials is
// reloaded in the background.
// ================================================================
public class INVM_INVENTORY_DET_LISTActivity extends Activity {
    public ListView serialList;
    public EditText serialInput;
    public TextView countText;

    public String deviceCode;
	/**
	 * The INVBLN_DATE extra, used as the inventory date for both saving and loading.
	 */
	public String billingDate;
    public String sku;
    public static final int defaultValue = 0;
    /**
     * The most recently started load. It is replaced each time startLoadTask runs.
     */
    public SerialLoadTask loadTask = null;

    // --- Lifecycle: list + serial lookup box ---
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invm_inventory_activity_layout);
        serialList = (ListView)this.findViewById(R.id.listitems);
        serialInput = (EditText)this.findViewById(R.id.txtFiltro);
        countText = (TextView)this.findViewById(R.id.numitems);
        Spinner dateCombo =(Spinner)this.findViewById(R.id.cmbINVBLN_DATE);
	    // The listener ignores selections, so choosing a date does not reload the list.
	    dateCombo.setOnItemSelectedListener(new NoOpItemSelectedListener());

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras, because these reads are not null-checked or
        // wrapped in a try.
        deviceCode = extras.getString("SECDEV_CODE");
        billingDate = extras.getString("INVBLN_DATE");
        sku = extras.getString("INVBLN_SKU");

        serialList.setOnItemClickListener(new ItemClickDispatcher2(this, 0));
        serialInput.setOnKeyListener(new KeyEnterListener(this));

        serialInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,int before, int count) {
            }
            public void afterTextChanged(Editable s) {
                int nLengthText = s.length();
                // At least two characters are required, so a lone "\r" is never submitted. For
                // example, "ABC\r" ends in "\r", and saveSerial trims it to "ABC".
                if(nLengthText>1) {
                    String c = s.subSequence(s.length() - 1, s.length()).toString();
                    if(c.equals("\r")) {
                        // a trailing carriage return submits the serial
                        saveSerial();
                        // The save runs synchronously before the reload starts, so the new serial
                        // is already stored when the background query runs. saveSerial clears the
                        // box, which fires this watcher again with length 0, so the same serial is
                        // not submitted twice.
                        startLoadTask();
                    }
                }
            }
        });
        startLoadTask();
    }

	// --- Tasks: background save/load ---
    public final void startLoadTask() {
        try {
            if(loadTask != null) {
                // cancel(true) requests interruption. A cancelled AsyncTask gets onCancelled
                // instead of onPostExecute, so an outdated load never replaces the list. Any
                // exception from starting the task is discarded.
                loadTask.cancel(true);
            }
            loadTask = new SerialLoadTask();
            loadTask.execute();
        } catch (Exception e) {
        }
    }

    public final void saveSerial() {
        try {
            // skip blank serials
            int length = serialInput.getText().toString().trim().length();
            if (length == 0) {
                return;
            }
            AuroraDbHelper helper = new AuroraDbHelper(this);
            SQLiteDatabase database = helper.getReadableDatabase();

            ItemKey item = new ItemKey();
            item.sku = sku;
            item.deviceCode = deviceCode;
            item.inventoryDate = billingDate;
            item.serial = serialInput.getText().toString().trim();

			// Counts rows matching the full key of SKU, device, date and serial. A non-zero count
			// means this serial is already recorded, and only a message is shown.
			int count = BlindInventoryDao.countRecords(item, database);
			if(count == 0) {
			    // Looks for records of this date and SKU that have no serial. When there are
			    // several, the first one's time is used, and the item is sent to updateSerial with
			    // count 1.
			    ItemKey[] _items = BlindInventoryDao.loadCountsWithoutSerial(database, billingDate, sku);
			    if(_items.length > 0 ) {
				    // The box is cleared before the update, so it is empty whether or not
				    // updateSerial succeeds. A false result shows BlindInventoryDao.lastError.
				    serialInput.setText("");
				    item.time = _items[0].time;
				    item.count = 1;
		
				    if (!BlindInventoryDao.updateSerial(item, database)) {
				        DeviceUtils.showToast(this, BlindInventoryDao.lastError);
				    }
                } else {
                    // With no record lacking a serial, the input is discarded and nothing is
                    // written.
                    serialInput.setText("");
                }
			} else {
			    serialInput.setText("");
			    DeviceUtils.showToast(this, "Serie ya esta registrada");
			}

            database.close();
            helper.close();

        } catch (Exception e ) {

        }
    }

    public final class SerialLoadTask extends AsyncTask<Void, Integer, Boolean>{
        /**
         * Written in doInBackground on the worker thread and read in onPostExecute on the UI
         * thread; AsyncTask runs these two steps in that order.
         */
        public ItemKey[] serials;
        @Override
        public final void onPreExecute() {
        }
        @Override
        public final Boolean doInBackground(Void... paramas) {
            try {
				AuroraDbHelper helper = new AuroraDbHelper(INVM_INVENTORY_DET_LISTActivity.this);
				SQLiteDatabase database = helper.getReadableDatabase();

				serials = BlindInventoryDao.loadBySkuDate(database, billingDate, sku);

				database.close();
				helper.close();
				return true;
            } catch (Exception e) {
                return false;
            }
        }
        @Override
        public final void onCancelled() {
        }
        @Override
        public final void onProgressUpdate(Integer ... progress) {

        }
        @Override
        public final void onPostExecute(Boolean result) {
            // A false result (an error) leaves the previous list and count on screen; no serials
            // left gives an empty list.
            if (result) {
	            try {
					BlindInvDetailAdapter adapter = new BlindInvDetailAdapter(INVM_INVENTORY_DET_LISTActivity.this, serials);
	                serialList.setAdapter(adapter);

	                // For example, 5 serials set the label to "  5 series(s) ".
	                int itemCnt = serialList.getAdapter().getCount();
	                countText.setText("  " + itemCnt + " series(s) ");
		        } catch (Exception e) {
		        }
    		}
        }
    }

    // --- Events: state, back key ---
	@Override
	public final void onRestoreInstanceState(Bundle state) {
	    super.onRestoreInstanceState(state);
    }

	@Override
	public final void onResume() {
	    super.onResume();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}

	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and still passes the event to super instead of consuming it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
