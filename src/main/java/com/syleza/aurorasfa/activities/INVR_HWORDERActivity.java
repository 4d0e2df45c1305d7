/*
 * Lists received work orders with a text filter and an optional priority-code dropdown, and on
 * back records the end of the visit task. onCreate reads either a task audit or a task detail from
 * the intent and the entity, sub and visibility codes from preferences. It then fills the dropdown
 * from the database and attaches a WorkOrderAdapter behind a non-selectable header row. Text
 * edits, dropdown picks, restore and resume all go through scheduleFilter, which debounces on a
 * shared Timer and applies the filter on the UI thread. onKeyDown writes end timestamps to
 * whichever task object was received.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.content.SharedPreferences;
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
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.core.DeviceUtils;

import app.dao.VisitorDao;

import app.database.AuroraDbHelper;

import app.queries.SqlQueryHelper;

import app.sales.ParcelableDocument;
import app.sales.TaskAudit;
import app.sales.WorkOrderQuery;

import com.syleza.aurorasfa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class INVR_HWORDERActivity extends Activity{
	
	public EditText filterEdit;
	public ListView itemsList;

	/**
	 * onKeyDown picks its close path by which of these two is non-null, checking the audit first.
	 */
	public ParcelableDocument taskDetail;
	public TaskAudit taskAudit;
	public TextView itemCountLabel;

	public  String    entityCode = "";
	public  String    subCode = "";
	public  String    visibilityCode = "";

	public TextView invpryCodeLabel;
	public TextView cat2Label;
	/**
	 * Scroll state of itemsList, saved on pause and in onSaveInstanceState and restored on resume
	 * and restore.
	 */
	public Parcelable listState;
	public Spinner invpryCodeSpinner;
	public Spinner cat2Spinner;
	public static final int DEFAULT_INDEX = 0;
	/**
	 * Priority codes read from the database; the dropdown's positions index straight into this
	 * array because the dropdown lists them in the same order.
	 */
	public String[] invpryCodes = null;
	/**
	 * Code picked in the dropdown. scheduleFilter copies it into the adapter only when it is
	 * non-empty.
	 */
	public String selectedInvpry = "";
	/**
	 * Replaced on every scheduleFilter call, because a cancelled Timer cannot schedule new tasks;
	 * onPause cancels the current one.
	 */
	public Timer filterTimer = new Timer();

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invr_hworder_layout);
	
		try 
		{
			// The audit extra wins. taskDetail is read when there is no audit, or if this throws,
			// for example when there are no extras at all. A missing key returns null instead of
			// throwing.
			this.taskAudit =  getIntent().getExtras().getParcelable("com.syleza.SCHP_VTSK_AUD_DET");
			if (this.taskAudit == null)
				this.taskDetail =  getIntent().getExtras().getParcelable("com.syleza.aurorasfa.detalle");
		} 
		catch (Exception ex) 
		{
			taskAudit = null;
			
			try 
			{
				this.taskDetail =  getIntent().getExtras().getParcelable("com.syleza.aurorasfa.detalle");
			} 
			catch (Exception e) 
			{
				this.taskDetail = null;
			}
		}
			
		SharedPreferences  prefs = getSharedPreferences("APP_DATA", Activity.MODE_PRIVATE);		
		
		// An absent key defaults to an empty string.
		entityCode = prefs.getString("GENENT_CODE","");
		subCode  = prefs.getString("GENSUB_CODE","");
		visibilityCode = prefs.getString("SCHVIS_CODE","");   



		this.itemsList = (ListView)findViewById(R.id.listaItems);
		this.filterEdit = (EditText)findViewById(R.id.txtFiltro);
		this.itemCountLabel = (TextView)findViewById(R.id.lblnumItems);
		invpryCodeLabel = (TextView)findViewById(R.id.lblINVPRY_CODE);
		cat2Label = (TextView)findViewById(R.id.lblCat2);
		invpryCodeSpinner = (Spinner)findViewById(R.id.cmbINVPRY_CODE);
		cat2Spinner   = (Spinner)findViewById(R.id.cmbCat2);
		
		// Captured before any adapter is set, so the onResume that follows onCreate has a saved
		// state to restore.
		this.listState	= this.itemsList.onSaveInstanceState();
		
		this.itemCountLabel.setText(getString(R.string.loadingText));

		// Each text change restarts the 150 ms delay, so the filter runs once typing pauses.
		this.filterEdit.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {		
			}

			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {			
			}

			public void afterTextChanged(Editable arg0) {
				scheduleFilter();
			}
		});


		invpryCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
		   public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id)
		   {

			   try {
				   // The guard keeps lookups off a null or empty array. A position beyond the
				   // array falls into the catch, which clears the selection and shows an alert.
				   if( invpryCodes != null && invpryCodes.length>0 )
				   {
					   selectedInvpry = invpryCodes[position];
					   scheduleFilter();
				   }

			   } catch (Exception ex)
			   {
				   ex.printStackTrace();
				   selectedInvpry = "";
				   DeviceUtils.showAlert(INVR_HWORDERActivity.this, "Fuera de rango de coaidog de zafra invpry_code", "Error");
			   }
		   }

		   public void onNothingSelected(AdapterView<?> parentView)
		   {
			   selectedInvpry = "";
		   }

		});

		cat2Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
		   public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id)
		   {

			   try {

			   } catch ( Exception ex)
			   {
				   ex.printStackTrace();
				   DeviceUtils.showAlert(INVR_HWORDERActivity.this,"Fuera de rango categoria 2","Error");
			   }
		   }

		   public void onNothingSelected(AdapterView<?> parentView)
		   {

		   }

		});


		// llena los combos
	            try {


	            	List<String> categories  = new ArrayList<String>();
					List<String> categories2 = new ArrayList<String>();

					categories2.add(0,"Todos");


					AuroraDbHelper aurorafeDbOpenHelper = new AuroraDbHelper(this);
					SQLiteDatabase db = aurorafeDbOpenHelper.getReadableDatabase();

	                try {

		                // The database is closed whether or not the lookup throws, before the
		                // dropdown is filled.
		                this.invpryCodes = WorkOrderQuery.loadPriorityCodes(entityCode, db);

						db.close();
						aurorafeDbOpenHelper.close();

					} catch (Exception ex) {
						ex.printStackTrace();
						db.close();
						aurorafeDbOpenHelper.close();
		            }


		           int count = 0 ;

		 	       // With no codes, both the dropdown and its label are hidden.
		 	       if( invpryCodes != null && invpryCodes.length > 0 )
		 	       {
		 	    	   while( invpryCodes != null && count < invpryCodes.length )
			            {

			               categories.add(invpryCodes[count]);
			               count++;
			            }

			      		ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(this,R.layout.cat_row,R.id.lblCatGen,categories);
			      		invpryCodeSpinner.setAdapter(categoryAdapter);

		 	       } else
		 	       {
					   invpryCodeSpinner.setVisibility(View.GONE);
					   invpryCodeLabel.setVisibility(View.GONE);
				   }

					// The category-2 dropdown and its label are hidden in every case.
					cat2Spinner.setVisibility(View.GONE);			      		
					cat2Label.setVisibility(View.GONE);

	            } catch ( Exception ex) {ex.printStackTrace();}

		// Received orders. The header row makes the list wrap the adapter in the
		// HeaderViewListAdapter that scheduleFilter reads.
		AuroraDbHelper listDbHelper = new AuroraDbHelper(this);
		SQLiteDatabase listDb = listDbHelper.getReadableDatabase();
		try {
			WorkOrderAdapter orderAdapter = new WorkOrderAdapter(this, listDb, itemCountLabel, entityCode, subCode, visibilityCode);
			View header = getLayoutInflater().inflate(R.layout.cat_row, itemsList, false);
			((TextView) header.findViewById(R.id.lblCatGen)).setText("Orden / Bodega / Zona / Ubicacion / Zafra");
			// Passing false makes the header row unselectable; it carries no data object.
			itemsList.addHeaderView(header, null, false);
			itemsList.setAdapter(orderAdapter);
			itemsList.setOnItemClickListener(orderAdapter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		listDb.close();
		listDbHelper.close();
	}
	

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
				
		// With an audit, the UTC finish and close dates are stamped and saved, and the screen
		// finishes whether or not saving worked. With only a detail, the end and validation times
		// are stamped and the task audit is closed through SqlQueryHelper, finishing here only on
		// an exception. With neither, the screen just finishes. In every case the key event then
		// still goes to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{	
			if(this.taskAudit != null)
			{
				AuroraDbHelper aurorafeDbOpenHelper = new AuroraDbHelper(this);
				SQLiteDatabase db = aurorafeDbOpenHelper.getReadableDatabase();			
				
				try
				{
					this.taskAudit.finishDate = DeviceUtils.getIsoDateTimeUtc();
					this.taskAudit.closeDate = DeviceUtils.getIsoDateTimeUtc();
					
					// Colocar fecha de fin en la bitacora de SCHP_VTSK_AUDIT
					if( VisitorDao.updateTaskAudit(this.taskAudit, db) )
					{			 
						db.close();
						aurorafeDbOpenHelper.close();
						
						this.finish();					
					} else
					{
						db.close();
						aurorafeDbOpenHelper.close();	 
	 					DeviceUtils.showAlert(this, "Error al grabar fecha de finalizacion", "Error" );					 				 
						
						this.finish();						
					}				
				} catch (Exception ex)
				{
					db.close();
					aurorafeDbOpenHelper.close();	 					
 					DeviceUtils.showAlert(this, "Error al grabar fecha de cierre en SCHP_VTSK_AUD_DET", "Error:" + ex.getMessage());					
					this.finish();					
				}	
			} else 
				if( this.taskDetail != null)
				{		
					this.taskDetail.docValue = DeviceUtils.getIsoDateTimeUtc(); // Hora de fin de preventa					
					this.taskDetail.updateDate = DeviceUtils.getIsoDateTimeUtc(); // fecha de validacion
					
					AuroraDbHelper aurorafeDbOpenHelper = new AuroraDbHelper(this);
					SQLiteDatabase db = aurorafeDbOpenHelper.getReadableDatabase();	
					
					try
					{
						SqlQueryHelper.closeTaskAudit(this.taskDetail, db);	
						db.close();
						aurorafeDbOpenHelper.close();	
						
					} catch (Exception ex)
					{
						db.close();
						aurorafeDbOpenHelper.close();	 					
	 					DeviceUtils.showAlert(this, "Error al grabar fecha de cierre en SCHP_TASK_AUD_DET", "Error:" + ex.getMessage());					
						this.finish();					
					}	
				}
			else
				this.finish();			

		}				
		
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public final void onPause()
	{
		super.onPause();
		
		// Cancelling stops a pending filter from firing while paused; onResume schedules a new
		// one.
		filterTimer.cancel();
		listState = itemsList.onSaveInstanceState();

	}	

	@Override
		public final void onRestoreInstanceState(Bundle state)
		{
			super.onRestoreInstanceState(state);
			
			// Restores from the listState field rather than from the passed bundle.
			itemsList.onRestoreInstanceState(listState);
			
			scheduleFilter();		
		}
	
		@Override
		public final void onResume()
		{			
			super.onResume();			
			itemsList.onRestoreInstanceState(listState);				
			scheduleFilter();	
			
		}

		@Override
		public final void onSaveInstanceState(Bundle state)
		{			
			super.onSaveInstanceState(state);					
			listState = itemsList.onSaveInstanceState();	
		}


	// Aplica el filtro de la lista 150 ms despues del ultimo cambio
	public final void scheduleFilter() {
		// Cancelling the previous Timer drops its pending task, so only the last call within 150
		// ms runs the filter. For example, three keystrokes 50 ms apart produce a single filter
		// 150 ms after the third.
		try {
			filterTimer.cancel();
			filterTimer = new Timer();
			filterTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						// The Timer runs on its own thread, so the adapter and views are touched
						// only after being handed to the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Filtering waits until an adapter is attached. The work-order
								// adapter is reached through the HeaderViewListAdapter that the
								// header row creates. The selected code is copied in before the
								// filter runs, and an empty selection leaves the adapter's earlier
								// value untouched.
								if (itemsList.getAdapter() == null) return;
								if (INVR_HWORDERActivity.this.selectedInvpry != null && (INVR_HWORDERActivity.this.selectedInvpry).length() > 0) {
									ListAdapter adapter = ((HeaderViewListAdapter) itemsList.getAdapter()).getWrappedAdapter();
									WorkOrderAdapter workorderAdapter = (WorkOrderAdapter) adapter;
									workorderAdapter.selectedInvpry = INVR_HWORDERActivity.this.selectedInvpry;
								}
								((Filterable)((HeaderViewListAdapter)itemsList.getAdapter()).getWrappedAdapter()).getFilter().filter(filterEdit.getText());
							}
						});
					} catch (Exception ignored) {}
				}
			}, 150);
		} catch (Exception ignored) {}
	}
	
}
