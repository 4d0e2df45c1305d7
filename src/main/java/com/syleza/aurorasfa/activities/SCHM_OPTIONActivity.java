/*
 * Shows a list of options for the signed-in entity, subsidiary and visitor codes from shared
 * preferences, with a text filter. onCreate reads the codes, runs loadOptions once, enables the
 * filter only if that load found rows, and sends item clicks to ItemClickDispatcher2 with 1. Every
 * change to the filter text reruns loadOptions, which requeries and replaces the adapter and the
 * count label. The back menu item closes the screen.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.listeners.ItemClickDispatcher2;
import app.sales.OptionRecord;
import app.ui.OptionAdapter;

import com.syleza.aurorasfa.R;

import queries.OptionQueries;

import java.util.Locale;

public class SCHM_OPTIONActivity extends Activity {
	
	public static final int defaultIndex = 0;
	
	// Componentes importantes.
	public ListView optionsList;
	public EditText filterInput;
	public TextView countLabel;
	
	/**
	 * Missing keys default to empty strings, which are passed to the query unchanged.
	 */
	public String entCode;
	public String subCode;
	public String visCode;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.genericlist_activity_layout);
		
		optionsList = (ListView) findViewById(R.id.listitems);
		filterInput = (EditText) findViewById(R.id.txtFiltro);
		countLabel = (TextView) findViewById(R.id.numitems);
		
		SharedPreferences sharedPreferences = this.getSharedPreferences("APP_DATA", MODE_PRIVATE);
		this.entCode = sharedPreferences.getString("GENENT_CODE", "");
		this.subCode = sharedPreferences.getString("GENSUB_CODE", "");
		this.visCode = sharedPreferences.getString("SCHVIS_CODE", "");
		
		// Runs before the watcher is attached, so this first load uses the empty filter text and
		// is not repeated by a text event.
		int loadSize = loadOptions();
		// The filter is enabled only when the first load found rows to filter.
		this.filterInput.setEnabled(loadSize > 0);		
		this.optionsList.requestFocus();
		
		optionsList.setOnItemClickListener(new ItemClickDispatcher2(this, 1));

		filterInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reopens the database and replaces the adapter on every keystroke, using the
				// untrimmed filter text.
				loadOptions();				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
            @Override
            public void afterTextChanged(Editable s) {}
        });
		
	}

	/**
	 * Opens the database, queries options with the three codes and the filter text, and installs a
	 * new OptionAdapter. Both paths close the database, and on failure the list and label keep
	 * their previous contents and 0 is returned.
	 */
	public int loadOptions() {
		SQLiteOpenHelper openHelper = new AuroraDbHelper(this);
		SQLiteDatabase db = openHelper.getReadableDatabase();
		int listCount = 0;
		
		try{			
			OptionRecord[] options = OptionQueries.queryOptions(db, entCode, subCode, visCode, filterInput.getText().toString());
			
			OptionAdapter rowAdapter = new OptionAdapter(
					this, options
					);
			optionsList.setAdapter(rowAdapter);
			listCount = optionsList.getAdapter().getCount();
			// Locale.US keeps the digits ASCII; 3 rows give "  3 Opciones(s) ".
			String numitems = String.format(Locale.US, "  %d Opciones(s) ", listCount);
			countLabel.setText(numitems);			
			//Cerrar coneccion a db
			db.close();
			openHelper.close();
		}
		catch(Exception ex){
			ex.printStackTrace();
			//Cerrar coneccion a db
			db.close();
			openHelper.close();
			DeviceUtils.showToast(this, "Error: "+ex.getMessage());
		}
		return listCount;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.gen_back_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
       switch (item.getItemId()) {
	       // Back simply finishes this screen; any other item goes to the default handling.
	       case R.id.actionBack:
	    	   finish();
	    	   return true;
	        default:
	            return super.onOptionsItemSelected(item);
        }        
    }
}
