package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.ui.VoiceMessageAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VoiceMessageListActivity extends Activity{

    public ListView listView;
	public String 	audioFolderPath;
	public TextView countText;
	private String filterText = "";
    
	/**
	 * Rebuilds the adapter from the entries in audioFolderPath whose name contains the filter text
	 * and returns the count. If the extra
	 * was missing, new File(null) throws, the error is shown and 0 is returned. For example, 3
	 * files give "  3 Opciones(s) ".
	 */
	public final int populateList(){
		int 	totalItems = 0;
		try {			
			
    	    File directory   	 = new File(audioFolderPath);
    	    File[] files     	 = directory.listFiles();
    	    if (files != null && filterText.length() > 0) {
    	    	List<File> matches = new ArrayList<File>();
    	    	String needle = filterText.toLowerCase(Locale.getDefault());
    	    	for (File f : files) {
    	    		if (f.getName().toLowerCase(Locale.getDefault()).contains(needle)) {
    	    			matches.add(f);
    	    		}
    	    	}
    	    	files = matches.toArray(new File[matches.size()]);
    	    }
    	    VoiceMessageAdapter outputListAdapter =   new VoiceMessageAdapter(this, files);
		    listView.setAdapter(outputListAdapter);
		    listView.setFocusable(true);

			
			totalItems = listView.getAdapter().getCount();

			// Locale.US keeps the number in ASCII digits.
			countText.setText(String.format(Locale.US, "  %d Opciones(s) ",totalItems));
			
		} catch(Exception ex) {
			ex.printStackTrace();
			DeviceUtils.showToast(this, "Error: "+ ex.getMessage());
		}	
		
		return totalItems;
	}
	
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.genericlist_activity_layout);
	    audioFolderPath = getIntent().getStringExtra("audioFolderPath");
	    listView = (ListView) findViewById(R.id.listitems);
	    
	    EditText 	txtFiltro = (EditText) findViewById(R.id.txtFiltro);
	    countText = (TextView) findViewById(R.id.numitems);
	    int totalItems = populateList();
	    // The filter field is usable only when the folder listed at least one item.
	    txtFiltro.setEnabled(totalItems !=0);
	    listView.requestFocus();

	    //reload the list when the filter text changes
		TextWatcher filterTextWatcher = new TextWatcher() {
		    
		    public void afterTextChanged(Editable s) {}
		    
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}			
		    // Each change rescans the whole folder.
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    	filterText = s.toString();
		    	populateList();
		    }
		};
		
		txtFiltro.addTextChangedListener(filterTextWatcher); 	    
    }

	// function to create options menu
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.gen_back_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
			case R.id.actionBack:{
				finish();
				return true;
			}
		}
	    return super.onOptionsItemSelected(item);

	  }
	
}
