/*
 * Lists the series records for one inventory document and lets the user add a series by typing it
 * and pressing enter. onCreate copies six intent extras into fields. applyFilter and
 * SeriesLoadTask each build a DocKey from those fields. reloadSeries cancels any running task and
 * starts a new SeriesLoadTask, which reads the records in the background and then fills the list
 * and count on the UI thread. applyFilter inserts the typed value only when no matching record
 * exists.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;

import app.database.AuroraDbHelper;

import app.listeners.EnterKeyListener;
import app.listeners.ItemClickDispatcher;

import app.ui.DsalesSeriesAdapter;

import java.util.Locale;

import app.sales.DocKey;
import app.sales.SalesSeriesDao;

public class FACP_INVENTORY_DET_LISTActivity extends Activity {

	public ListView itemsList;
	public EditText filterInput;
	/**
	 * Only the latest load task is kept, so reloadSeries can cancel it before starting another.
	 */
	public SeriesLoadTask loadTask = null;
	public String genentCode, gensubCode, schvisCode,
			invitmCode, fachsaType;
	public int sequenceNumber;
	public static final int defaultIndex = 0x00;
	public TextView itemCountView;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invm_inventory_activity_layout);

		// Inicializar controles
		itemsList = (ListView) findViewById(R.id.listitems);
		filterInput = (EditText) findViewById(R.id.txtFiltro);
		itemCountView = (TextView) findViewById(R.id.numitems);

		// These six extras make up every DocKey this screen builds, for both loading and
		// inserting.
		genentCode = getIntent().getExtras().getString(
				"GENENT_CODE");
		gensubCode = getIntent().getExtras().getString(
				"GENSUB_CODE");
		schvisCode = getIntent().getExtras().getString(
				"SCHVIS_CODE");
		invitmCode = getIntent().getExtras().getString(
				"INVITM_CODE");
		sequenceNumber = getIntent().getExtras().getInt(
				"FACSEQ_SEQUENCY");
		fachsaType = getIntent().getExtras().getString(
				"FACHSA_TYPE");

		// Registrar controladores de eventos (listeners)

		itemsList.setOnItemClickListener(new ItemClickDispatcher(this,
				defaultIndex));

		filterInput.setOnKeyListener(new EnterKeyListener(this));
		// Listener que controla la pulsacion de la tecla enter para aplicar
		// filtro
		filterInput.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				// The filter runs only when the text ends in '\r' and has at least two characters,
				// so "A\r" triggers it and a lone "\r" does not; the setText("") inside
				// applyFilter fires this watcher again with empty text, which does nothing.
				if (s.length() > 1 && s.charAt(s.length() - 1) == '\r') {
					applyFilter();
					reloadSeries();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}
		});

		// cargar

		reloadSeries();
	}

	/**
	 * Blank input returns without clearing the field. Otherwise the trimmed text becomes
	 * debtSequence, and trim also drops the trailing '\r', so " S12\r" gives "S12". A count of 0
	 * inserts the record, a negative count shows SalesSeriesDao.lastError, and a positive count
	 * only clears the input.
	 */
	public final void applyFilter() {
		try {
			if (filterInput.getText().toString().trim().length() == 0)
				return;

			int op = 0x00;
			AuroraDbHelper db = new AuroraDbHelper(
					FACP_INVENTORY_DET_LISTActivity.this);
			SQLiteDatabase sqldb = db.getReadableDatabase();

			DocKey invDetSearchKey = new DocKey();

			invDetSearchKey.entityCode = genentCode;
			invDetSearchKey.subentCode = gensubCode;
			invDetSearchKey.schemaCode = schvisCode;
			invDetSearchKey.visitCode = invitmCode;
			invDetSearchKey.contractCode = sequenceNumber;
			invDetSearchKey.hcoType = fachsaType;

			invDetSearchKey.debtSequence = filterInput.getText().toString()
					.trim();

			op = SalesSeriesDao.countRecords(invDetSearchKey, sqldb);

			if (op == 0) {
				filterInput.setText("");

				// Agregar la facp existente
				if (!SalesSeriesDao.insertRecord(invDetSearchKey,
						sqldb)) {
					DeviceUtils.showToast(
							this,
							SalesSeriesDao.lastError);
				}
			} else if (op < 0) {
				filterInput.setText("");

				DeviceUtils.showToast(this, SalesSeriesDao.lastError);
			} else {
				filterInput.setText("");
			}

			// The database and helper are closed on the normal path; an exception skips these
			// closes and is ignored.
			sqldb.close();
			db.close();
		} catch (Exception ex) {

		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	/**
	 * cancel(true) means the old task's onPostExecute will not run, so a slower earlier load
	 * cannot overwrite the newer list.
	 */
	public final void reloadSeries() {
		try {
			if (loadTask != null)
				loadTask.cancel(true);

			loadTask = new SeriesLoadTask();

			loadTask.execute();
		} catch (Exception ex) {
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish() runs first, and the key is still passed to super, which also handles back.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public final class SeriesLoadTask extends AsyncTask<Void, Integer, Boolean> {

		/**
		 * Filled in doInBackground and read in onPostExecute; AsyncTask makes the background write
		 * visible on the UI thread.
		 */
		public DocKey[] series;

		@Override
		public final void onPreExecute() {

		}

		@Override
		public final void onCancelled() {

		}

		@Override
		public final Boolean doInBackground(Void... params) {
			try {
				AuroraDbHelper db = new AuroraDbHelper(FACP_INVENTORY_DET_LISTActivity.this);
				SQLiteDatabase sqldb = db.getReadableDatabase();

				DocKey invDetKey = new DocKey();
				invDetKey.entityCode = genentCode;
				invDetKey.subentCode = gensubCode;
				invDetKey.schemaCode = schvisCode;
				invDetKey.visitCode = invitmCode;
				invDetKey.contractCode = sequenceNumber;
				invDetKey.hcoType = fachsaType;

				// Obtener el arreglo con las series

				series = SalesSeriesDao.loadRecords(
						sqldb, invDetKey);

				sqldb.close();
				db.close();

				// True only when at least one series exists; an empty result leaves the previous
				// adapter and count as they were.
				return series.length > 0;

			} catch (Exception ex) {
				// Any failure is reported as false, the same as an empty result, so the list is
				// not updated.
				return false;
			}
		}

		@Override
		public final void onProgressUpdate(Integer... values) {
		}

		@SuppressWarnings("deprecation")
		@Override
		public final void onPostExecute(Boolean result) {
			if (result) {
				try {

					itemsList.setAdapter(new DsalesSeriesAdapter(
							FACP_INVENTORY_DET_LISTActivity.this, series));


					// The count comes from the new adapter, so 3 records show "  3 series(s) ";
					// Locale.US keeps the digits ASCII.
					itemCountView.setText(String.format(Locale.US, "  "+"%d series(s) ",
							itemsList.getAdapter().getCount()));

				} catch (Exception ex) {
				}
			}
		}
	}
}
