package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;

import app.listeners.DialogActionClickListener;
import app.listeners.ListRowClickHandler;
import app.listeners.SimpleDialogClickListener;

import app.ui.CatalogAdapter;

import java.util.Locale;

import app.sales.BaseEntity;
import app.sales.ListState;
import app.sales.ParcelableDocument;
import app.sales.ScheduleQueries;

import app.database.AuroraDbHelper;
import app.helpers.TrackingHelper;

/**
 * Form catalog filtered by typed text. The result head is built from either SCHOPT_PARAM plus
 * shared preferences or the detail passed in the intent.
 */
public class SCHP_SURVEY_CLTEActivity extends Activity {
	// Parameterized schedule type
	public static final int defaultValue = 0;

	// Current filter text
	public String filterText = "";

	// List control on screen
	public ListView listView;

	// Text control that shown number of records
	public TextView countText;

	// List position state
	public Parcelable listState;

	// Result head passed to the results screen
	public BaseEntity resultHead;

	// Detail received from the calling activity
	public ParcelableDocument detail = null;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schp_survey_layout);

		setTitle("Catalogo de Formularios");

		// Get references to the layout controls
		listView = findViewById(R.id.listSurvey);
		EditText txtFilter = findViewById(R.id.txtFiltroSurvey);
		countText = findViewById(R.id.num_survey);

		try {
			// Create head instance, initialize header first ...
			resultHead = new BaseEntity();

			// Get any schedule code by parameter
			String param = readParam();

			// An empty or whitespace param selects the intent detail; otherwise shared preferences
			// are used and the param becomes the contact code.
			if (param.trim().length() == 0) {
				// Get source information from activity incoming parameters ...
				if (getIntent() != null && getIntent().getExtras() != null) {
					// Get parameters from calling activity
					Bundle bundle = getIntent().getExtras();
					detail = bundle.getParcelable("com.syleza.aurorasfa.detalle");
					// Without detail, the head keeps only the constant fields set below.
					if (detail != null) {
						resultHead.genentCode = detail.entityCode;
						resultHead.gensubCode = detail.subentCode;
						// The detail's visitCode is the contact (SCHCON), docLine the visit
						// start and debtId the visitor (SCHVIS).
						resultHead.schconCode = detail.visitCode;
						resultHead.surrshDate = detail.docLine;
						resultHead.schvisCode = detail.debtId;
					}
				}
			}
			else {
				// Get source information from activity incoming shared preferences ...
				SharedPreferences prefs = getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
				String entityCode = prefs.getString("GENENT_CODE", "");
				String subentCode = prefs.getString("GENSUB_CODE", "");
				String visitCode = prefs.getString("SCHVIS_CODE", "");
				resultHead.genentCode = entityCode;
				resultHead.gensubCode = subentCode;
				resultHead.schvisCode = visitCode;
				resultHead.schconCode = param;
				resultHead.surrshDate = DeviceUtils.getIsoDateTimeUtc();
			}

			// Assign parent relation data to result head ...
			resultHead.headerCode = "A";

			resultHead.state = "A";
			resultHead.observ = "";
			resultHead.version = "8.6.7";

			// Do we have saved state ?
			if (savedInstanceState != null) {
				listState = savedInstanceState.getParcelable("state");
				// onResume applies listState again after the list has been loaded.
				listView.onRestoreInstanceState(listState);
			}

			// Populate complete list
			loadSurveys();
		}
		catch (Exception e) {
			// Show catched exception information ...
			DeviceUtils.showToast(this, "Error: " + e.getMessage());
		}

		listView.requestFocus();

		listView.setOnItemClickListener(new ListRowClickHandler(this, 4));

		// Enable filtering support on text input control
		txtFilter.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			/**
			 * Filter by description
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke reloads the list from the database with the trimmed text, so
				// leading or trailing spaces do not change the query.
				filterText = s.toString().trim();
				loadSurveys();
			}
		});

		// Get current list position ...
		listState = listView.onSaveInstanceState();

		if (savedInstanceState == null) {
			// Only when first created
			TrackingHelper.startTracking(this, false, 1053);
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.schp_survey_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Desea terminar la tarea?");
			builder.setTitle(getString(R.string.exitText));
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setCancelable(false);
			builder.setPositiveButton(getString(R.string.yesText), new DialogActionClickListener(this, 2));
			builder.setNegativeButton(getString(R.string.noText), SimpleDialogClickListener.surveyOpener);
			builder.show();
			// Back is consumed; the activity is left only through the dialog buttons.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.actionOpenSurvey) {
			setTitle("Listado Formularios Realizados");
			try {
				Intent intent = new Intent(this, SURP_RESULT_HEAD_HelpActivity.class);
				intent.putExtra("com.syleza.aurorasfa.resulthead", resultHead);
				startActivity(intent);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Read parameter from sending activity ...
	 *
	 * @return Parameter value as string ...
	 */
	public final String readParam() {
		// Declare output
		String output = "";

		try {
			// Read extras
			if (getIntent() != null && getIntent().getExtras() != null) {
				Bundle bundle = getIntent().getExtras();
				output = DeviceUtils.toStringSafe(bundle.getString("SCHOPT_PARAM"));
			}
		}
		catch (Exception ex) {
			// Any failure reading extras returns empty, which selects the intent-detail path in
			// onCreate.
			output = "";

			// Show toast ...
			DeviceUtils.showToast(this, "Error al obtener parametro: " + ex.getMessage());
		}

		return output;
	}

	/**
	 * Populate list from Surveys table
	 */
	public final void loadSurveys() {
		// Get database access instance
		AuroraDbHelper helper = new AuroraDbHelper(this);
		// Opened outside the try so both the success path and the catch can close it.
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// Get filtered collection from database
			ListState[] schedules = ScheduleQueries.searchCatalogs(db, filterText);

			// Release resources
			db.close();
			helper.close();

			CatalogAdapter adapter = new CatalogAdapter(this, schedules);
			listView.setAdapter(adapter);

			// Get amount of records
			int icount = listView.getAdapter().getCount();

			// Update text control
			countText.setText(String.format(Locale.US, "Hay %d Catalogos(s) registrados", icount));
		}
		catch (Exception ex) {
			// Show toast ...
			DeviceUtils.showToast(this, "Error: " + ex.getMessage());

			// Release resources
			db.close();
			helper.close();
		}
	}

	/**
	 * Save current list state before pause
	 */
	@Override
	public final void onPause() {
		super.onPause();
		// Save list scroll position
		listState = listView.onSaveInstanceState();
	}

	/**
	 * Usually called after hibernation or background mode return
	 */
	@Override
	public final void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The "state" key matches the one written in onSaveInstanceState.
		listState = savedInstanceState.getParcelable("state");
		listView.onRestoreInstanceState(listState);

		// Populate complete list
		loadSurveys();
	}

	/**
	 * Restore list position scroll on resume, last known position
	 */
	@Override
	public final void onResume() {
		super.onResume();
		if (listState != null) {
			listView.onRestoreInstanceState(listState);
		}
	}

	/**
	 * Save current state on hibernated
	 */
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Save list scroll position
		listState = listView.onSaveInstanceState();

		// Save current list state
		outState.putParcelable("state", listState);
	}

}
