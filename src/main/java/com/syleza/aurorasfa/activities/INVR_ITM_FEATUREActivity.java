package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;

import app.listeners.TaskRunnable3;
import app.listeners.MultiActionClickListener;
import app.listeners.ItemFeatureCheckListener;
import app.listeners.ItemSelectionRunnable;

import app.ui.FeatureAdapter;
import app.ui.FeatureFilterAdapter;

import app.database.AuroraDbHelper;

import app.sales.SettingRecord;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class INVR_ITM_FEATUREActivity extends Activity {
	public ListView itemList;
	public ListView filterList;
	/**
	 * Replaced in onCreate by the list parsed from the preference JSON; Gson returns null for an
	 * empty string, so this becomes null when no filter JSON is saved.
	 */
	public List<SettingRecord> filters = new ArrayList<SettingRecord>();
	public EditText codeFilter;
	public EditText sinceFilter;
	public EditText untilFilter;
	public Spinner tagSpinner;
	public CheckBox numericCheck;
	public TextView countLabel;
	/**
	 * The scroll state of itemList, saved on pause and on save-instance, and restored on resume,
	 * on restore and after each refresh.
	 */
	public Parcelable listState;
	public String  entCode ="";
	public String[] tagValues = null;
	/**
	 * "" means no tag filter is applied.
	 */
	public String  selectedTag ="";
	public Timer timer = new Timer();
	public static final int DEFAULT_INDEX = 0;
	
	
	/**
	 * The refresh scheduleRefresh queues. It runs on the timer thread and hands the refresh to the
	 * UI thread, where TaskRunnable3 reads activity.
	 */
	public final class RefreshRunnable extends TimerTask {
		public final INVR_ITM_FEATUREActivity activity = INVR_ITM_FEATUREActivity.this;

		@Override
		public void run() {
			try {
				activity.runOnUiThread(new TaskRunnable3(this, 1));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Each call cancels the refresh still pending, so quick typing ends in one refresh, 150 ms
	 * after the last change.
	 */
	public final void scheduleRefresh(){
		try{
			timer.cancel();
			timer = new Timer();
			timer.schedule(new RefreshRunnable(), 150);
		}catch (Exception e) {
		}
	}
	
	
	
	/**
	* Refresca la lista del itemListaItems
	*/
	public final void refreshItems(){
		AuroraDbHelper dbHelper;
		SQLiteDatabase dbReader;
		
		try{
			dbHelper = new AuroraDbHelper(this);
			dbReader = dbHelper.getReadableDatabase();

			try{
				boolean numericVal = false;
				
				if(numericCheck.isChecked()){
					numericVal = true;
				}
				
				String filterCode = codeFilter.getText().toString();
				
				itemList.setAdapter(new FeatureAdapter(this, dbReader, entCode, "", filterCode, numericVal, sinceFilter.getText().toString() ,  untilFilter.getText().toString(), selectedTag));
				
				dbReader.close();
				dbHelper.close();
				
			}catch (Exception e) {
				e.printStackTrace();
				dbReader.close();
				dbHelper.close();
			}
			
			// Restored after the adapter is replaced, so the list keeps its scroll position across
			// refreshes.
			if(listState != null){
				itemList.onRestoreInstanceState(listState);
			}
			
			// If FeatureAdapter failed and no earlier adapter was set, getAdapter returns null,
			// and the outer catch ends the refresh before the filters are saved.
			countLabel.setText( String.format(Locale.US, "Hay %d coincidencias(s)", itemList.getAdapter().getCount()));
			
			
			// Filtros 
			SharedPreferences appData = getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
			
			SharedPreferences.Editor dataEditor = appData.edit();
			
			// The keys match those read in onCreate, so the filters survive a restart; apply
			// writes them in the background.
			dataEditor.putString("INVFEA_CODE_filter", codeFilter.getText().toString());
			dataEditor.putString("INVFEA_TAG_filter", selectedTag);
			
			dataEditor.putBoolean("INVFEA_ISNUMERIC_filter", numericCheck.isChecked());
			dataEditor.putString("INVFEA_VALUE_SINCE_filter", sinceFilter.getText().toString());
			dataEditor.putString("INVFEA_VALUE_UNTIL_filter", untilFilter.getText().toString());
			dataEditor.apply();
			
			
			// Despliega filtros cargados
			filterList.setAdapter(new FeatureFilterAdapter(this));
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** cancelamos el titulo de la activity */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.invr_itm_feature_layout);

		SharedPreferences appData = getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
		entCode = appData.getString("GENENT_CODE", "");
		
		itemList = (ListView) findViewById(R.id.listaItems);
		filterList = (ListView) findViewById(R.id.listaFilter);
		codeFilter = (EditText) findViewById(R.id.txtINVFEA_CODE);
		ImageButton saveButton = (ImageButton) findViewById(R.id.btnSave);
		sinceFilter =  (EditText) findViewById(R.id.txtSince);
		untilFilter =  (EditText) findViewById(R.id.txtUntil);
		countLabel =  (TextView)findViewById(R.id.lblnumItems);
		tagSpinner = (Spinner) findViewById(R.id.cmbINVFEA_TAG);
		numericCheck = (CheckBox) findViewById(R.id.chkIsNumeric);

		
		
		// Captured before any adapter is set, so the first restore applies the empty list's state.
		listState = itemList.onSaveInstanceState();
		
		countLabel.setText(getString(R.string.loadingText));
		
		try{
			codeFilter.setText(appData.getString("INVFEA_CODE_filter", ""));

			sinceFilter.setText(appData.getString("INVFEA_VALUE_SINCE_filter", ""));
			untilFilter.setText(appData.getString("INVFEA_VALUE_UNTIL_filter", ""));
			selectedTag = appData.getString("INVFEA_TAG_filter", "");
			// The numeric filter defaults to checked when nothing has been saved.
			numericCheck.setChecked(appData.getBoolean("INVFEA_ISNUMERIC_filter", true));
			
			//Carga filtros
			String jsonFilter = appData.getString("INVR_ITM_FEATURE_FILTER", "");
			
			Gson jsonHelper = new Gson();
			// The TypeToken subclass keeps the generic List<SettingRecord> type, which a plain
			// class literal would lose to erasure.
			Type listFilterType =  new FilterListTypeToken().getType();
			// Malformed JSON throws into the empty catch below and leaves filters as its initial
			// empty list.
			filters = (List<SettingRecord>) jsonHelper.fromJson(jsonFilter, listFilterType);
			
		}catch (Exception e) {
			
		}
		
		
		// The listeners are added after the saved values are set, so restoring those values
		// triggers no refresh; the first refresh comes from onResume.
		codeFilter.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                	scheduleRefresh();
                }

                public void beforeTextChanged(CharSequence s, int start, 
                        int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, 
                        int before, int count) {
                }
       });
		
		sinceFilter.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            	scheduleRefresh();
            }

            public void beforeTextChanged(CharSequence s, int start, 
                    int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, 
                    int before, int count) {
            }
		});
		
		untilFilter.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            	scheduleRefresh();
            }

            public void beforeTextChanged(CharSequence s, int start, 
                    int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, 
                    int before, int count) {
            }
		});

		
		
		tagSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, final View selectedItemView, int position, long id) {
            	try{
            		if(tagValues != null && tagValues.length > 0){
            			if(position == 0 || position > tagValues.length){
            				selectedTag = "";
            			} else {
            				selectedTag = tagValues[position - 1];
            			}
            			
            			scheduleRefresh();
            		}
            	}catch (Exception e) {
            		e.printStackTrace();
            		selectedTag = "";
            		DeviceUtils.showAlert(INVR_ITM_FEATUREActivity.this, "Fuera de rango categoria 1", "Error");
				}
            }

            public void onNothingSelected(AdapterView<?> parent) {
            	selectedTag = "";
            }

        });
		
		
		
		numericCheck.setOnCheckedChangeListener(new ItemFeatureCheckListener(this));
		
		saveButton.setOnClickListener(new MultiActionClickListener(this, appData, 0));
		
		

		
		// Etiquetas de categoria
		try{
			List<String> categoryValues = new ArrayList<String>();
					
			// se crea el registro Todos
			categoryValues.add(0,"Todos");
			
			
			AuroraDbHelper dbHelper = new AuroraDbHelper(this);
			SQLiteDatabase dbReader = dbHelper.getReadableDatabase();
			
			try{
				String tagList[] = {""};
				
				try{
					// Only tags of active features that are not null or blank are read, each once
					// and in sorted order.
					Cursor curLines = dbReader.rawQuery("SELECT distinct INVFEA_TAG FROM INVR_ITM_FEATURE WHERE INVFEA_STATE='A' and INVFEA_TAG is not null and  length(trim(INVFEA_TAG))>0   ORDER BY INVFEA_TAG",null);
					int iLine = 0;
					int rowCount = curLines.getCount();
					tagList = new String[rowCount];
					
					// The bound on iLine keeps the array writes inside the size taken from
					// getCount.
					while(curLines.moveToNext() && iLine < rowCount){
						tagList[iLine] = curLines.getString(0);
						iLine++;
					}
					
					curLines.close();
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				tagValues = tagList;
				
				dbReader.close();
				dbHelper.close();
			}catch (Exception e) {
				e.printStackTrace();
				dbReader.close();
				dbHelper.close();
			}
			
			if(tagValues != null && tagValues.length > 0){
				
				for(int iTag = 0; tagValues != null && iTag < tagValues.length; iTag++){
					categoryValues.add(tagValues[iTag]);
				}
				
				ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(this, R.layout.cat_row, R.id.lblCatGen, categoryValues);
				tagSpinner.setAdapter(categoryAdapter);
				
				if(tagSpinner.getAdapter().getCount() > 1){
					tagSpinner.post(new ItemSelectionRunnable(this, categoryValues));
				}
			} else {
				// Without any tags, the spinner is hidden and selectedTag keeps the value restored
				// from preferences.
				tagSpinner.setVisibility(View.GONE);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
			
			

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves the scroll position before leaving and drops any pending refresh.
		listState = itemList.onSaveInstanceState();
		timer.cancel();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		itemList.onRestoreInstanceState(listState);
		
		// onResume runs after this callback and schedules again, which cancels this refresh, so
		// only one refresh runs.
		scheduleRefresh();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		itemList.onRestoreInstanceState(listState);
		
		// Every return to the activity refreshes the list, including the first one after onCreate.
		scheduleRefresh();
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		listState = itemList.onSaveInstanceState();
	}
}
