/*
 * Activity that lists sales contacts for the entity and sub-entity codes kept in preferences,
 * filtered by typed text, a management spinner and a mode (0 calendar, 1 route, 2 visited, as set
 * by the show methods). onCreate purges stale rows, reads the codes and wires the listeners. Text
 * edits and spinner selections go through scheduleReload, which waits 250 ms on a Timer and then
 * posts to the UI thread, while menu items call loadContacts directly. Each load builds a new
 * ContactListAdapter and updates the count label. The list's scroll state is carried in listState
 * across pause, resume, a saved bundle and results from child screens.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;

import app.database.AuroraDbHelper;

import app.helpers.TrackingHelper;

import app.listeners.ActivityRunnable;
import app.listeners.ActionClickListener2;
import app.listeners.ActionClickListener3;
import app.listeners.ClickActionHandler;
import app.listeners.ClickListener;
import app.listeners.HelpItemClickListener;
import app.listeners.MultiActionClickListener2;
import app.listeners.TtsInitListener;
import app.listeners.ViewActionClickListener;
import app.listeners.VibratingLongClickListener;

import app.ui.ContactListAdapter;
import app.ui.DbSpinnerAdapter2;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.sales.CodePair;
import app.sales.ContactInfo;
import app.sales.ContactDao;
import app.sales.DbQueries;
import app.sales.ScheduleQueries;

import app.sales2.SqlQueries;

public class SCHM_CONTACT_LISTActivity extends Activity {

	public ListView contactList;
	public EditText filterInput;
	public Spinner managementSpinner;
	public TextToSpeech tts;
	public TextView countLabel;
	public ProgressBar progressBar;
	/**
	 * Codes read from the "APP_DATA" preferences in onCreate, defaulting to an empty string when a
	 * key is missing, and passed to both adapters and to the info screen.
	 */
	public String genentCode = "", gensubCode = "", visitCode;
	/**
	 * filterMode is saved under "byCal" and passed to the list adapter. contactCount holds the row
	 * count of the most recently built adapter.
	 */
	public int contactCount = 0, filterMode = 1;
	/**
	 * Replaced on every scheduleReload; cancelling the old timer drops its pending refresh.
	 */
	public Timer debounceTimer = null;
	/**
	 * Scroll state of the list, captured in onPause, onSaveInstanceState and at the end of
	 * onCreate, and reapplied on resume and on results with request code 1 or 2.
	 */
	public Parcelable listState;
	public static final int UNSET_VALUE = 0x000;
	public boolean hasContacts = true;
	/**
	 * Set to 6 by the route list and to 0 by the calendar and visited lists, then sent as the
	 * SCHTAH_TYPE extra; it stays 0 until a show method runs.
	 */
	public int tahType;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.schm_contact_list_layout);
        this.setTitle("Listado de Clientes (Calendario)");
        this.contactList=(ListView)this.findViewById(R.id.listaClientes);
        this.filterInput=(EditText)this.findViewById(R.id.txtFiltro);
        this.managementSpinner= (Spinner)this.findViewById(R.id.cmbSCHM_MANAGEMENT);
        this.countLabel=(TextView)this.findViewById(R.id.num_contactos);
        this.countLabel.setText(this.getString(R.string.loadingText));
        this.progressBar=(ProgressBar)this.findViewById(R.id.progressIndeter);
        this.progressBar.setVisibility(View.VISIBLE);
		TrackingHelper.getResServices(this);
		TrackingHelper.getResServicesToken(this);
        AuroraDbHelper dbHelper = new AuroraDbHelper(this);
        SQLiteDatabase dbRo = dbHelper.getReadableDatabase();
		// The calendar count is taken before the three deletes run. This block is not inside a
		// try, so an exception here propagates out of onCreate.
		hasContacts= (SqlQueries.countCalendarDays(dbRo) > 0);
        DbQueries.deleteInactiveVisits(dbRo);
		ScheduleQueries.deleteVisibleLines(dbRo);
        ContactDao.deleteInactiveContacts(dbRo);
        dbRo.close();
        dbHelper.close();

		SharedPreferences settings = this.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
		this.genentCode=settings.getString("GENENT_CODE","");
		this.gensubCode=settings.getString("GENSUB_CODE", "");
		this.visitCode=settings.getString("SCHVIS_CODE", "");

        final ImageButton btnMenu=(ImageButton)this.findViewById(R.id.imgMenu);
        final ImageButton btnQuery=(ImageButton)this.findViewById(R.id.btnQuery);
        final ImageButton btnOrder=(ImageButton)this.findViewById(R.id.btnAction1);
        final ImageButton btnData=(ImageButton)this.findViewById(R.id.btnAction2);
        final ImageButton btnCollect=(ImageButton)this.findViewById(R.id.btnAction3);
        final ImageButton btnInventory=(ImageButton)this.findViewById(R.id.btnAction4);

        // Restores the scroll state and the mode from the keys written by onSaveInstanceState. The
        // restored mode is kept because the mode assignment further down only runs without a
        // bundle.
        if (savedInstanceState != null) {
        	listState = savedInstanceState.getParcelable("state");
        	filterMode = savedInstanceState.getInt("byCal");
			contactList.onRestoreInstanceState(listState);
        }
        
        // If construction throws, tts stays null, which onDestroy checks.
        try{
	        tts = new TextToSpeech(getApplicationContext(), new TtsInitListener(this));
        } catch(Exception e)
        {
        	
        }

        btnMenu.setOnClickListener(new ClickActionHandler(this, btnMenu, Menu.NONE));
        btnQuery.setOnClickListener(new MultiActionClickListener2(this, 6));
        btnOrder.setOnClickListener(new ActionClickListener2(this, 7));
        btnData.setOnClickListener(new ViewActionClickListener(this, 7));
        btnCollect.setOnClickListener(new ActionClickListener3 (this,4));
        btnInventory.setOnClickListener(new ClickListener(this, 5));
		contactList.setOnItemClickListener(new HelpItemClickListener(this, 0));
		Vibrator vibr = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		contactList.setOnItemLongClickListener(new VibratingLongClickListener(this, vibr));

		// The before and on change callbacks cancel any pending timer, and the after callback
		// schedules a fresh one. Typing "abc" quickly therefore runs only one reload, 250 ms after
		// the last key.
		this.filterInput.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				progressBar.setVisibility(View.VISIBLE);
				scheduleReload();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (debounceTimer != null)
					debounceTimer.cancel();
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (debounceTimer != null)
					debounceTimer.cancel();
			}
		 });

		this.managementSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position >= 0)
					scheduleReload();
			}
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		// Without a saved bundle the mode is set here from the calendar count. The mode is
		// calendar when calendar days exist and route otherwise.
		if (savedInstanceState == null)
			this.filterMode = this.hasContacts ? 0 : 1;
        // If the adapter fails, the spinner has no adapter, getSelectedItem returns null and
        // loadContacts falls back to an empty management code.
        try{
            DbSpinnerAdapter2 dbSpinnerAdapter=new DbSpinnerAdapter2(this, genentCode, gensubCode, this.visitCode);
            this.managementSpinner.setAdapter(dbSpinnerAdapter);
        }
        catch(Exception e)
        {
			DeviceUtils.showAlert(this, "Excepcion al cargar Gestion:" + e.getMessage(), "Error");
        }
		scheduleReload();
		// The reload scheduled just above has not run yet, so this captures the list state from
		// before the new adapter is set.
		listState = contactList.onSaveInstanceState();
	}

	//////////////////////
	// Set up list update
	//////////////////////
	public final void scheduleReload() {
		// A new Timer is created each time because a cancelled Timer cannot schedule further
		// tasks.
		progressBar.setVisibility(View.VISIBLE);
		if(debounceTimer != null) debounceTimer.cancel();
		debounceTimer = new Timer();
		debounceTimer.schedule(new RefreshTimerTask(this), 250L);
	}

	/** Reloads the list on the UI thread once the filter text has settled. */
	public static final class RefreshTimerTask extends TimerTask {
		public final SCHM_CONTACT_LISTActivity activity;

		public RefreshTimerTask(SCHM_CONTACT_LISTActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			try {
				// Reload the list on the UI thread
				activity.runOnUiThread(new ActivityRunnable(this, 2));
			} catch (Exception e) {
			}
		}
	}

	//////////////////////////
	// Load filtered contacts
	//////////////////////////
	public final void loadContacts(String message, int activityRequest) {

		try
		{
			String schedule = message;
			this.countLabel.setText(this.getString(R.string.loadingText));
			CodePair cmbCode;
			String gestion="";
			// A null selection or a null code leaves gestion empty.
			cmbCode= (CodePair)this.managementSpinner.getSelectedItem();
			if(cmbCode != null && cmbCode.code != null)
				gestion=cmbCode.code;

			ContactListAdapter contactListAdapter = new ContactListAdapter(
					this,
					this.genentCode,
					this.gensubCode,
					this.visitCode,
					gestion,
					this.filterInput.getText().toString().trim(),
					this.filterMode, activityRequest);
			this.contactList.setAdapter(contactListAdapter);

			this.contactCount =this.contactList.getAdapter().getCount();
			// Locale.US keeps the digits ASCII. For example, 3 rows with " en mi calendario" give
			// "Hay 3 contacto(s)  en mi calendario", with a double space because that message
			// starts with a space.
			this.countLabel.setText(String.format(Locale.US, "Hay %d contacto(s) %s",this.contactCount, schedule));
		}
		catch(Exception e)
		{
			// On failure the label keeps the loading text set above.
			DeviceUtils.showToast(this, "Error: " + e.getMessage());
		}

	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
        // Menu choices reload immediately without the debounce. contactosRutaWithDeb differs from
        // contactosRuta only by passing 1 as the activity request.
        case R.id.contactosRuta:
			this.showRouteList(0);
			return true;
        case R.id.contactosCalendario:
			this.showCalendarList();
			return true;
        case R.id.contactosVisit:
			this.showVisitedList();
			return true;
        case R.id.contactosRutaWithDeb:
			this.showRouteList(1);
			return true;
        }
        return super.onOptionsItemSelected(item);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.schm_contact_filter_menu, menu);
	    return super.onCreateOptionsMenu(menu);
	}

	public final void showVisitedList() {
		this.tahType = 0;
		this.filterMode = 2;
		this.setTitle("Listado de Clientes (Visitados)");
		this.loadContacts(" Ya visitados", 0);
	}

	public final void showRouteList(int listOption) {
		this.tahType = 6;
		this.filterMode = 1;
		this.setTitle("Listado de Clientes (Todos)");
		this.loadContacts("en mi ruta", listOption);
	}

	public final void showCalendarList() {
		this.tahType = 0;
		this.filterMode = 0;
		this.setTitle("Listado de Clientes (Calendario)");
		loadContacts(" en mi calendario", 0);
		if(this.contactCount == 0)
			showRouteList(0);
	}

	////////////////////////////////
	// Open contact info screen
	////////////////////////////////
	public final void openContactInfo(View view, boolean click_v) {
		try
		{
			String SCHCON_CODE = ((TextView)view.findViewById(R.id.codigo)).getText().toString();
			String gestion=((TextView)view.findViewById(R.id.gestion)).getText().toString();
			String SCHLIN_CODE=((TextView)view.findViewById(R.id.linea)).getText().toString();
			String nitNombre=((TextView)view.findViewById(R.id.ruc)).getText().toString();
			String clienteNombre=((TextView)view.findViewById(R.id.nombres)).getText().toString();
			String clienteDireccion=((TextView)view.findViewById(R.id.direccion)).getText().toString();
			String clienteTelefono=((TextView)view.findViewById(R.id.telefono)).getText().toString();

			AuroraDbHelper dbHelper = new AuroraDbHelper(this);
			SQLiteDatabase dbRo = dbHelper.getReadableDatabase();
			ContactInfo contactInfo = ContactDao.loadContact(dbRo, genentCode, gensubCode, SCHCON_CODE);
			dbRo.close();
			dbHelper.close();

			String clienteLocationCode = contactInfo.locationCode;
			// Empty phone and email are sent as "NN" rather than as empty strings.
			if(clienteTelefono.equals(""))
				clienteTelefono="NN";
			if(contactInfo.email.equals(""))
				contactInfo.email="NN";

			Intent i= new Intent(this, SCHM_CONTACT_INFOActivity.class);
			i.putExtra("GENENT_CODE",this.genentCode);
			i.putExtra("GENSUB_CODE",this.gensubCode);
			i.putExtra("SCHCON_CODE",SCHCON_CODE);
			i.putExtra("SCHCON_NAME",clienteNombre);
			i.putExtra("SCHCON_ADDRESS",clienteDireccion);
			i.putExtra("SCHCON_PHONE",clienteTelefono);
			i.putExtra("SCHCON_NIT",nitNombre);
			i.putExtra("SCHCON_MAIL",contactInfo.email);
			i.putExtra("SCHCON_LON",contactInfo.longitude);
			i.putExtra("SCHCON_LAT",contactInfo.latitude);
			i.putExtra("SCHMAN_CODE",gestion);
			i.putExtra("SCHLIN_CODE",SCHLIN_CODE);
			i.putExtra("SCHCON_IDREF",contactInfo.idRef);
			i.putExtra("SCHLOC_CODE",clienteLocationCode);
			i.putExtra("SCHTAH_TYPE",this.tahType);
			// The wait start is stamped with the UTC time at which the info screen is launched.
			i.putExtra("SCHTAH_TWAIT_INI", DeviceUtils.getIsoDateTimeUtc());
			i.putExtra("AutoClick", click_v);
			// Request code 1 is matched in onActivityResult to restore the scroll position.
			startActivityForResult(i, 1);
		}
		catch (Exception e)
		{
			DeviceUtils.showAlert(this, "Error al cargar datos de cliente: " + e.getMessage(), "Error");
		}
	}

    @Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		try
		{
			// Codes 1 and 2 restore the saved scroll state. Code 1234 takes the first speech
			// recognition result into the filter, which fires the TextWatcher and so a debounced
			// reload.
			if ((requestCode == 1) && (resultCode == RESULT_OK))
			{
				if(listState != null)
					contactList.onRestoreInstanceState(listState);
			}
			else if (requestCode == 1234 && resultCode == RESULT_OK) {
	        	ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if (thingsYouSaid != null && thingsYouSaid.size() > 0)
					this.filterInput.setText(thingsYouSaid.get(0));
	        }
			else if ((requestCode == 2) && (resultCode == RESULT_OK))
			{
				if(listState != null)
					contactList.onRestoreInstanceState(listState);
			}
		}
		catch(Exception e)
		{
		}
	  }

	@Override
	public final void onResume() {
		super.onResume();
		// listState is null only when it was never captured, for example if onCreate failed before
		// its last line.
		if(listState != null)
			this.contactList.onRestoreInstanceState(listState);
	}

	@Override
	public final void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reads the same "state" key that onSaveInstanceState writes.
		listState = savedInstanceState.getParcelable("state");
		this.contactList.onRestoreInstanceState(listState);
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Captured here so that onResume and returning child screens can restore the position.
		this.listState = this.contactList.onSaveInstanceState();
	}

	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState){
		super.onSaveInstanceState(savedInstanceState);
	 	this.listState = this.contactList.onSaveInstanceState();
	 	// These keys are read back in onCreate when the activity is recreated.
	 	savedInstanceState.putParcelable("state", listState);
	 	savedInstanceState.putInt("byCal", this.filterMode);
	 }

	@Override
	protected void onDestroy() {
		if (tts != null)
			tts.shutdown();
		// Cancelling the timer stops a pending refresh from posting to the activity after it is
		// destroyed.
		if (debounceTimer != null) debounceTimer.cancel();
		super.onDestroy();
	}

}
