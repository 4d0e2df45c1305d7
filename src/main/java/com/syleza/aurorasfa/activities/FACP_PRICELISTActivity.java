package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.core.DeviceUtils;
import app.dao.VisitorDao;
import app.database.AuroraDbHelper;
import app.helpers.TrackingHelper;
import app.listeners.CheckChangeListener;
import app.listeners.PriceListCheckListener;
import app.queries.SqlQueryHelper;
import app.sales.Category;
import app.sales.CategoryDao;
import app.sales.CategoryDao2;
import app.sales.CategoryLoader;
import app.sales.Category2Item;
import app.sales.InventoryItem2;
import app.sales.ItemBinding;
import app.sales.ReportData;
import app.sales.SubCategoryQuery;
import app.sales.TaskAudit;
import app.sales.ParcelableDocument;
import app.ui.ItemListAdapter;

import com.syleza.aurorasfa.R;
import app.listeners.DeferredAction;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class FACP_PRICELISTActivity extends Activity {
	public static final int zeroIndex = 0;
	/**
	 * Read from the "APP_DATA" preferences in onCreate, empty when absent, and passed to
	 * ItemListAdapter on each refresh.
	 */
	public String genentCode = "";
	public ListView itemsList;
	public EditText discountInput, filterInput;
	public TextView itemCountLabel, cat1Label, cat2Label, cat3Label, cat4Label;
	public Spinner cat1Spinner, cat2Spinner, cat3Spinner, cat4Spinner;
	public InventoryItem2 settings;
	public CheckBox imageCheckBox, stockCheckBox;
	/**
	 * Captured in onPause and onSaveInstanceState. It is reapplied after every adapter swap in
	 * refreshList, because replacing the adapter would otherwise lose the scroll position.
	 */
	public Parcelable savedListState;
	public ItemBinding[] cat1Items = null;
	public Category2Item[] cat2Items = null;
	public ReportData[] cat3Items = null;
	public Category[] cat4Items = null;
	public String cat1Filter = "", cat2Filter = "", cat3Filter = "", cat4Filter = "";
	//variables para auditorias
	public TaskAudit vtskAuditDetail;
	public ParcelableDocument taskAuditDetail;
	
	// Timer para auto-refresh
	public Timer refreshTimer = new Timer();
	
	/**
	 * The refresh scheduleRefresh queues. The timer runs on its own thread and refreshList touches
	 * views, so the refresh is posted to the UI thread, where DeferredAction reads activity.
	 */
	public final class RefreshRunnable extends TimerTask {
		public final FACP_PRICELISTActivity activity = FACP_PRICELISTActivity.this;

		@Override
		public void run() {
			// Exceptions are swallowed so that none escapes into the Timer thread, which would
			// stop that Timer.
			try {
				activity.runOnUiThread(new DeferredAction(this, 0));
			} catch (Exception ex) {
				// Ignorar en auto-refresh
			}
		}
	}

	/**
	 * Schedule refresh con debounce
	 */
	public void scheduleRefresh() {
		try {
			// A cancelled Timer cannot schedule again, so a new one replaces it. Cancelling drops
			// any refresh still pending, so keystrokes 50 ms apart produce a single refresh, 150
			// ms after the last one.
			refreshTimer.cancel();
			refreshTimer = new Timer();
			refreshTimer.schedule(new RefreshRunnable(), 150); // Debounce de 150ms
		} catch (Exception ex) {
			// Ignorar en auto-refresh
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which is why it is called here.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.facp_pricelist_layout);
		int idx = zeroIndex;
		//obtencion de detalles de visita
		try{
			// The task document ("detalle") is read when there is no visit audit detail; when
			// reading throws, for example with no extras at all, both fields stay null.
			vtskAuditDetail = (TaskAudit)getIntent().getExtras().getParcelable("com.syleza.SCHP_VTSK_AUD_DET");
			if (vtskAuditDetail == null) {
				taskAuditDetail = (ParcelableDocument)getIntent().getExtras().getParcelable("com.syleza.aurorasfa.detalle");
			}
		} catch (Exception x) {
			vtskAuditDetail = null;
			try {
				taskAuditDetail = (ParcelableDocument)getIntent().getExtras().getParcelable("com.syleza.aurorasfa.detalle");
			} catch (Exception y) {
				taskAuditDetail = null;
			}
		}
		//obteniendo codigo de empresa generica
		SharedPreferences sp = this.getSharedPreferences("APP_DATA", Activity.MODE_PRIVATE);
		// Empty string when the preference has never been stored.
		genentCode = sp.getString("GENENT_CODE", "");
		// cargando datos de la trasaccion
		settings = TrackingHelper.loadCurrentEntry(this);
		// convirtiendo controles xml a variables java
		itemsList = (ListView) findViewById(R.id.listaItems);
		discountInput = (EditText) findViewById(R.id.txtDiscount);
		filterInput = (EditText) findViewById(R.id.txtFiltro);
		itemCountLabel = (TextView) findViewById(R.id.lblnumItems);
		cat1Label = (TextView) findViewById(R.id.lblCat1);
		cat2Label = (TextView) findViewById(R.id.lblCat2);
		cat3Label = (TextView) findViewById(R.id.lblCat3);
		cat4Label = (TextView) findViewById(R.id.lblCat4);
		cat1Spinner = (Spinner) findViewById(R.id.cmbCat1);
		cat2Spinner = (Spinner) findViewById(R.id.cmbCat2);
		cat3Spinner = (Spinner) findViewById(R.id.cmbCat3);
		cat4Spinner = (Spinner) findViewById(R.id.cmbCat4);
		imageCheckBox = (CheckBox) findViewById(R.id.chkImage);
		stockCheckBox = (CheckBox) findViewById(R.id.chkStock);
		//obteniendo la vista de la lista
		savedListState = itemsList.onSaveInstanceState();
		//cambiando el codigo del descuento
		itemCountLabel.setText(getString(R.string.loadingText));
		// Each discount edit only schedules a refresh; refreshList applies the 100 cap.
		discountInput.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable arg0) {
				scheduleRefresh();
			}
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
		});
		//cambiando el filtro al escribir
		filterInput.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable arg0) {
				scheduleRefresh();
			}
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
		});
		//filtros de categoria 1
		cat1Spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapter, View view,
					int position, long arg3) {
				try {
					// Selections are ignored while the array is null or empty, so the filter keeps
					// its previous value.
					if (cat1Items != null && cat1Items.length > 0) {
						if (position == 0 || position > cat1Items.length)
							cat1Filter = "";
						else
							cat1Filter = (String) cat1Items[position - 1].source;
						// Category 2 choices are rebuilt for the new category 1 before the refresh
						// is queued.
						loadCat2Spinner(FACP_PRICELISTActivity.this);
						scheduleRefresh();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					cat1Filter = "";
					DeviceUtils.showAlert(FACP_PRICELISTActivity.this, "Fuera de rango categoria 1", "Error");
				}
			}
			// Clears the filter without scheduling a refresh; the next refresh uses the empty
			// value.
			public void onNothingSelected(AdapterView<?> arg0) {
				cat1Filter = "";
			}
		});
		//mostrar imagenes
		imageCheckBox.setOnCheckedChangeListener(new CheckChangeListener(this, 0));
		//stockCheckBox
		stockCheckBox.setOnCheckedChangeListener(new PriceListCheckListener(this));
		//filtros de categoria 2
		cat2Spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapter, View view,
					int position, long arg3) {
				try {
					if (cat2Items != null && cat2Items.length > 0) {
						// The spinner shows name, but the filter uses code.
						if (position == 0 || position > cat2Items.length)
							cat2Filter = "";
						else
							cat2Filter = cat2Items[position - 1].code;
						scheduleRefresh();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					cat2Filter = "";
					DeviceUtils.showAlert(FACP_PRICELISTActivity.this, "Fuera de rango categoria 2", "Error");
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {
				cat2Filter = "";
			}
		});
		//filtros de categoria 3
		cat3Spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapter, View view,
					int position, long arg3) {
				try {
					if (cat3Items != null && cat3Items.length > 0) {
						// The spinner shows items, but the filter uses title.
						if (position == 0 || position > cat3Items.length)
							cat3Filter = "";
						else
							cat3Filter = cat3Items[position - 1].title;
						scheduleRefresh();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					cat3Filter = "";
					DeviceUtils.showAlert(FACP_PRICELISTActivity.this, "Fuera de rango categoria 3", "Error");
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {
				cat3Filter = "";
			}
		});
		//filtros de categoria 4
		cat4Spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapter, View view,
					int position, long arg3) {
				try {
					if (cat4Items != null && cat4Items.length > 0) {
						// The spinner shows categoryName, but the filter uses categoryCode.
						if (position == 0 || position > cat4Items.length)
							cat4Filter = "";
						else
							cat4Filter = cat4Items[position - 1].categoryCode;
						scheduleRefresh();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					cat4Filter = "";
					DeviceUtils.showAlert(FACP_PRICELISTActivity.this, "Fuera de rango categoria 4", "Error");
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {
				cat4Filter = "";
			}
		});
		// Creando filtros
		try {
			ArrayList<String> list1 = new ArrayList<String>();
			list1.add(zeroIndex, "Todos");
			ArrayList<String> list2 = new ArrayList<String>();
			list2.add(zeroIndex, "Todos");
			ArrayList<String> list3 = new ArrayList<String>();
			list3.add(zeroIndex, "Todos");
			ArrayList<String> list4 = new ArrayList<String>();
			list4.add(zeroIndex, "Todos");
			// One database handle serves all four loads and the three labels, and it is closed on
			// both paths. If a load throws, the arrays after it stay null and their spinners are
			// hidden below.
			SQLiteOpenHelper helper = new AuroraDbHelper(this);
			SQLiteDatabase db = helper.getReadableDatabase();
			try {
				cat1Items = CategoryLoader.loadCategories(db);
				cat2Items = SubCategoryQuery.loadSubCategories(db, "");
				cat3Items = CategoryDao.loadCategories(db, "", "");
				cat4Items = CategoryDao2.listCategories(db);
				String lbl1 = SqlQueryHelper.getCategory1Label(db);
				// Labels are replaced only by a non-empty value; otherwise the layout text stays.
				if (lbl1.length() > 0)
					this.cat1Label.setText(lbl1);
				String lbl2 = SqlQueryHelper.getCategory2Label(db);
				if (lbl2.length() > 0)
					this.cat2Label.setText(lbl2);
				String lbl3 = SqlQueryHelper.getStringParameter("TRX_INVM_CAT3_LABEL", db);
				if (lbl3.length() > 0)
					this.cat3Label.setText(lbl3);
				db.close();
				helper.close();
			} catch (Exception ex) {
				ex.printStackTrace();
				db.close();
				helper.close();
			}
			// With no categories, the spinner and its label are hidden, so that filter never
			// leaves "".
			if (cat1Items != null && cat1Items.length > 0) {
				for (idx = 0; cat1Items != null && idx < cat1Items.length; idx++)
					list1.add((String) cat1Items[idx].items);
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
						this, R.layout.cat_row, R.id.lblCatGen, list1);
				this.cat1Spinner.setAdapter(dataAdapter);
			} else {
				cat1Spinner.setVisibility(View.GONE);
				cat1Label.setVisibility(View.GONE);
			}
			if (cat2Items != null && cat2Items.length > 0) {
				for (idx = 0; cat2Items != null && idx < cat2Items.length; idx++)
					list2.add(cat2Items[idx].name);
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
						this, R.layout.cat_row, R.id.lblCatGen, list2);
				this.cat2Spinner.setAdapter(dataAdapter);
			} else {
				cat2Spinner.setVisibility(View.GONE);
				cat2Label.setVisibility(View.GONE);
			}
			if (cat3Items != null && cat3Items.length > 0) {
				for (idx = 0; cat3Items != null && idx < cat3Items.length; idx++)
					list3.add((String) cat3Items[idx].items);
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
						this, R.layout.cat_row, R.id.lblCatGen, list3);
				this.cat3Spinner.setAdapter(dataAdapter);
			} else {
				cat3Spinner.setVisibility(View.GONE);
				cat3Label.setVisibility(View.GONE);
			}
			if (cat4Items != null && cat4Items.length > 0) {
				for (idx = 0; cat4Items != null && idx < cat4Items.length; idx++)
					list4.add(cat4Items[idx].categoryName);
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.cat_row, R.id.lblCatGen, list4);
				this.cat4Spinner.setAdapter(dataAdapter);
			} else {
				cat4Spinner.setVisibility(View.GONE);
				cat4Label.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Load Category 2 Spinner
	 */
	public static void loadCat2Spinner(FACP_PRICELISTActivity data) {
		// Static helper that works entirely through the passed activity's fields. It reads
		// cat1Filter and replaces cat2Items and the category 2 adapter.
		int idx = zeroIndex;
		ArrayList<String> list = null;
		ArrayAdapter<String> dataAdapter = null;
		try {
			list = new ArrayList<String>();
			list.add(zeroIndex, "Todos");
			SQLiteOpenHelper helper = new AuroraDbHelper(data);
			SQLiteDatabase db = helper.getReadableDatabase();
			try {
				// Uses the category 1 filter set just before the call; "" gives the same list as
				// onCreate loads.
				data.cat2Items = SubCategoryQuery
						.loadSubCategories(db, data.cat1Filter);
				db.close();
				helper.close();
			} catch (Exception ex) {
				ex.printStackTrace();
				db.close();
				helper.close();
			}
			// If the new category 1 filter yields no subcategories, the spinner only offers "Todos"
			// and the category 2 filter is cleared.
			if (data.cat2Items != null && data.cat2Items.length > 0) {
				for (idx = 0; data.cat2Items != null
						&& idx < data.cat2Items.length; idx++)
					list.add(data.cat2Items[idx].name);
			} else {
				data.cat2Filter = "";
			}
			dataAdapter = new ArrayAdapter<String>(data, R.layout.cat_row,
					R.id.lblCatGen, list);
			data.cat2Spinner.setAdapter(dataAdapter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			// The visit audit detail takes precedence; the task document is closed only when no
			// visit audit was read.
			if (vtskAuditDetail != null){
				SQLiteOpenHelper helper = new AuroraDbHelper(this);
				SQLiteDatabase db = helper.getReadableDatabase();
				try {
					// Two separate calls, so the finish and close times can differ slightly.
					vtskAuditDetail.finishDate = DeviceUtils.getIsoDateTimeUtc();
                    vtskAuditDetail.closeDate = DeviceUtils.getIsoDateTimeUtc();
					// The activity finishes whether or not the update succeeds; on failure an
					// alert is shown first.
					if(VisitorDao.updateTaskAudit(vtskAuditDetail, db)){
						db.close();
						helper.close();
						finish();
					} else {
						db.close();
						helper.close();
						DeviceUtils.showAlert(this, "Error al grabar fecha de finalizacion",
								"Error");
						finish();
					}
				} catch (Exception ex) {
					db.close();
					helper.close();
					DeviceUtils.showAlert(this,
							"Error al grabar fecha de cierre en SCHP_VTSK_AUD_DET",
							"Error:" + ex.getMessage());
					finish();
				}
			} else if (taskAuditDetail != null) {
                // Both fields receive the current UTC timestamp before the row is closed through
                // SqlQueryHelper.
                taskAuditDetail.docValue = (DeviceUtils.getIsoDateTimeUtc());
                taskAuditDetail.debtSequence = (DeviceUtils.getIsoDateTimeUtc());
                SQLiteOpenHelper helper = new AuroraDbHelper(this);
                SQLiteDatabase db = helper.getReadableDatabase();
                try {
                    // After a successful close, this branch does not call finish and falls through
                    // to super.onKeyDown.
                    SqlQueryHelper.closeTaskAudit(taskAuditDetail, db);
                    db.close();
                    helper.close();
                } catch (Exception ex) {
                    db.close();
                    helper.close();
                    DeviceUtils.showAlert(this, "Error al grabar fecha de cierre en SCHP_TASK_AUD_DET",
                                    "Error:" + ex.getMessage());
                    finish();
  
                }
            } else
				finish();
		}
		// Reached for every key, including back after finish() has been called.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saved here so that onResume can reapply the position when the user returns.
		savedListState = itemsList.onSaveInstanceState();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the stored list position, then queues a rebuild; refreshList reapplies the
		// position after the new adapter is set.
		itemsList.onRestoreInstanceState(savedListState);
		scheduleRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		itemsList.onRestoreInstanceState(savedListState);
		// onResume also follows onCreate, so the first list load, which replaces the "loading"
		// text, comes from this scheduled refresh.
		scheduleRefresh();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		savedListState = itemsList.onSaveInstanceState();
	}

	/**
	 * Update the list of items and its quantity
	 */
	public void refreshList() {
		try {
			// A discount above 100 is rewritten as "100". That setText fires the discount watcher
			// and queues one more refresh. The adapter below rereads the field, so it already
			// receives 100; for example, 150 becomes 100.
			if (DeviceUtils.parseDoubleSafe(discountInput.getText().toString()
					.trim()) > 100)
				discountInput.setText("100");
			// The image flag is passed inverted, so checking imageCheckBox passes false.
			itemsList.setAdapter(new ItemListAdapter(this, this.genentCode, 
				filterInput.getText().toString().trim(), 
				this.cat1Filter, this.cat2Filter, this.cat3Filter, this.cat4Filter,
				!this.imageCheckBox.isChecked(), this.stockCheckBox.isChecked(),
				DeviceUtils.parseDoubleSafe(this.discountInput.getText().toString().trim()),
				this.settings.genentCode, this.settings.gensubCode));
			if (savedListState != null)
				itemsList.onRestoreInstanceState(savedListState);
			// Locale.US fixes the number format of the count, for example "Hay 12 item(s)".
			itemCountLabel.setText(String.format(Locale.US, "Hay %d item(s)",
					itemsList.getAdapter().getCount()));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling drops any refresh still queued on the timer, so none is scheduled after the
		// activity is destroyed.
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		super.onDestroy();
	}
}
