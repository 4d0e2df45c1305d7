/*
 * Shows one visitor's details as a single list of titled sections, and offers a menu action that
 * navigates to the visitor's stored position. The three codes that identify the visitor come from
 * the launching intent's extras, or from the "APP_DATA" preferences when there are no extras or
 * reading them throws. onCreate opens one readable database, runs one query per section, closes
 * the database and then sets the list as content. A section whose query fails is left out without
 * notice, while a failure building the header section skips every section after it.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListView;

import app.dao.VisitorDao;

import com.syleza.aurorasfa.R;

import app.codes.AgentDataQuery;
import app.codes.AgentDao;

import app.core.DeviceUtils;
import app.core.GeoPoint;

import app.ui.VisitorAdapter;
import app.ui.VislinAdapter;
import app.ui.LocationVisitLineAdapter;
import app.ui.AgentDetailAdapter;
import app.ui.SecDeviceAdapter;
import app.ui.AgentAdapter;
import app.ui.DeviceUriAdapter;
import app.ui.SectionAdapter;

import app.sales.DbQueries;
import app.sales.ContactLocation;
import app.sales.Tag;
import app.sales.NameValue;
import app.sales.ExtendedRecord;
import app.sales.CodeLabel;
import app.sales.ScheduleQueries;
import app.sales.ScheduleEntry;

import app.database.AuroraDbHelper;
import devices.CameraUpdates;

public class SCHM_VISITORActivity extends Activity 
{

	/**
	 * Set in onCreate and read again in onOptionsItemSelected to look up the visitor's location.
	 */
	public String genentCode;
	public String gensubCode;
	public String schvisCode;


	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		try
		{

			// If extras exist but lack a key, that field becomes null rather than empty, because
			// only the preferences path supplies a default.
			if(getIntent().getExtras() != null)
			{
				Bundle bundle = getIntent().getExtras();
				genentCode = bundle.getString("GENENT_CODE");
				gensubCode = bundle.getString("GENSUB_CODE");
				schvisCode = bundle.getString("SCHVIS_CODE");
			}else{
				SharedPreferences settings = getSharedPreferences("APP_DATA", MODE_PRIVATE);
				genentCode = settings.getString("GENENT_CODE", "");
				gensubCode = settings.getString("GENSUB_CODE", "");
				schvisCode = settings.getString("SCHVIS_CODE", "");
			}
		}catch(Exception e){
			SharedPreferences settings = getSharedPreferences("APP_DATA", MODE_PRIVATE);
			genentCode = settings.getString("GENENT_CODE", "");
			gensubCode = settings.getString("GENSUB_CODE", "");
			schvisCode = settings.getString("SCHVIS_CODE", "");		
		}

		// Stays null if the outer try fails before the list is created.
		ListView listView = null;

		try
		{
			// Each section below is added to this adapter in turn, under its own title.
			SectionAdapter adapter = new SectionAdapter(this);

			AuroraDbHelper dbHelper = new AuroraDbHelper(this);
			// One connection serves every section query and is closed after the labeled block, so
			// no section query may be moved after the close.
			SQLiteDatabase sqlite = dbHelper.getReadableDatabase();

			// without the visitor header no further sections are loaded
			sections:
			{
				try
				{
					adapter.addSection("", new VisitorAdapter(this, genentCode, gensubCode, schvisCode));

				}catch(Exception e){
					DeviceUtils.showToast(this, "Error : "+e);
					// Jumps past all remaining section queries straight to closing the database.
					break sections;
				}

				try
				{				

					// Every later section follows the same pattern: query, skip when the result is
					// empty, build the adapter, add it under a title. A failing query is swallowed
					// and the section omitted, while a failing adapter constructor reports the
					// error and addSection still runs with a null adapter.
					Tag[] values = AgentDataQuery.getVisitorDetail(sqlite, genentCode, gensubCode, schvisCode);

					// An empty result adds nothing, so no "Indicadores" heading appears without
					// data.
					if(values.length > 0){
						AgentDetailAdapter statsadapter = null;
						try
						{
							statsadapter = new AgentDetailAdapter(this, values);
						}catch(Exception e){
							DeviceUtils.showAlert(this, "Error cargando datos Agente"+e.getMessage(), "Detalle de Agente");
							e.printStackTrace();
						}

						adapter.addSection("Indicadores", statsadapter);					
					}
				}catch(Exception e){
				}

				try {

					ExtendedRecord[] agentes = AgentDao.queryAgents(sqlite, 						
							genentCode, gensubCode, 
							schvisCode, 
							"");

					if(agentes.length > 0) {	
						AgentAdapter ltAdapter = null;
						try
						{	
							ltAdapter = new AgentAdapter(this, agentes, false, true);

						}catch(Exception e){
							e.printStackTrace();
							DeviceUtils.showToast(this, "Error al consultar agentes: "+e.getMessage());
						}
						adapter.addSection("Agentes Relacionados", ltAdapter);
					}
				}catch(Exception e){
				}

				try {

					NameValue[] camaras = CameraUpdates.findDevices(sqlite, 						
							genentCode, gensubCode, 
							schvisCode);

					if(camaras.length > 0) {	
						SecDeviceAdapter ltAdapter = null;
						try
						{	
							ltAdapter = new SecDeviceAdapter(this, camaras);

						}catch(Exception e){
							e.printStackTrace();
							DeviceUtils.showToast(this, "Error al consultar agentes: "+e.getMessage());
						}
						adapter.addSection("Dispositivos Relacionados", ltAdapter);
					}
				}catch(Exception e){
				}

				try {

					// Each URI record for the visitor becomes a row of the "Servicios" section.
					CodeLabel[] camaras = DbQueries.loadVisitorUris(sqlite, 						
							genentCode, gensubCode, 
							schvisCode);

					if(camaras.length > 0) {	
						DeviceUriAdapter ltAdapter = null;
						try
						{	
							ltAdapter = new DeviceUriAdapter(this, camaras);

						}catch(Exception e){
							e.printStackTrace();
							DeviceUtils.showToast(this, "Error al consultar dev uri: "+e.getMessage());
						}
						adapter.addSection("Servicios", ltAdapter);
					}
				}catch(Exception e){
				}

				try
				{				
					ScheduleEntry[] values = ScheduleQueries.findScheduleEntries(sqlite, 
							genentCode, 
							gensubCode, 
							schvisCode);

					if(values.length > 0){

						// The title carries the row count, e.g. 3 entries give "Contactos en
						// Grupos (3)".
						String largoSection = "Contactos en Grupos ("+values.length+")";

						VislinAdapter statsadapter = null;
						try
						{
							statsadapter = new VislinAdapter(this, values);

						}catch(Exception e){
							e.printStackTrace();
							DeviceUtils.showToast(this, "Error al consultar gestiones: "+e.getMessage());
						}

						adapter.addSection(largoSection, statsadapter);					
					}

				}catch(Exception e){
				}

				try
				{				
					ContactLocation[] values = DbQueries.loadContactLocations(sqlite, 
							genentCode, 
							gensubCode, 
							schvisCode);

					if(values.length > 0){

						// Same counted title as the group section, e.g. 5 locations give
						// "Contactos en Localidades (5)".
						String largoSection = "Contactos en Localidades ("+values.length+")";

						LocationVisitLineAdapter statsadapter = null;
						try
						{
							statsadapter = new LocationVisitLineAdapter(this, values);

						}catch(Exception e){
							e.printStackTrace();
							DeviceUtils.showToast(this, "Error al consultar gestiones: "+e.getMessage());
						}

						adapter.addSection(largoSection, statsadapter);					
					}

				}catch(Exception e){
				}
			}

			// Reached whether the labeled block finished or was left by break sections, since
			// every section catches its own exceptions.
			sqlite.close();
			dbHelper.close();

			listView = new ListView(this);
			listView.setAdapter(adapter);

		}catch(Exception e){}

		setContentView(listView);

		// Colors the window's decor view behind the list using the app's grey background resource.
		getWindow().getDecorView().setBackgroundColor(
				getResources().getColor(R.color.greybackgorund));//background color
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.aurora_menu_datos_cliente, menu);
		return true;
	}	



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {


		case R.id.ver_Direccion:

			try{				

				// This handler opens its own connection because the one used in onCreate is
				// already closed.
				AuroraDbHelper dbHelper = new AuroraDbHelper(this);
				SQLiteDatabase sqlite = dbHelper.getReadableDatabase();

				double longitude = 0;
				double latitude = 0;

				GeoPoint location = VisitorDao.getVisitorLocation(genentCode, 
						gensubCode, 
						schvisCode, sqlite);

				// A null location throws here, and the exception is caught below, so no map is
				// opened.
				longitude = location.longitude;
				latitude = location.latitude;

				sqlite.close();
				dbHelper.close();

				// A zero in either coordinate counts as no stored position, e.g. latitude 0.0 with
				// longitude -79.5 still opens the last known device location instead.
				if(longitude == 0 || latitude == 0){
					DeviceUtils.openLastKnownLocation(this);
				}else{
					// When openMapsNavigation reports false, the built-in map activity is started
					// with the same coordinates and label as extras.
					if(!DeviceUtils.openMapsNavigation(this, latitude, longitude, "Agente")){

						Intent intent = new Intent(this ,LeatFleetGenericActivity.class);
						intent.putExtra("lon", longitude);
						intent.putExtra("lat", latitude);
						intent.putExtra("name", "Agente");		
						this.startActivity(intent);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}

			// The item is reported as handled whether or not the lookup succeeded.
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
