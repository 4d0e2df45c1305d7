/*
 * Lists the active documents attached to one item. onCreate reads the company and item codes from
 * the intent extras and finds the views. loadDocuments then queries the INVR_ITMDOC rows in state
 * 'A', ordered by tag, binds them through DocumentAdapter and shows how many there are. The query
 * runs again in onResume and onPause.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.database.AuroraDbHelper;

import app.listeners.UtilHelper;

import app.ui.DocumentAdapter;

public class INVR_ITM_DOC extends Activity {
	
	public String entCode = "";
	public String itemCode = "";
	public TextView docCountView;
	public ListView docList;
	
	public final void loadDocuments(String enterprise, String item) {
		AuroraDbHelper helper = new AuroraDbHelper(this);
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// String.valueOf turns a null code into the text "null", so a missing extra matches no
			// rows instead of binding null.
			Cursor cursor = db.rawQuery("SELECT INVIDO_FNAME,INVIDO_TAG,INVIDO_WPATH FROM INVR_ITMDOC WHERE GENENT_CODE = ? AND INVITM_CODE = ? AND INVIDO_STATE = 'A' ORDER BY INVIDO_TAG ASC",
					new String[]{String.valueOf(enterprise), String.valueOf(item)});
			
			DocumentAdapter adapter = new DocumentAdapter(this, cursor, item);
			docList.setAdapter(adapter);
			docList.setFocusable(true);
			
			// The count comes from the adapter's own count field, not from the cursor.
			docCountView.setText("Hay " + adapter.count + " documentos");
			
			db.close();
			helper.close();
		} catch (Exception e) {
			// On failure, the exception, the database and the helper are all handed to
			// closeResources.
			UtilHelper.closeResources( e,  db, helper);
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invr_itm_doc);
        setTitle("Documentos del item");
        
        // The launching intent must carry extras, because getExtras is read here without a null
        // check.
        Bundle conData = getIntent().getExtras();
		
		entCode = conData.getString("GENENT_CODE");
		itemCode  = conData.getString("INVITM_CODE");
        
        docCountView = (TextView) findViewById(R.id.lblDocCount);
        docList = (ListView) findViewById(R.id.listDocItems);
        
        loadDocuments(entCode, itemCode);
    }

	@Override
	public void onPause() {
		super.onPause();
		
		loadDocuments(entCode, itemCode);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		loadDocuments(entCode, itemCode);
	}
}
