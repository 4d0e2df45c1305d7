/*
 * Shows one customer contact as a sectioned list, or starts a visit at once when the launching
 * intent carries the AutoClick flag. Starting a visit runs checkGpsAndStart, which may first offer
 * to turn on GPS, then saveVisitHead. saveVisitHead calls buildAuditHead, checks the keys with
 * hasMissingKeys, stores the record through TaskHeadDao and hands it to the task screen, which
 * ends this activity. The cell-tower fields are static, so every instance shares them;
 * readCellLocation fills them and buildAuditHead copies them into the record. Both the options
 * menu and the context menu send their items to handleMenuItem.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import app.database.AuroraDbHelper;
import app.core.DeviceUtils;
import app.core.NegativeButtonListener;
import app.helpers.TrackingHelper;
import app.listeners.ConfirmDialogListener2;
import app.listeners.DialogClickHandler2;
import permissions.PermissionChecker;
import app.queries.SqlQueryHelper;
import app.sales.InventoryItem2;
import app.sales.ContactInfo;
import app.sales.ContactData;
import app.sales.TaskHeadDao;
import app.sales.TransactionRecord;
import app.ui.ClientDetailAdapter;
import app.ui.ContactAdapter;
import app.ui.PaymentContactAdapter;
import app.ui.SectionAdapter;

import com.syleza.aurorasfa.R;

public class SCHM_CONTACT_INFOActivity extends Activity 
{

	/**
	 * Loaded in onCreate and null before that; the map items, buildAuditHead and openTaskActivity
	 * read its coordinates and name.
	 */
	public ContactInfo contact = null;
	public ContactData detail = null; 
	/**
	 * Comes from TrackingHelper.loadCurrentEntry; its schvisCode becomes the record's typeCode,
	 * and its coordinates are the route start on the in-app map.
	 */
	public InventoryItem2 agent = null; 

	/**
	 * These three codes identify the customer; onCreate reads them from the extras and they stay
	 * null when the intent has no extras.
	 */
	public String entityCode;
	public String subCode;
	public String contactCode;
	
	// Datos para registro de inicio de visita
	public int taskType;  //SCHTAH_TYPE
	/**
	 * manCode is stored in the record as scheduleCode and linCode as debtFilter.
	 */
	public String manCode;
	public String linCode;
	/**
	 * buildAuditHead replaces this object on every visit attempt; openTaskActivity passes it on
	 * under the extra name com.syleza.aurorasfa.SCHP_TASK_AUD_HEAD.
	 */
	public TransactionRecord auditHead; 
	
	/**
	 * Static, so the last reading outlives this activity; all four are set to 0 when a reading
	 * fails.
	 */
	public static int networkMcc;
	public static int networkMnc;
	public static int cellLac;
	public static int cellId;


	/**
	 * Returns true when the id is one of the six handled here, and false otherwise so the caller
	 * can defer to the superclass. Each map item first checks the customer's coordinates.
	 */
	public final boolean handleMenuItem(int id) {
		if (id == R.id.iniciar_Visita) {
			checkGpsAndStart();
			return true;
		}
		if (id == R.id.extendedInfo) {
			TrackingHelper.openContactInfo(this, entityCode, subCode, contactCode);
			return true;
		}
		if (id == R.id.ver_Mapa) {
			// A value of exactly 0 on either axis counts as having no coordinates, so a customer
			// on the equator or the prime meridian is also refused.
			if (contact.latitude == 0 || contact.longitude == 0) {
				DeviceUtils.showAlert(this, "No hay coordenadas geograficas asociadas a la ubicacion de este cliente.\nNo se puede mostrar el mapa.", "Informacion");
			} else {
				TrackingHelper.openFleetActivity(this, contact.longitude, contact.latitude, TextUtils.htmlEncode(contact.name), "");
			}
			return true;
		}
		if (id == R.id.ver_googleActivity) {
			if (contact.latitude == 0 || contact.longitude == 0) {
				DeviceUtils.showAlert(this, "No hay coordenadas geograficas asociadas a la ubicacion de este cliente.\nNo se puede mostrar el mapa.", "Informacion");
			} else {
				Intent intent = new Intent(this.getApplicationContext(), GoogleMap2Activity.class);
				intent.putExtra("contact", contact);
				intent.putExtra("lat", contact.latitude);
				intent.putExtra("lon", contact.longitude);
				intent.putExtra("lat", contact.latitude);
				intent.putExtra("name", TextUtils.htmlEncode(contact.name));
				intent.putExtra("tag",  TextUtils.htmlEncode(contact.address));
				intent.putExtra("lon_ag", agent.longitude);
				intent.putExtra("lat_ag", agent.latitude);
				intent.putExtra("addmarker", "Y");
				intent.putExtra("addRoute", "Y");
				startActivity(intent);
			}
			return true;
		}
		if (id == R.id.ver_googleIntend) {
			if (contact.latitude == 0 || contact.longitude == 0) {
				DeviceUtils.showAlert(this, "No hay coordenadas geograficas asociadas a la ubicacion de este cliente.\nNo se puede mostrar el mapa.", "Informacion");
			} else {
				DeviceUtils.openMapsNavigation(this, contact.latitude, contact.longitude, contact.name + "-" + contact.address);
			}
			return true;
		}
		if (id == R.id.ver_Mapa_Estatico) {
			if (contact.latitude == 0 || contact.longitude == 0) {
				DeviceUtils.showAlert(this, "No hay coordenadas geograficas asociadas a la ubicacion de este cliente.\nNo se puede mostrar el mapa.", "Informacion");
			} else {
				DeviceUtils.openStaticMap(this, contact.latitude, contact.longitude);
			}
			return true;
		}
		if (id == R.id.ver_Distancia) {
			if (contact.latitude == 0 || contact.longitude == 0) {
				DeviceUtils.showAlert(this, "No hay coordenadas geograficas asociadas a la ubicacion de este cliente.\nNo se puede mostrar el mapa.", "Informacion");
			} else {				
				// This item reloads the customer with loadTask instead of using the cached
				// contact, and passes an HTML label built from the encoded name and address.
				String _entityCode = entityCode;
				String _subCode = subCode;
				String _code = contactCode;
				String resume = "Yo";
				// If getEncodedSummary throws, the label stays "Yo".
				try {resume = TrackingHelper.getEncodedSummary(this);} catch (Exception e) {}
				
				ContactInfo customer = TrackingHelper.loadTask(this, _entityCode, _subCode, _code);
				TrackingHelper.openFleetActivity(this, customer.longitude, customer.latitude, TextUtils.htmlEncode(customer.name) + "<br><br>" + TextUtils.htmlEncode(customer.address), resume);
			}
			return true;
		}
		return false;
	}

	
	/**
	 * Needs fine or coarse location permission; without either it returns and leaves the previous
	 * static values in place.
	 */
	public final void readCellLocation() 
	{
		try {            
			TelephonyManager telManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			if (PermissionChecker.checkPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && 
				PermissionChecker.checkPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return;
            }
			
			// A cell location that is not a GsmCellLocation makes this cast throw, and the catch
			// sets all four fields to 0.
			GsmCellLocation location = (GsmCellLocation)telManager.getCellLocation();
            // The first three characters of the operator string are the MCC and the rest are the
            // MNC, so "310260" gives 310 and 260; a shorter string throws and is caught.
            networkMcc = Integer.parseInt(telManager.getNetworkOperator().substring(0,3));
            networkMnc = Integer.parseInt(telManager.getNetworkOperator().substring(3));
            cellLac = location.getLac();
            cellId = location.getCid();
            
		} catch (Exception e) {
			e.printStackTrace();
            networkMcc = 0;
            networkMnc = 0;
            cellLac = 0;
            cellId = 0;
		}

	} 	
          	

	/**
	 * The GPS dialog appears only when the device has GPS hardware and it is switched off.
	 * Otherwise the visit record is saved straight away.
	 */
	public final void checkGpsAndStart()
	{
		if (DeviceUtils.hasGpsDevice(this) && !DeviceUtils.isGpsEnabled(this))
	 	{	
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage("El GPS no esta activado, elija 'Si' para poder activarlo, caso contrario" +
	        		"\nelija 'No' para usar la red movil o wifi.");
	        builder.setTitle("Lectura de coordenadas");
	        builder.setIcon(android.R.drawable.ic_dialog_alert);
	        // Not cancelable, so the user has to press one of the three buttons.
	        builder.setCancelable(false);
	        
	        // The yes and no buttons hand control to listeners built with this activity and the
	        // codes 3 and 5; cancel uses the shared negative listener.
	        builder.setPositiveButton(getString(R.string.yesText), new DialogClickHandler2(this, 3));
	        builder.setNegativeButton(getString(R.string.noText), new ConfirmDialogListener2(this, 5));
	        builder.setNeutralButton(getString(R.string.cancelText), NegativeButtonListener.INSTANCE);
	        builder.show();
	    	
	 	}
	 	else
	 	{
	 		saveVisitHead();
	    }
	}
		

	
	/**
	 * Builds the record, rejects it if a key is missing, then inserts it. If the insert works, the
	 * task screen opens and this activity finishes. If it fails, an alert is shown and the
	 * activity finishes with RESULT_CANCELED.
	 */
	public final void saveVisitHead()
	{
		try
		{	
			buildAuditHead();
			if(hasMissingKeys()){
				
				String txt = "Error, datos PK de visita son nulos";
				DeviceUtils.showToast(this, txt);
				setResult(Activity.RESULT_CANCELED, null);
			}
			else
			{	
				readCellLocation();
			    // If any of the four coordinates is zero, contactDistance is cleared.
			    if(auditHead.longitude == 0 || auditHead.latitude == 0 || auditHead.contactLongitude == 0 || auditHead.contactLatitude == 0){
			    	auditHead.contactDistance = 0;
			    }
				AuroraDbHelper dbHelper = new AuroraDbHelper(getApplicationContext());
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				if(TaskHeadDao.insertTaskHead(auditHead, db))
				{	
					openTaskActivity();
				}
				else
				{
					DeviceUtils.showAlert(this, "Error al insertar cab de aud.", "ERROR");
					db.close();
					dbHelper.close();
            		setResult(Activity.RESULT_CANCELED, null);
            		finish();
				}
				db.close();
				dbHelper.close();
			}
		}
		catch(Exception ex){
			// Any exception on the way ends up as a toast, and the activity stays open.
			DeviceUtils.showToast(this, "Error en DatosClienteActivity: " + ex.getMessage());
		}		
		
	}

	
	/**
	 * Returns true when any of the six key fields is null, empty after trimming, or the literal
	 * text "null". For example, " null " trims to "null" and counts as missing.
	 */
	public final boolean hasMissingKeys()
	{
		return (auditHead.entityCode == null || auditHead.entityCode.trim().equals("") || auditHead.entityCode.trim().equals("null") || 
			auditHead.subCode == null || auditHead.subCode.trim().equals("") || auditHead.subCode.trim().equals("null") || 
			auditHead.scheduleCode == null || auditHead.scheduleCode.trim().equals("") || auditHead.scheduleCode.trim().equals("null") || 
			auditHead.itemCode == null || auditHead.itemCode.trim().equals("") || auditHead.itemCode.trim().equals("null") || 
			auditHead.typeCode == null || auditHead.typeCode.trim().equals("") || auditHead.typeCode.trim().equals("null") || 
			auditHead.seriesCode == null || auditHead.seriesCode.trim().equals("") || auditHead.seriesCode.trim().equals("null"));
	}
	
	
	/**
	 * Sends the record's position, countOcc, timestamp, the contact and the whole record to the
	 * task screen, then finishes this activity.
	 */
	public final void openTaskActivity()
	{
		try 
		{
			Intent intent = new Intent(this.getApplicationContext(), SCHM_TASKActivity.class);
						
			intent.putExtra("LON", auditHead.longitude);
			intent.putExtra("LAT", auditHead.latitude);
			intent.putExtra("SAT", auditHead.countOcc);
			// seriesCode holds the UTC timestamp set in buildAuditHead, passed on under the name
			// SCHTAH_SINCE.
			intent.putExtra("SCHTAH_SINCE", auditHead.seriesCode);
			intent.putExtra("contact", contact);
			intent.putExtra("com.syleza.aurorasfa.SCHP_TASK_AUD_HEAD", auditHead);
			
			startActivity(intent);
			setResult(Activity.RESULT_CANCELED, null);
			finish();
		} 
		catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	

	/**
	 * Reads the cell location first so that intA to intD get fresh values. If a later step throws,
	 * the record stays partly filled, and any key still unset makes hasMissingKeys return true.
	 */
	public final void buildAuditHead()
	{
		readCellLocation();
		try {
			
			auditHead = new TransactionRecord();			
			auditHead.entityCode = entityCode;
			auditHead.subCode = subCode;
			auditHead.scheduleCode = manCode;
			auditHead.itemCode = contactCode;
			auditHead.typeCode = agent.schvisCode;
			// seriesCode and dateTransaction each call getIsoDateTimeUtc on their own, so the two
			// timestamps can differ.
			auditHead.seriesCode = DeviceUtils.getIsoDateTimeUtc();
			auditHead.dateText = "";
			auditHead.sequence = taskType;
			// saveRowCount gets the record as it stands here: the keys, timestamp and sequence are
			// set, and the fields below are not yet.
			auditHead.countDetail = TrackingHelper.saveRowCount(this, auditHead);
			auditHead.receiptNumber = 0;
			auditHead.versionNumber = 0;
			auditHead.latitude = 0;
			auditHead.longitude = 0;
			auditHead.countOcc = 0;
			auditHead.doubleF = 0;
			auditHead.doubleG = 0;
			auditHead.debtFilter = linCode;
			auditHead.state = "A";
			auditHead.signature = DeviceUtils.getAndroidId(this);				
			auditHead.creator = null;
			auditHead.observations = null;
			auditHead.intA = networkMcc;
			auditHead.intB = networkMnc;
			auditHead.intC = cellLac;
			auditHead.intD = cellId;
			auditHead.doubleA = 0;
			auditHead.doubleB = DeviceUtils.getBatteryLevel(this);
			// The customer's coordinates are copied so saveVisitHead can check all four
			// coordinates before saving contactDistance.
			auditHead.contactLongitude = contact.longitude;
			auditHead.contactLatitude = contact.latitude;
			auditHead.dateTransaction = DeviceUtils.getIsoDateTimeUtc();
		} 
		catch (Exception e) {
			
			e.printStackTrace();
		}
		
				
	}
	
	
	/**
	 * Request code 1 runs the save again whatever the result code; other codes are ignored.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode) 
		{
			
		case (1):

			saveVisitHead();

			break;

		default: break;
		}
	}
	
	
	/** Called when the activity is first created. */
	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		/* Removemos el Titulo */
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    // Comes after requestWindowFeature because getting the decor view installs it, and after
	    // that window features can no longer be requested.
	    getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.greybackgorund)); 
		
		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{	
			entityCode = extras.getString("GENENT_CODE");	
			subCode = extras.getString("GENSUB_CODE");	
			contactCode = extras.getString("SCHCON_CODE");
			DeviceUtils.getAndroidId(this);
			taskType = extras.getInt("SCHTAH_TYPE");	
			manCode = extras.getString("SCHMAN_CODE");
			linCode = extras.getString("SCHLIN_CODE");
			
		}
		
		// The customer, the detail and the agent are loaded before the branch because both the
		// visit path and the list use them.
		contact = TrackingHelper.loadTask(this, entityCode, subCode, contactCode);
		detail = TrackingHelper.loadHeader(this, entityCode, subCode, contactCode);
		agent = TrackingHelper.loadCurrentEntry(this);
		
        // With AutoClick set the visit starts at once and no content view is set here.
        if(extras != null && extras.getBoolean("AutoClick")){
        	
        	checkGpsAndStart();
        }
        else{
        	
		
			SectionAdapter adapterSections = new SectionAdapter(this);
			
			ContactAdapter adapterContact = null;
			ClientDetailAdapter adapterClientDetail = null;
			
			//Creamos los adapters para mostrar los datos correspondientes de cada cliente en el activity.
			try 
			{
				adapterContact = new ContactAdapter(this, contact);
			}
			catch (Exception ex) {
				
				ex.printStackTrace();
			}
				
			adapterSections.addSection("", adapterContact);
			
			//Mostrar detalle
			try
			{
				// The Detalle section is added only when a detail row exists, and exceptions from
				// it are ignored so the rest of the list still shows.
				if (detail != null)				
					adapterSections.addSection("Detalle", new PaymentContactAdapter(this, detail));				
			} 
			catch(Exception ex){
			
			}
			
			String itemTextDate = this.getString(R.string.contactDataTitleText);
			
			// get an instance of the aurora database manager class
			AuroraDbHelper dbHelper = new AuroraDbHelper(this);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			//Obtenemos los datos del cliente
			try 
			{	
				// The query is built from the three customer codes. If this throws, an alert is
				// shown and the list is still built.
				Cursor cursContact = db.rawQuery(SqlQueryHelper.buildReportQuery(entityCode, subCode, contactCode), null);
								
				adapterClientDetail = new ClientDetailAdapter(this, cursContact);
				
				db.close();
				dbHelper.close();
				
			} catch(Exception ex){
				
				DeviceUtils.showAlert(this, "Error al mostrar datos de cliente: " + ex.getMessage(), "Error");	
				db.close();
				dbHelper.close();
			}			
			
			adapterSections.addSection(itemTextDate, adapterClientDetail);
			
			// A ListView built in code is the whole screen, with the sections adapter as its
			// source.
			ListView listView = new ListView(this);
			listView.setBackgroundColor(this.getResources().getColor(R.color.white_pressed));		
						
			listView.setAdapter(adapterSections);
			
			setContentView(listView);
        }
	}

	
	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo info) 
	{
		 super.onCreateContextMenu(menu, v, info);
    
		 // Both menus inflate the same resource, so they show the same items.
		 menu.setHeaderTitle(getString(R.string.menuContact));
         menu.setHeaderIcon(R.drawable.ic_menu_vert);     
         MenuInflater inflater = getMenuInflater();
         inflater.inflate(R.menu.schm_contact_menu, menu);     
    }


	@Override
	public final boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.schm_contact_menu, menu);
		
		return true;
	}	
		
	
	/**
	 * Executes when user clicks a context menu item.
	 */
	@Override
	public final boolean onContextItemSelected(MenuItem menuItem) 
	{
		// Context menu picks go through the options handler, so both menus act the same way.
		return onOptionsItemSelected(menuItem);
	}
	
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem menuItem) 
	{
		// Ids that handleMenuItem does not handle go to the superclass.
		boolean processed = handleMenuItem(menuItem.getItemId());
		if (processed) {
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}	
	
}
