/*
 * Shows and edits one warehouse order identified by the entity, sub-code, visit, project code and
 * order code passed in the launching intent. onCreate copies warehouse data from the linked work
 * order. It inserts the order row if none matches, or loads and displays the stored one, then
 * fills the truck, T and M spinners from the database and wires listeners that write each change
 * straight back to that row. The shared invp_hworder object carries the keys and current values
 * between every listener and the static save helpers, so its key fields must be filled before any
 * update runs. The item list is rebuilt by refreshList, debounced through dwTimer, which onPause
 * cancels and onResume reschedules.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;

import app.database.AuroraDbHelper;

import app.listeners.DelayedOrderUpdateTask;
import app.listeners.OrderRefreshTask;
import app.listeners.SelectPositionTask;
import app.listeners.SelectRowTask;

import app.ui.DworderTruckAdapter;
import app.ui.ItemSpinnerAdapter;
import app.ui.ModeSpinnerAdapter;
import app.ui.TextSpinnerAdapter;

import app.contacts.ContactQueries;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.sales.CheckRecord;
import app.sales.Descriptor;
import app.sales.DispatchOrderDao;
import app.sales.WarehouseOrder;
import app.sales.ParcelableDocument;
import app.sales.SalesRecord2;
import app.sales.TaskAudit;
import app.sales.TruckCheckStore;
import app.sales.TruckQueries;
import app.sales.WarehouseQuery;
import app.sales.WorkOrder;
import app.sales.WarehouseOrderQuery;
import app.sales.WorkOrderQuery;

public class INVP_DWORDER_TRUCKActivity extends Activity{

	/**
	 * Rows read by the check query in onCreate; their labels fill cmbDWORDER_TRUCK after a leading
	 * "Ninguno" entry, so spinner position p maps to index p-1 here.
	 */
	public ArrayList<Descriptor> items = null;
	/**
	 * Rows listed with type "M"; cmbDWORDER_TRUCK_M shows them after a leading "Ninguno" entry, so
	 * spinner position p maps to index p-1.
	 */
	public ArrayList<Descriptor> machines = null;
	/**
	 * Rows listed with type "T"; cmbDWORDER_TRUCK_T shows them after a leading "Escoger" entry, so
	 * spinner position p maps to index p-1.
	 */
	public ArrayList<Descriptor> trucks = null;
	public ListView lstView;
	public TextView lblnumitems;
	public TextView txtINVPRY_CODE;
	public TextView txtINVHWO_CODE;
	public TextView txtINVWHA_CODE;
	public TextView txtINVWHA_NAME;
	public TextView txtINVWAH_ZONE;
	public TextView txtINVWAH_LOCAT;
	public TextView txtINVHWO_DATCRT;
	public TextView txtFACSEQ_SEQUENCY;
	public TextView txtINVHWO_DATEBURN;
	public TextView txtINVHWO_DRIVER;
	public EditText txtINVHWO_OBSERV;

	public Spinner  cmbDWORDER_TRUCK;
	public Spinner  cmbDWORDER_TRUCK_T;
	public Spinner  cmbDWORDER_TRUCK_M;
	public Spinner  cmbINVHWO_TYPEORDER;
	public Spinner  cmbINVHWO_TYPEDOC;
	public Spinner  cmbINVHWO_DATEBURN;

	public Button btnDISM_TRUCK_T;
	public ImageButton btnINVHWO_DATEBURN;
	public Button btnPrint;
	/**
	 * Replaced on every scheduleRefresh call, because a cancelled java.util.Timer rejects new
	 * tasks; cancelled in onPause.
	 */
	public Timer dwTimer = new Timer();
	public static final int ZERO=0;
	
	/**
	 * List scroll state, saved on pause and on instance save and reapplied after each adapter
	 * rebuild so a refresh keeps the user's position.
	 */
	public Parcelable listState;
	/**
	 * Working copy of the order row; key fields come from the intent, and listeners change a field
	 * here before calling the matching update.
	 */
	public WarehouseOrder invp_hworder = new WarehouseOrder();
	/** Camioneta stored on the order; choosing another one clears the driver. */
	public String savedTruck = "";
	/**
	 * Stores typeOrder on the shared order, then updates the row only when countOrders finds it. A
	 * missing row, a false result or an exception shows an alert, but the in-memory value stays
	 * changed in every case. Database and helper are closed after the catch, so they are released
	 * whether the update succeeds or throws.
	 */
	public static void saveOrderType(INVP_DWORDER_TRUCKActivity invp_DWORDERActivity, String typeOrder ) {
		AuroraDbHelper openHelper=new AuroraDbHelper(invp_DWORDERActivity);
		SQLiteDatabase database = openHelper.getReadableDatabase();
		boolean OK =false;
		try{
			invp_DWORDERActivity.invp_hworder.orderType= typeOrder;  
			if ( WarehouseOrderQuery.countOrders(invp_DWORDERActivity.invp_hworder,database) >0 )	{

				OK = WarehouseOrderQuery.updateOrderType(invp_DWORDERActivity.invp_hworder,database);
				if (!OK)	{
					DeviceUtils.showAlert(invp_DWORDERActivity,WarehouseOrderQuery.lastError,"Error");
				}
			}
			else{
				DeviceUtils.showAlert(invp_DWORDERActivity,"no se encuentra la orden","Error");
			}

		}catch(Exception e)
		{
			DeviceUtils.showAlert(invp_DWORDERActivity,e.getMessage(),"Error");
		}
		database.close();
		openHelper.close();	
	}


	/**
	 * Same flow as saveOrderType for the document type: set the field, confirm the row with
	 * countOrders, then call updateDocumentType, alerting on a missing row, a false result or an
	 * exception.
	 */
	public static void saveDocType(INVP_DWORDER_TRUCKActivity invp_DWORDERActivity, String docType) {
		AuroraDbHelper openHelper=new AuroraDbHelper(invp_DWORDERActivity);
		SQLiteDatabase database = openHelper.getReadableDatabase();
		boolean OK =false;
		try
		{
			invp_DWORDERActivity.invp_hworder.documentType= docType;  
			int cuantos= WarehouseOrderQuery.countOrders(invp_DWORDERActivity.invp_hworder,database);
			if (cuantos>0)	{

				OK = WarehouseOrderQuery.updateDocumentType(invp_DWORDERActivity.invp_hworder,database);
				if (!OK)	{
					DeviceUtils.showAlert(invp_DWORDERActivity,WarehouseOrderQuery.lastError,"Error");
				}
			}
			else{
				DeviceUtils.showAlert(invp_DWORDERActivity,"no se encuentra la orden","Error");
			}

		}catch(Exception e)
		{
			DeviceUtils.showAlert(invp_DWORDERActivity,e.getMessage(),"Error");
		}
		database.close();
		openHelper.close();	

	}	
	/**
	 * Intercepts Back to ask for confirmation. Returning true consumes the key, so the activity
	 * finishes only from the yes button; other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			AlertDialog.Builder confirmarSalir=new AlertDialog.Builder(INVP_DWORDER_TRUCKActivity.this);
			confirmarSalir.setMessage(getString(R.string.wouldyouLiketoExitText));
			confirmarSalir.setTitle(getString(R.string.exitText));
			confirmarSalir.setIcon(android.R.drawable.ic_dialog_alert);
			// Without this, a second Back press or an outside touch would close the dialog with
			// neither choice made.
			confirmarSalir.setCancelable(false);
			confirmarSalir.setPositiveButton(getString(R.string.yesText),	new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog,int id) 
				{
					INVP_DWORDER_TRUCKActivity.this.finish();
				}
			});


			confirmarSalir.setNegativeButton(getString(R.string.noText),new NoOpClickListener());
			confirmarSalir.show();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Cancels dwTimer so no pending refresh reaches the views while paused; onResume creates a new
	 * timer through scheduleRefresh.
	 */
	public void onPause(){
		super.onPause();
		if (lstView!=null){
			listState= lstView.onSaveInstanceState();
		}
		dwTimer.cancel();
	}	
	/**
	 * Reapplies the listState field rather than a value read from the bundle, then schedules a
	 * fresh reload.
	 */
	public void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
		if (lstView!=null){
			lstView.onRestoreInstanceState(listState);
		}
		scheduleRefresh();
	}
	public void onResume(){
		super.onResume();
		if (lstView!=null){
			lstView.onRestoreInstanceState(listState);
		}
		scheduleRefresh();
	}
	public void onSaveInstanceState (Bundle savedInstanceState){
		super.onSaveInstanceState(savedInstanceState);
		if (lstView!=null){
			listState= lstView.onSaveInstanceState();
		}
	}
	/**
	 * Debounces list reloads: any pending refresh is cancelled, a new Timer is created, and
	 * refreshList runs once after 150 ms. Calls less than 150 ms apart collapse into one reload;
	 * exceptions are swallowed.
	 */
	public void scheduleRefresh() {
		try {
			dwTimer.cancel();
			dwTimer = new Timer();
			dwTimer.schedule(new TimerTask(){
				@Override
				public void run() {
					try {
						// The timer task runs on a background thread, and views may only be
						// touched on the UI thread.
						runOnUiThread(new Runnable(){
							public void run() {
								refreshList();
							}
						});
					} catch (Exception e) {}
				}}, 150 );
		}
		catch (Exception e) {}
	}
	/**
	 * Builds a new adapter from the order's six key fields on each call instead of updating the
	 * old one. It then restores listState so the scroll position survives and shows the row count;
	 * 3 rows give "Hay 3 item(s)". Failures are logged and shown as a toast.
	 */
	public void refreshList() {
		try {
			lstView.setAdapter(new DworderTruckAdapter(this,
					invp_hworder.entityCode, 
					invp_hworder.subCode,
					invp_hworder.visitCode,
					invp_hworder.pryCode,
					invp_hworder.orderCode,
					invp_hworder.sequence
					));
			if (listState!=null){
				lstView.onRestoreInstanceState(listState);
			}
			lblnumitems.setText(String.format(Locale.US,"Hay %d item(s)",lstView.getAdapter().getCount()));	
		} 
		catch (Exception e) {
			e.printStackTrace();
			DeviceUtils.showToast(INVP_DWORDER_TRUCKActivity.this,"Error: " + e.getMessage());
		}
	} 

	
	/**
	 * Setup runs in a fixed order: intent keys, view lookup, work-order data, insert or load of
	 * the order row, spinner adapters and preselection, the sequence check, the first list load,
	 * then listeners. The listeners are attached last, so none of them runs during the data
	 * loading above.
	 */
	public void onCreate(Bundle savedInstanceState)  
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invr_dworder_truck_layout);
		TaskAudit objContact = null;
		try {
			objContact = (TaskAudit)this.getIntent().getExtras().getParcelable( "com.syleza.SCHP_VTSK_AUD_DET"  );
		} catch (Exception e1) {
			ParcelableDocument objVisita = null;
			try {
				objVisita = (ParcelableDocument)this.getIntent().getExtras().getParcelable("com.syleza.aurorasfa.detalle");
			} catch (Exception e) {}
		}
		// Without extras the keys keep their WarehouseOrder defaults; a missing FACSEQ_SEQUENCY
		// gives -1, which is replaced only when a new row is inserted below.
		if(getIntent().getExtras()!=null)  {
			invp_hworder.entityCode = getIntent().getExtras().getString("GENENT_CODE","" );	
			invp_hworder.subCode = getIntent().getExtras().getString("GENSUB_CODE","" );
			invp_hworder.visitCode = getIntent().getExtras().getString("SCHVIS_CODE","" );
			invp_hworder.pryCode = getIntent().getExtras().getString("INVPRY_CODE","" );
			invp_hworder.orderCode = getIntent().getExtras().getString("INVHWO_CODE","" );
			invp_hworder.sequence  = getIntent().getExtras().getInt("FACSEQ_SEQUENCY",-1 );  
		}

		INVP_DWORDER_TRUCKActivity.this.lstView = (ListView)INVP_DWORDER_TRUCKActivity.this.findViewById(R.id.listaItems);
		INVP_DWORDER_TRUCKActivity.this.lblnumitems=(TextView)INVP_DWORDER_TRUCKActivity.this.findViewById(R.id.lblnumItems);
		INVP_DWORDER_TRUCKActivity.this.txtINVPRY_CODE=(TextView)INVP_DWORDER_TRUCKActivity.this.findViewById(R.id.txtINVPRY_CODE);
		INVP_DWORDER_TRUCKActivity.this.txtINVHWO_CODE=(TextView)INVP_DWORDER_TRUCKActivity.this.findViewById(R.id.txtINVHWO_CODE);
		INVP_DWORDER_TRUCKActivity.this.txtINVWHA_CODE=(TextView)INVP_DWORDER_TRUCKActivity.this.findViewById(R.id.txtINVWHA_CODE);
		INVP_DWORDER_TRUCKActivity.this.txtINVWHA_NAME=(TextView)INVP_DWORDER_TRUCKActivity.this.findViewById(R.id.txtINVWHA_NAME);
		INVP_DWORDER_TRUCKActivity.this.txtINVWAH_ZONE=(TextView)INVP_DWORDER_TRUCKActivity.this.findViewById(R.id.txtINVWAH_ZONE);
		INVP_DWORDER_TRUCKActivity.this.txtINVWAH_LOCAT=(TextView)INVP_DWORDER_TRUCKActivity.this.findViewById(R.id.txtINVWAH_LOCAT);
		INVP_DWORDER_TRUCKActivity.this.txtINVHWO_DATCRT=(TextView)INVP_DWORDER_TRUCKActivity.this.findViewById(R.id.txtINVHWO_DATCRT);
		INVP_DWORDER_TRUCKActivity.this.txtINVHWO_DATEBURN=(TextView)INVP_DWORDER_TRUCKActivity.this.findViewById(R.id.txtINVHWO_DATEBURN);
		INVP_DWORDER_TRUCKActivity.this.txtFACSEQ_SEQUENCY=(TextView)INVP_DWORDER_TRUCKActivity.this.findViewById(R.id.txtFACSEQ_SEQUENCY);

		INVP_DWORDER_TRUCKActivity.this.txtINVHWO_DRIVER=(TextView)INVP_DWORDER_TRUCKActivity.this.findViewById(R.id.txtINVHWO_DRIVER);
		INVP_DWORDER_TRUCKActivity.this.txtINVHWO_OBSERV=(EditText)INVP_DWORDER_TRUCKActivity.this.findViewById(R.id.txtINVHWO_OBSERV);

		INVP_DWORDER_TRUCKActivity.this.cmbDWORDER_TRUCK=(Spinner)INVP_DWORDER_TRUCKActivity.this.findViewById(R.id.cmbDISM_TRUCK);
		INVP_DWORDER_TRUCKActivity.this.cmbDWORDER_TRUCK_T=(Spinner)INVP_DWORDER_TRUCKActivity.this.findViewById(R.id.cmbDISM_TRUCK_T);
		INVP_DWORDER_TRUCKActivity.this.cmbDWORDER_TRUCK_M=(Spinner)INVP_DWORDER_TRUCKActivity.this.findViewById(R.id.cmbDISM_TRUCK_M);
		INVP_DWORDER_TRUCKActivity.this.cmbINVHWO_TYPEORDER=(Spinner)INVP_DWORDER_TRUCKActivity.this.findViewById(R.id.cmbINVHWO_TYPEORDER);
		INVP_DWORDER_TRUCKActivity.this.cmbINVHWO_TYPEDOC=(Spinner)INVP_DWORDER_TRUCKActivity.this.findViewById(R.id.cmbINVHWO_TYPEDOC);
		INVP_DWORDER_TRUCKActivity.this.cmbINVHWO_DATEBURN=(Spinner)INVP_DWORDER_TRUCKActivity.this.findViewById(R.id.cmbINVHWO_DATEBURN);
		INVP_DWORDER_TRUCKActivity.this.btnPrint=(Button)INVP_DWORDER_TRUCKActivity.this.findViewById(R.id.btnPrint);
		INVP_DWORDER_TRUCKActivity.this.btnDISM_TRUCK_T=(Button)INVP_DWORDER_TRUCKActivity.this.findViewById(R.id.btnDISM_TRUCK_T);
		INVP_DWORDER_TRUCKActivity.this.btnINVHWO_DATEBURN=(ImageButton)INVP_DWORDER_TRUCKActivity.this.findViewById(R.id.btnINVHWO_DATEBURN);
		INVP_DWORDER_TRUCKActivity.this.txtINVHWO_CODE.setText(invp_hworder.orderCode);
		INVP_DWORDER_TRUCKActivity.this.txtINVPRY_CODE.setText(invp_hworder.pryCode);
		// Set before the lookup so a newly inserted row is built with this state and the
		// start-of-day date.
		invp_hworder.state="A";
		invp_hworder.orderDate = DeviceUtils.getDateStartOfDay();
		INVP_DWORDER_TRUCKActivity.this.txtINVHWO_DATCRT.setText(invp_hworder.orderDate);
		try	{	
			// Each label list starts with a placeholder at index 0, so spinner position 0 means no
			// choice and real entries are shifted by one.
			ArrayList<String> trucksLabels = new  ArrayList<String>();
			 trucksLabels.add(0,  "Escoger");  
			 ArrayList<String> itemsLabels  = new  ArrayList<String>();
		     itemsLabels .add(0,  "Ninguno");  
		     ArrayList<String> machinesLabels = new  ArrayList<String>() ;
		     machinesLabels .add(0,  "Ninguno");  
		     AuroraDbHelper openHelper = new AuroraDbHelper(this);
			 SQLiteDatabase database = openHelper.getReadableDatabase();
			// Index of the stored truck code in items and of the machine code in machines; -1
			// means not found, and nothing is preselected.
			int item=-1;
			int item1=-1;
			try 
			{ 
				invp_hworder.deviceCode = DeviceUtils.getAndroidId(this);
				// The work order supplies the warehouse code, zone, location, request and activity
				// codes copied onto this order.
				WorkOrder wordOrder = WorkOrderQuery.loadWorkOrder( 
						invp_hworder.entityCode,
						invp_hworder.pryCode,
						invp_hworder.orderCode,
						database) ; 
				invp_hworder.warehouseCode = wordOrder.warehouseCode;
				invp_hworder.warehouseZone = wordOrder.zone;
				invp_hworder.warehouseLocation=wordOrder.location;
				invp_hworder.requestCode = wordOrder.requestCode;
				invp_hworder.activityCode = wordOrder.activityCode;
				
				INVP_DWORDER_TRUCKActivity.this.txtINVWHA_CODE.setText(invp_hworder.warehouseCode );
				INVP_DWORDER_TRUCKActivity.this.txtINVWHA_NAME.setText(
					WarehouseQuery.getWarehouseName(database, wordOrder.warehouseCode));
				INVP_DWORDER_TRUCKActivity.this.txtINVWAH_ZONE.setText(  invp_hworder.warehouseZone  );
				INVP_DWORDER_TRUCKActivity.this.txtINVWAH_LOCAT.setText(  invp_hworder.warehouseLocation  );
				// Zero matches means a new row is inserted; otherwise the stored row is loaded
				// into invp_hworder and its values are shown.
				int existe = WarehouseOrderQuery.countOrders(invp_hworder,database);				
				if (existe ==0)
				{
					invp_hworder.sequence = ContactQueries.getNextSequence(
											invp_hworder.entityCode,
											invp_hworder.subCode,
											invp_hworder.visitCode,
											"OR", 
											database); 
					int maxSequence = WarehouseOrderQuery.maxSequence(
							invp_hworder.entityCode,
							invp_hworder.subCode, 
							database);
					// The sequence becomes the larger of the visit's next sequence and one above
					// the highest stored order sequence. If getNextSequence gives 5 and
					// maxSequence gives 7, the result is 8; if getNextSequence gives 9, it stays
					// 9.
					if ( (maxSequence+1) >invp_hworder.sequence ){
						invp_hworder.sequence = maxSequence+1;
					}
					invp_hworder.state="A";
					boolean OK=false;
				    // An insert failure is kept in lastError and shown as an alert, but setup
				    // continues with the in-memory order.
				    String xSql = WarehouseOrderQuery.buildInsert(invp_hworder);		
					try{
						database.execSQL(xSql);
						OK=true;
					}catch(Exception ex)
					{
						ex.printStackTrace();
						WarehouseOrderQuery.lastError=ex.getMessage();
						OK=false;
					}
					if (!OK) {
						DeviceUtils.showAlert(INVP_DWORDER_TRUCKActivity.this,WarehouseOrderQuery.lastError,"Error");
					}
					
				}
				else{ // si ya existe la orden load order
					
					WarehouseOrderQuery.loadOrder(invp_hworder, database);
					// Remembers the truck read from the row, so the truck listener can tell a real
					// change from the restored choice.
					savedTruck = DeviceUtils.toStringSafe(invp_hworder.distruCode);
					 
					if (invp_hworder.observation!=null)
					{
						INVP_DWORDER_TRUCKActivity.this.txtINVHWO_OBSERV.setText(invp_hworder.observation);
					}
					if (invp_hworder.driver!=null)
					{
						INVP_DWORDER_TRUCKActivity.this.txtINVHWO_DRIVER.setText(invp_hworder.driver);
					}
					// Shown only when non-empty; the substring keeps the first ten characters, the
					// yyyy-MM-dd part in the format the date dialog writes.
					if (invp_hworder.burnDate!=null 
					&& invp_hworder.burnDate.length()>0)
					{
						INVP_DWORDER_TRUCKActivity.this.txtINVHWO_DATEBURN.setVisibility(View.VISIBLE);
						INVP_DWORDER_TRUCKActivity.this.txtINVHWO_DATEBURN.setText(
								invp_hworder.burnDate.substring(0, 10));
					}
				}
				
				 TextSpinnerAdapter ttspinner_adapter = new TextSpinnerAdapter(this);
				 INVP_DWORDER_TRUCKActivity.this.cmbINVHWO_TYPEORDER.setAdapter(ttspinner_adapter);
				 // A stored "S" selects position 1 and any other non-empty type selects 0; an
				 // empty type leaves the adapter's default.
				 if	( invp_hworder.orderType !=null && invp_hworder.orderType.length()>0)
					 {
						 INVP_DWORDER_TRUCKActivity.this.cmbINVHWO_TYPEORDER.setSelection(0);
						 if (invp_hworder.orderType.equals("S"))
							{
							 INVP_DWORDER_TRUCKActivity.this.cmbINVHWO_TYPEORDER.setSelection(1);
							}
					 }
				 ModeSpinnerAdapter spinner_adapter2 = new ModeSpinnerAdapter(this); 
				 INVP_DWORDER_TRUCKActivity.this.cmbINVHWO_TYPEDOC.setAdapter(spinner_adapter2);
				 // A stored "D" selects position 1 and any other non-empty document type selects
				 // position 0.
				 if	( invp_hworder.documentType !=null && invp_hworder.documentType.length()>0)
				 {
					 INVP_DWORDER_TRUCKActivity.this.cmbINVHWO_TYPEDOC.setSelection(0);
					 if (invp_hworder.documentType.equals("D"))
						{
						 INVP_DWORDER_TRUCKActivity.this.cmbINVHWO_TYPEDOC.setSelection(1);
						}
				 }
				 ItemSpinnerAdapter spinner_adapter3 = new ItemSpinnerAdapter(this);
				 INVP_DWORDER_TRUCKActivity.this.cmbINVHWO_DATEBURN.setAdapter(spinner_adapter3);
				 // Position 1 marks a stored burn date; otherwise the spinner stays at its
				 // default, which the listener treats as no date.
				 if	( invp_hworder.burnDate !=null && invp_hworder.burnDate.length()>0)
				 {
					 INVP_DWORDER_TRUCKActivity.this.cmbINVHWO_DATEBURN.setSelection(1);
				 }
				 INVP_DWORDER_TRUCKActivity.this.txtFACSEQ_SEQUENCY.setText(
					String.format(Locale.US, "%d", invp_hworder.sequence));
				
				// Only column 0 of each result row becomes a label; the read of column 1 is
				// discarded.
				String xSql = TruckQueries.buildCheckQuery(invp_hworder.entityCode);
				ArrayList<Descriptor> camionetas= new ArrayList<Descriptor>();
				
				try 
				{
					Cursor cursor = null;
					cursor = database.rawQuery(xSql,null);
				
					while (cursor.moveToNext()) 
					{
						Descriptor uom = new Descriptor();	
						uom.label  		 = cursor.getString(0);
						cursor.getString(1);
                        camionetas.add(uom);
					}
					cursor.close();
				} 
				catch (Exception ex) 
				{
					ex.printStackTrace();
					ex.getMessage();
				}
				items=camionetas;
				
				ArrayList<Descriptor> trucks$ = TruckQueries.listTrucks(
						database,invp_hworder.entityCode,"T");
				trucks = trucks$;
				
				ArrayList<Descriptor> machines$ = TruckQueries.listTrucks(
						database,invp_hworder.entityCode,"M");
				machines =machines$;
				

				// Closed here and also in the catch, so the connection is released on both paths.
				database.close();
				openHelper.close();
			}catch(Exception e){
				e.printStackTrace();
				DeviceUtils.showToast(INVP_DWORDER_TRUCKActivity.this,"Error: "  + e.getMessage());
				database.close();
				openHelper.close();
			} 
			ArrayAdapter myadapter=null;
			// The truck spinner is filled only when the check query returned rows; otherwise it is
			// hidden.
			if (items!=null && items.size()>ZERO )
			{
				for(int jj=0;jj<items.size();jj++)
					{
					itemsLabels.add(items.get(jj).label) ;
					 }
				 myadapter=new  ArrayAdapter(this,R.layout.cat_row,R.id.lblCatGen,itemsLabels);
				 INVP_DWORDER_TRUCKActivity.this.cmbDWORDER_TRUCK.setAdapter(myadapter);	
				 
				 // Linear search for the stored truck code among the labels; setting i to
				 // items.size() stops the loop at the first match.
				 if (invp_hworder!=null){
						if (invp_hworder.distruCode!=null &&invp_hworder.distruCode.length()>0) {
							for (int i=0;i<items.size();i++){
								if (items.get(i).label!=null && items.get(i).label.equals(invp_hworder.distruCode)){
									item=i;
									i=items.size();
								}
							}
						}
					}
				 if (item>=0){
					  // item+1 converts the list index to a spinner position past the placeholder;
					  // post queues the selection on the UI thread to run after the current setup
					  // pass.
					  INVP_DWORDER_TRUCKActivity.this.cmbDWORDER_TRUCK.post(new SelectPositionTask(this, item+1));
				 }
			}
			else{
				INVP_DWORDER_TRUCKActivity.this.cmbDWORDER_TRUCK.setVisibility(View.GONE);
			}

			
				
				// The T spinner gets no preselection; its choice is only used when the add button
				// is pressed.
				if (trucks!=null && trucks .size()>ZERO ){  
					
					for(int j=0;j<trucks.size();j++){
						trucksLabels.add(trucks.get(j).label) ;   
					}
					myadapter=new  ArrayAdapter(this,R.layout.cat_row,R.id.lblCatGen,trucksLabels);
					INVP_DWORDER_TRUCKActivity.this.cmbDWORDER_TRUCK_T.setAdapter(myadapter);	 
				}
				else{
					INVP_DWORDER_TRUCKActivity.this.cmbDWORDER_TRUCK_T.setVisibility(View.GONE);
				}
				
				if (machines!=null && machines .size()>ZERO ){  
					
					for(int j=0;j<machines.size();j++){
						machinesLabels.add(machines.get(j).label) ;   
					}
					myadapter=new  ArrayAdapter(this,R.layout.cat_row,R.id.lblCatGen,machinesLabels);
					INVP_DWORDER_TRUCKActivity.this.cmbDWORDER_TRUCK_M.setAdapter(myadapter);	
					// Same first-match search as for trucks, against the stored machine code.
					if (invp_hworder!=null){
						if (invp_hworder.distruCodeM!=null &&invp_hworder.distruCodeM.length()>0) {
							for (int i=0;i<machines.size();i++){
								if (machines.get(i).label!=null && machines.get(i).label.equals(invp_hworder.distruCodeM)){
									item1=i;
									i=machines.size();
								}
							}
						}
					}
					 if (item1>=0){
						  // item1+1 skips the placeholder, as with the truck spinner.
						  INVP_DWORDER_TRUCKActivity.this.cmbDWORDER_TRUCK_M.post(new SelectRowTask(this, item1+1));
					 }
				}
				else{
					INVP_DWORDER_TRUCKActivity.this.cmbDWORDER_TRUCK_M.setVisibility(View.GONE);
				}
			  
			
		}catch(Exception e){
			e.printStackTrace();
		}
		 
		// Without a positive sequence, setup stops here, before the list is loaded and before any
		// listener is attached, so the screen shows data but cannot save changes.
		if (invp_hworder.sequence<=0) 
		{
			DeviceUtils.showToast(INVP_DWORDER_TRUCKActivity.this,"Transaccional sin Secuencial definido, no podra continuar, comuniquese con el administrador del sistema");
			return;
		} 
		refreshList();
		
		lstView.requestFocus();
		// Captured after the first fill so the restore in onResume applies this starting position.
		listState = lstView.onSaveInstanceState();		
		// Overwrites the count written by refreshList; onResume always follows onCreate and its
		// scheduled refresh replaces this text with the count.
		lblnumitems.setText(getString(R.string.loadingText));
		// Each keystroke restarts a 150 ms delay on this watcher's own Timer, so only the text
		// present when typing pauses is handed to OrderRefreshTask.
		txtINVHWO_DRIVER.addTextChangedListener(new TextWatcher(){
			private Timer fieldTimer;
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				try {
					if (fieldTimer != null) fieldTimer.cancel();
					fieldTimer = new Timer();
					fieldTimer.schedule(new OrderRefreshTask(INVP_DWORDER_TRUCKActivity.this, s.toString()), 150 );
				}
				catch (Exception e) {}			
			}});
		// Same 150 ms debounce as the driver field, handing the last observation text to
		// DelayedOrderUpdateTask.
		txtINVHWO_OBSERV.addTextChangedListener(new TextWatcher(){
			private Timer fieldTimer;
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				try {
					if (fieldTimer != null) fieldTimer.cancel();
					fieldTimer = new Timer();
					fieldTimer.schedule(new DelayedOrderUpdateTask(INVP_DWORDER_TRUCKActivity.this, s.toString()), 150 );
				}
				catch (Exception e) {}			
			}});
		  
		// Adds the selected T entry to the order: a SalesRecord2 is built from the order keys with
		// the chosen label as warehouseCode, and it is inserted only when countOrders finds no
		// match; otherwise a toast reports the code as already added. A successful insert then
		// updates the current truck's check record and reloads the list.
		btnDISM_TRUCK_T.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				try 
				{
				// A count of 1 or less means only the placeholder exists; a position of 0 or -1
				// means the placeholder or no selection.
				if( INVP_DWORDER_TRUCKActivity.this.cmbDWORDER_TRUCK_T.getCount()<=1 || 
						 INVP_DWORDER_TRUCKActivity.this.cmbDWORDER_TRUCK_T.getSelectedItemPosition()<=0)	
				{
					DeviceUtils.showToast(INVP_DWORDER_TRUCKActivity.this,"Debes escojer un item");
					return;
				}
				String option = INVP_DWORDER_TRUCKActivity.this.cmbDWORDER_TRUCK_T.getSelectedItem().toString();
				
				SalesRecord2 ordenVenta = new SalesRecord2();
				AuroraDbHelper openHelper=new AuroraDbHelper(INVP_DWORDER_TRUCKActivity.this);
				SQLiteDatabase database = openHelper.getReadableDatabase();
				try{
					ordenVenta.genentCode=invp_hworder.entityCode;
					ordenVenta.gensubCode=invp_hworder.subCode;
					ordenVenta.schvisCode=invp_hworder.visitCode;
					ordenVenta.sequenceNo=invp_hworder.sequence;
					ordenVenta.schconCode=invp_hworder.pryCode;
					ordenVenta.itemCode=invp_hworder.orderCode;
					ordenVenta.warehouseCode=option;
					ordenVenta.saleType="A";
					// saleState receives the current ISO date-time rather than a state code.
					ordenVenta.saleState=DeviceUtils.getIsoDateTime();
					
					int cuantos=DispatchOrderDao.countOrders(ordenVenta,database);
					if (cuantos== 0)
					{
						boolean	OK=false;
					    String xSql = DispatchOrderDao.buildInsertSql(ordenVenta);		
						try{database.execSQL(xSql); OK=true;}
						catch(Exception ex)
						{
							ex.printStackTrace();
							DispatchOrderDao.errorLog=ex.getMessage();
							OK=false;
						}
						
						if	(OK){
							CheckRecord check = new CheckRecord();
							check.genentCode = invp_hworder.entityCode;
							check.gensubCode = invp_hworder.subCode;
							check.distributorCode = invp_hworder.distruCode;
							check.visitCode = invp_hworder.visitCode;
							check.date = DeviceUtils.getDateStartOfDay();
							check.value = 0;
							check.state  = "A";
							cuantos =TruckCheckStore.countChecks(check,database);
							// The update runs only when exactly one matching check exists; zero or
							// several leave checks untouched, yet the list still refreshes.
							if ( cuantos== 1)	
							{
								OK = TruckCheckStore.updateCheck(check,database);
								if (!OK)	{
									DeviceUtils.showAlert(INVP_DWORDER_TRUCKActivity.this,"Error al actualizar","Error");
								}
								else {
									DeviceUtils.showToast(INVP_DWORDER_TRUCKActivity.this,"agregado con exito");
								}
							}
							// Reloads the list so the newly inserted row appears.
							scheduleRefresh();
						}
						else{
							DeviceUtils.showAlert(INVP_DWORDER_TRUCKActivity.this,DispatchOrderDao.errorLog,"Error");
							
						}
					}
					else
					{
						DeviceUtils.showToast(INVP_DWORDER_TRUCKActivity.this,"Ya esta agregado el codigo " + option );
					}

				
					
				}catch(Exception e)
				{
					DeviceUtils.showAlert(INVP_DWORDER_TRUCKActivity.this,e.getMessage(),"Error");
				}
				database.close();
				openHelper.close();	
				} 
				catch (Exception e) 
					{
						DeviceUtils.showAlert(INVP_DWORDER_TRUCKActivity.this,e.getMessage(),"Error");
					}
				
			}});
		btnPrint.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				try{
					Intent intent = new Intent(INVP_DWORDER_TRUCKActivity.this,INVP_HORDERHoneywellPrintActivity.class);
					// Sends the in-memory order, so it includes values changed on this screen.
					intent.putExtra("invp_hworder",invp_hworder);
					startActivity(intent);
				}catch(Exception e)
				{
					DeviceUtils.showAlert(INVP_DWORDER_TRUCKActivity.this,e.getMessage(),"Error");
				}
			}});

		// Position 0 clears the burn date, hides the date field and picker button, and saves the
		// empty value; position 1 only reveals them, and nothing is saved until a date is picked.
		// Spinner also reports its initial selection, so with no stored date, opening the screen
		// saves an empty burn date.
		cmbINVHWO_DATEBURN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			public void onItemSelected(AdapterView<?> parent,android.view.View v, int position, long id) 
			{
				
				if (position==0)
				{
					AuroraDbHelper openHelper=new AuroraDbHelper(INVP_DWORDER_TRUCKActivity.this);
					SQLiteDatabase database = openHelper.getReadableDatabase();
					boolean OK =false;
					try{
						INVP_DWORDER_TRUCKActivity.this.txtINVHWO_DATEBURN.setText("");
						INVP_DWORDER_TRUCKActivity.this.txtINVHWO_DATEBURN.setVisibility(View.INVISIBLE);
						INVP_DWORDER_TRUCKActivity.this.btnINVHWO_DATEBURN.setVisibility(View.INVISIBLE);
						invp_hworder.burnDate=""; 
						int cuantos= WarehouseOrderQuery.countOrders(invp_hworder,database);
  						if (cuantos>0)
						{
  							
							OK = WarehouseOrderQuery.updateBurnDate(invp_hworder,database);
							if (OK)	{
								DeviceUtils.showToast(INVP_DWORDER_TRUCKActivity.this,"Actualizado con exito");
								
							}
							else{
								DeviceUtils.showAlert(INVP_DWORDER_TRUCKActivity.this,WarehouseOrderQuery.lastError,"Error");
							}
						}
						else{
							DeviceUtils.showAlert(INVP_DWORDER_TRUCKActivity.this,"no se encuentra la orden","Error");
						}
					}catch(Exception e)
					{
						DeviceUtils.showAlert(INVP_DWORDER_TRUCKActivity.this,e.getMessage(),"Error");
					}
					database.close();
					openHelper.close();		
				}
				else if (position==1)
				{
					INVP_DWORDER_TRUCKActivity.this.txtINVHWO_DATEBURN.setVisibility(View.VISIBLE);
					INVP_DWORDER_TRUCKActivity.this.btnINVHWO_DATEBURN.setVisibility(View.VISIBLE);
					   
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Opens a date-picker dialog whose set button saves the chosen day as the burn date.
		btnINVHWO_DATEBURN.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				
				final View dialogView = View.inflate(
						INVP_DWORDER_TRUCKActivity.this, R.layout.date_picker, null);
				final AlertDialog alertDialog = new AlertDialog.Builder(
						INVP_DWORDER_TRUCKActivity.this).create();
				dialogView.findViewById(R.id.date_time_set).setOnClickListener
						(new View.OnClickListener() {
							public void onClick(View v) {
								
								try {
									final DatePicker datePicker = (DatePicker)
									dialogView.findViewById(R.id.date_picker);
									int year = datePicker.getYear();
									int month = datePicker.getMonth();
									int day = datePicker.getDayOfMonth();
									// DatePicker gives the full year and a zero-based month,
									// matching this constructor, which wants the year minus 1900;
									// the time part is midnight.
									Date xDate = new Date(year-1900,month,day); 
									String fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(xDate);
									INVP_DWORDER_TRUCKActivity.this.txtINVHWO_DATEBURN.setText(fecha.substring(0, 10));
									AuroraDbHelper openHelper=new AuroraDbHelper(INVP_DWORDER_TRUCKActivity.this);
									SQLiteDatabase database = openHelper.getReadableDatabase();
									boolean OK =false;
									try{
										// The text field keeps the space form's first ten
										// characters, while the stored value replaces the space
										// with 'T' in the yyyy-MM-ddTHH:mm:ss pattern.
										fecha = fecha.replace(' ', 'T');
										invp_hworder.burnDate=fecha; 
										int cuantos= WarehouseOrderQuery.countOrders(invp_hworder,database);
 										if (cuantos>0)
										{
											 
											OK = WarehouseOrderQuery.updateBurnDate(invp_hworder,database);
											if (OK)	{
												DeviceUtils.showToast(INVP_DWORDER_TRUCKActivity.this,"Actualizado con exito");
												
											}
											else{
												DeviceUtils.showAlert(INVP_DWORDER_TRUCKActivity.this,WarehouseOrderQuery.lastError,"Error");
											}
										}
										else{
											DeviceUtils.showAlert(INVP_DWORDER_TRUCKActivity.this,
													"no se encuentra la orden","Error");
										}
									}catch(Exception e)
									{
										DeviceUtils.showAlert(INVP_DWORDER_TRUCKActivity.this,e.getMessage(),"Error");
									}
									database.close();
									openHelper.close();	
									// Reached only if nothing above throws outside the inner
									// catch; such an exception is swallowed and leaves the dialog
									// open.
									alertDialog.dismiss();
								} catch (Exception e) {
								}
							}
						});
				alertDialog.setView(dialogView);
				alertDialog.show();
							}});
		
		// Maps the position to distruCode, clearing it for the placeholder or an out-of-range
		// position, then saves only a real selection. Choosing the placeholder clears the code in
		// memory but returns before any write. A truck different from savedTruck clears the driver
		// field, and clearing it fires the driver watcher with empty text.
		cmbDWORDER_TRUCK.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			public void onItemSelected(AdapterView<?> parent,android.view.View v, int position, long id) {
				
				try 
				{
				if (items!=null && items.size()>0)
				{
					// Position p maps to items[p-1], so anything above items.size() has no
					// matching entry.
					if (position==0 || position>items.size())
					{
						invp_hworder.distruCode="";
						
					}
					else
					{
						invp_hworder.distruCode = INVP_DWORDER_TRUCKActivity.this.cmbDWORDER_TRUCK.getSelectedItem().toString();
					}
				}
				}	catch(Exception e)
				{
					e.printStackTrace();
					invp_hworder.distruCode="";
					DeviceUtils.showAlert(INVP_DWORDER_TRUCKActivity.this,"Fuera de rango caminies","Error");
				}
				
				try{
					if(  INVP_DWORDER_TRUCKActivity.this.cmbDWORDER_TRUCK.getCount()<=1
							|| INVP_DWORDER_TRUCKActivity.this.cmbDWORDER_TRUCK.getSelectedItemPosition()<=0)	
					{
						DeviceUtils.showToast(INVP_DWORDER_TRUCKActivity.this,"Debes escojer un item");
						return;
					}
					
					AuroraDbHelper openHelper=new AuroraDbHelper(INVP_DWORDER_TRUCKActivity.this);
					SQLiteDatabase database = openHelper.getReadableDatabase();
					boolean OK =false;
					try{
  						int cuantos= WarehouseOrderQuery.countOrders(invp_hworder,database);
 						if (cuantos>0)
						{
							TruckQueries.findTruck( database,  invp_hworder.entityCode,invp_hworder.distruCode);
							// Restoring the stored truck at startup matches savedTruck, so the
							// loaded driver is kept.
							if (!invp_hworder.distruCode.equals(savedTruck)) {
								INVP_DWORDER_TRUCKActivity.this.txtINVHWO_DRIVER.setText(null);
								savedTruck = invp_hworder.distruCode;
							}
							OK = WarehouseOrderQuery.updateDistruCode(invp_hworder,database);
							if (OK)	{
								DeviceUtils.showToast(INVP_DWORDER_TRUCKActivity.this,"Actualizado con exito");
								
							}
							else{
								DeviceUtils.showAlert(INVP_DWORDER_TRUCKActivity.this,WarehouseOrderQuery.lastError,"Error");
							}
						}
						else{
							DeviceUtils.showAlert(INVP_DWORDER_TRUCKActivity.this,"no se encuentra la orden","Error");
						}
					}catch(Exception e)
					{
						DeviceUtils.showAlert(INVP_DWORDER_TRUCKActivity.this,e.getMessage(),"Error");
					}
					database.close();
					openHelper.close();		
				} 
				catch (Exception e) 
					{
						DeviceUtils.showAlert(INVP_DWORDER_TRUCKActivity.this,e.getMessage(),"Error");
					}
				
			}

			public void onNothingSelected(AdapterView<?> parent) {
				invp_hworder.distruCode="";
				
			}
		});		
		// Same flow as the truck listener for distruCodeM, without the driver reset.
		cmbDWORDER_TRUCK_M.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			public void onItemSelected(AdapterView<?> parent,android.view.View v, int position, long id) {
				
				try 
				{
				if (machines!=null && machines.size()>0)
				{
					if (position==0 || position>machines.size())
					{
						invp_hworder.distruCodeM="";
						
					}
					else
					{
						invp_hworder.distruCodeM = INVP_DWORDER_TRUCKActivity.this.cmbDWORDER_TRUCK_M.getSelectedItem().toString();
					}
				}
				}	catch(Exception e)
				{
					e.printStackTrace();
					invp_hworder.distruCodeM="";
					DeviceUtils.showAlert(INVP_DWORDER_TRUCKActivity.this,"Fuera de rango maquinas","Error");
				}
				try{
					if(  INVP_DWORDER_TRUCKActivity.this.cmbDWORDER_TRUCK_M.getCount()<=1
							|| INVP_DWORDER_TRUCKActivity.this.cmbDWORDER_TRUCK_M.getSelectedItemPosition()<=0)	
					{
						DeviceUtils.showToast(INVP_DWORDER_TRUCKActivity.this,"Debes escojer un item");
						return;
					}
					AuroraDbHelper openHelper=new AuroraDbHelper(INVP_DWORDER_TRUCKActivity.this);
					SQLiteDatabase database = openHelper.getReadableDatabase();
					boolean OK =false;
					try{
  						int cuantos= WarehouseOrderQuery.countOrders(invp_hworder,database);
 						if (cuantos>0)
						{
							OK = WarehouseOrderQuery.updateDistruCodeM(invp_hworder,database);
							if (OK)	{
								DeviceUtils.showToast(INVP_DWORDER_TRUCKActivity.this,"Actualizado con exito");
								
							}
							else{
								DeviceUtils.showAlert(INVP_DWORDER_TRUCKActivity.this,WarehouseOrderQuery.lastError,"Error");
							}
						}
						else{
							DeviceUtils.showAlert(INVP_DWORDER_TRUCKActivity.this,"no se encuentra la orden","Error");
						}
					}catch(Exception e)
					{
						DeviceUtils.showAlert(INVP_DWORDER_TRUCKActivity.this,e.getMessage(),"Error");
					}
					database.close();
					openHelper.close();		
				} 
				catch (Exception e) 
					{
						DeviceUtils.showAlert(INVP_DWORDER_TRUCKActivity.this,e.getMessage(),"Error");
					}
				
			}

			public void onNothingSelected(AdapterView<?> parent) {
				invp_hworder.distruCodeM="";
				
			}
		});		
		// Position 0 saves "N", any other position "S", and no selection also saves "N". Spinner
		// also reports its initial selection, so opening the screen writes the shown type back to
		// the row.
		cmbINVHWO_TYPEORDER.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> parent,android.view.View v, int position, long id) {
				
				try 
				{
					if (position==0)
					{
						saveOrderType(INVP_DWORDER_TRUCKActivity.this, "N");
					}
					else
					{
						saveOrderType(INVP_DWORDER_TRUCKActivity.this, "S");
					}
				}	catch(Exception e)
				{
					e.printStackTrace();
					saveOrderType(INVP_DWORDER_TRUCKActivity.this, "N");
					DeviceUtils.showAlert(INVP_DWORDER_TRUCKActivity.this,"Fuera de rango maquinas","Error");
				}
			 
			}

			public void onNothingSelected(AdapterView<?> parent) {
				saveOrderType(INVP_DWORDER_TRUCKActivity.this, "N");
				
			}
		});		
		// Position 0 saves "C", any other position "D", and no selection also saves "C"; like the
		// order type, the initial selection is written back when the screen opens.
		cmbINVHWO_TYPEDOC.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> parent,android.view.View v, int position, long id) {
				
				try 
				{
					if (position==0)
					{
						saveDocType(INVP_DWORDER_TRUCKActivity.this, "C");
					}
					else
					{
						saveDocType(INVP_DWORDER_TRUCKActivity.this, "D");
					}
				}	catch(Exception e)
				{
					e.printStackTrace();
					saveDocType(INVP_DWORDER_TRUCKActivity.this, "C");
					DeviceUtils.showAlert(INVP_DWORDER_TRUCKActivity.this,"Fuera de rango maquinas","Error");
				}
			 
			}

			public void onNothingSelected(AdapterView<?> parent) {
				saveDocType(INVP_DWORDER_TRUCKActivity.this, "C");
				
			}
		});	
		

	}

}
