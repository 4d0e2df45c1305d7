/*
 * Screen that times one other job during a task audit whose detail arrives in the intent. onCreate
 * fills a spinner from the other-jobs query, takes selectedVisId by position, and passes one
 * Chronometer to the start and end button listeners. saveOtherJobVis builds one ItemSummary from
 * the audit detail, the chosen job and the observation, and inserts it. The timerRunning and
 * static messageShown flags go through the instance state as in SCHP_OTHERJOB, but here the
 * buttons are shown or hidden instead of enabled. With the timer stopped, back stamps the audit's
 * finish and close dates and finishes the activity.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import app.contacts.ContactQueries;
import app.core.DeviceUtils;
import app.dao.VisitorDao;
import app.database.AuroraDbHelper;
import app.listeners.ActionClickListener7;
import app.listeners.UtilHelper;
import app.listeners.DialogClickHandler;
import app.listeners.MultiActionClickListener;
import app.sales2.SqlQueries;
import app.sales.IndexText;
import app.sales.ItemSummary;
import app.sales.TaskAudit;

import com.syleza.aurorasfa.R;

public class SCHP_OTHERJOB_VIS extends Activity {

	/**
	 * Filled by saveOtherJobVis and kept across recreation under the OTHERJOB_VIS key.
	 */
	public ItemSummary otherJobVis;
	/**
	 * Audit detail from the intent; saveOtherJobVis copies keys from it, and the back key writes
	 * its finish and close dates.
	 */
	public TaskAudit taskDetail;

	// Includes a spinner with available clientTasks (other Jobs)
	public Spinner taskSpinner;
	/**
	 * Never left null: it starts empty, and onCreate falls back to an empty array when the query
	 * fails or returns null.
	 */
	public IndexText[] visTasks = {};
	// members
	public int selectedVisId;
	public EditText observationField;
	/**
	 * Static flag set when the back key shows the warning; it is saved and read back so the
	 * warning reappears after recreation.
	 */
	public static boolean messageShown = false;
	public boolean timerRunning = false;
	//
	public ImageButton startButton;
	public ImageButton endButton;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.aurora_otras_tareas_agente);

		// Get Extras
		if (getIntent().getExtras() != null) {
			this.taskDetail = getIntent().getExtras().getParcelable(
					"com.syleza.SCHP_VTSK_AUD_DET");
		}
		// Restores the flags early; onRestoreInstanceState reads the same keys again to set button
		// visibility.
		if (savedInstanceState != null) {
			timerRunning = savedInstanceState.getBoolean("cronoOn");
			messageShown = savedInstanceState.getBoolean("msgOn");
		}

		Chronometer timerControl = (Chronometer) findViewById(R.id.chronometer);
		startButton = (ImageButton) findViewById(R.id.btnStartTask);

		endButton = (ImageButton) findViewById(R.id.btnEndTask);
		this.observationField = (EditText) findViewById(R.id.txtObserOJV);

		// This field contains a spinner to select only predefined other jobs
		this.taskSpinner = (Spinner) findViewById(R.id.cmbOtherJobVis);

		this.observationField.setHint("Digite su observacion....");

		// Load available tasks from database
		visTasks = new IndexText[0];
		AuroraDbHelper dbHelper = new AuroraDbHelper(this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			// The query receives only the database, with no visit code to filter on.
			visTasks = SqlQueries.getOtherJobs(db);
			db.close();
			dbHelper.close();
		} catch (Exception e) {
			UtilHelper.closeResources(e, db, dbHelper);
		}
		if (visTasks == null) visTasks = new IndexText[0];
		String[] taskLabels = new String[visTasks.length];
		// Labels follow visTasks order, so spinner position i maps to visTasks[i].
		for (int i = 0; i < visTasks.length; i++) {
			taskLabels[i] = visTasks[i].text;
		}

		ArrayAdapter<String> aa = new ArrayAdapter<>(this,
				R.layout.otherjob_vis, R.id.lblojv_row, taskLabels);
		this.taskSpinner.setAdapter(aa);

		// With nothing to time, only the start button is hidden; the spinner and end button are
		// left as they are.
		if (visTasks.length == 0) {
			DeviceUtils.showAlert(this,
					"No hay tareas definidas que controlar", "Alerta");
			startButton.setVisibility(View.GONE);
		}

		// Add a list box of tasks for the user
		this.taskSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {

						// Reads the job's index from the same array the labels came from, so no
						// separate id array is needed.
						selectedVisId = visTasks[position].index;

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		// Both listeners receive the same Chronometer instance, with codes 0 and 1.
		startButton.setOnClickListener(new ActionClickListener7(this, timerControl, 0));

		endButton.setOnClickListener(new MultiActionClickListener(this, timerControl, 1));

	} // end of OnCreate method

	@Override
	public final void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		boolean timerOn = savedInstanceState.getBoolean("cronoOn");
		boolean msgOn = savedInstanceState.getBoolean("msgOn");
		// While timing, start is hidden and end is shown, so a recreated screen comes back in the
		// running layout.
		if (timerOn) {
			// disable UI
			// Disables spinner
			this.taskSpinner.setEnabled(false);
			this.taskSpinner.setBackgroundColor(Color.LTGRAY);
			// Hides startButton and shows endButton
			this.startButton.setVisibility(View.GONE);
			this.endButton.setVisibility(View.VISIBLE);
		} else {
			// enable UI
			this.taskSpinner.setEnabled(true);
			this.taskSpinner.setBackgroundColor(Color.TRANSPARENT);
			// Shows startButton and hides endButton
			this.startButton.setVisibility(visTasks.length == 0 ? View.GONE : View.VISIBLE);
			this.endButton.setVisibility(View.GONE);
		}
		if (msgOn) {
			showTaskInProgressDialog(this);
		}
		this.otherJobVis = (ItemSummary) savedInstanceState
				.getParcelable("com.syleza.aurorasfa.OTHERJOB_VIS");
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("cronoOn", timerRunning);
		outState.putBoolean("msgOn", SCHP_OTHERJOB_VIS.messageShown);
		outState.putParcelable("com.syleza.aurorasfa.OTHERJOB_VIS", this.otherJobVis);
	}

	/**
	 * Saves the other job selected for the visit.
	 * 
	 * @return true if the record was saved
	 */
	public final boolean saveOtherJobVis() {

		// Stays false on every failure path, so callers get false both when the insert reports
		// failure and when an exception is thrown.
		boolean vResultado = false;
		try {
			// The ItemSummary fields only carry values: code, name and description get genentCode,
			// gensubCode and schvisCode; sequence gets the chosen job, type the current UTC time
			// and visitCode the observation.
			this.otherJobVis = new ItemSummary();
			// ---insert---
			this.otherJobVis.code = this.taskDetail.genentCode;
			this.otherJobVis.name = this.taskDetail.gensubCode;
			this.otherJobVis.description = this.taskDetail.schvisCode;
			this.otherJobVis.sequence = selectedVisId;
			this.otherJobVis.type = DeviceUtils.getIsoDateTimeUtc();
			this.otherJobVis.visitCode = this.observationField.getText()
					.toString();
			this.otherJobVis.state = "A";
			this.otherJobVis.note = this.taskDetail.startDate;
			this.otherJobVis.modifiedDate = this.taskDetail.createdDate;
			this.otherJobVis.createdDate = "8.6.7";
			this.otherJobVis.itemCode = "A";

			// Get a helper to create databases
			AuroraDbHelper dbHelper = new AuroraDbHelper(this);
			// No writeable database available
			SQLiteDatabase db = null;
			// Get a writeable database
			db = dbHelper.getWritableDatabase();
			// Insert the values
			try {

				// A thrown exception leaves vResultado false and closes both handles here; a
				// failure while opening the database goes to the outer catch instead.
				vResultado = ContactQueries.insertItemSummary(db, otherJobVis);

				db.close();
				dbHelper.close();
			} catch (Exception e) {
				e.printStackTrace();
				db.close();
				dbHelper.close();
			}

			// Only failure gives feedback, as a toast with ContactQueries.SAVE_ERROR.
			if (vResultado) {
			} else {
				DeviceUtils.showToast(this, ContactQueries.SAVE_ERROR);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return vResultado;
	}

	/**
	 * Non-cancelable warning whose title always comes from app_name; its only button uses
	 * DialogClickHandler.DISMISS_OTHER_JOB.
	 */
	public final void showTaskInProgressDialog(Context aContext) {
		AlertDialog.Builder builder = new AlertDialog.Builder(aContext);
		builder.setMessage("Primero debe finalizar su tarea actual");
		builder.setTitle(getString(R.string.app_name));
		builder.setCancelable(false);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setNegativeButton(getString(R.string.AcceptText),
				DialogClickHandler.DISMISS_OTHER_JOB);
		builder.create();
		builder.show();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Timing blocks leaving: the warning is shown, messageShown is set for recreation, and
			// super.onKeyDown is skipped.
			if (timerRunning) {
				showTaskInProgressDialog(this);
				messageShown = true;
				return false;
			} else {
				// finish this activity
				AuroraDbHelper dbHelper = new AuroraDbHelper(this);
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				try {
					// Both dates come from two separate clock reads, so they can differ by the
					// time between the calls.
					this.taskDetail.finishDate = DeviceUtils.getIsoDateTimeUtc();
					this.taskDetail.closeDate = DeviceUtils.getIsoDateTimeUtc();
					// The activity finishes whether the update succeeds, returns false or throws;
					// the failure cases only add an alert first.
					if (VisitorDao.updateTaskAudit(this.taskDetail, db)) {
						db.close();
						dbHelper.close();
						finish();
					} else {
						db.close();
						dbHelper.close();
						DeviceUtils.showAlert(this,
								"Error al grabar fecha de finalizacion",
								"Error");
						finish();
					}
				} catch (Exception e) {
					db.close();
					dbHelper.close();
					DeviceUtils
							.showAlert(this,
									"Error al grabar fecha de cierre en SCHP_VTSK_AUD_DET",
									"Error:" + e.getMessage());
					finish();
				}
			}
		}
		// Reached for every other key, and also for back after the stopped-timer path has already
		// called finish.
		return super.onKeyDown(keyCode, event);
	}
}
