/*
 * Captures a free-form answer to one survey question and stores it as a survey result. The
 * SURRES_TYPE extra picks text, integer, decimal or date entry, and an optional length rule
 * applies when SURRES_LENOBL is "Y". Saving validates the length, checks and saves the survey
 * header, then writes the entered text through VisitorDao. The help button runs HelpQueryTask,
 * whose background step calls the static queryHelp; queryHelp fills the shared responses array and
 * errorLog from a SOAP service. onPostExecute copies those pairs into table GEN_RESPONSE_EX and
 * opens SURP_RESPONCE_HLPActivity, and onActivityResult empties that table on return.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.core.DeviceUtils;

import app.dao.VisitorDao;

import app.database.AuroraDbHelper;

import app.listeners.DateSetListener;
import app.listeners.UtilHelper;

import app.survey.ContactQueries;

import app.sales.BaseEntity;
import app.sales.ReceiptParcel;
import app.sales.PairRecord;

import soap.SoapResult;

import app.sync.SyncManager;

import com.syleza.aurorasfa.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SURR_RESPONCE_TYPE2_STRINGActivity extends Activity implements
		View.OnClickListener {

	public EditText valueInput;
	public Parcelable savedState;
	public BaseEntity resultHead;
	public ReceiptParcel resultDetail;
	/**
	 * -1 matches no case, so the input keeps its layout defaults until SURRES_TYPE is read in
	 * onCreate.
	 */
	public int answerType = -1;
	/**
	 * Bounds read as doubles from SURRES_MILEN and SURRES_MALEN; they are compared with the
	 * character count of the input, not with its numeric value.
	 */
	public double minLength = -1;
	public double maxLength = -1;
	/**
	 * Length rules apply only when this equals "Y"; a null flag from missing extras disables them.
	 */
	public String lengthRequiredFlag = "";

	public Button helpButton;
	/**
	 * Kept so onProgressUpdate can cancel the running task.
	 */
	public HelpQueryTask helpTask;
	public ProgressDialog progressDialog;

	/**
	 * Read from the APP_DATA preferences in onCreate and sent to the service as SCHVIS_PWD.
	 */
	public String schvisPwd;

	public DatePickerDialog datePicker;
	public SimpleDateFormat dateFormat;

	/**
	 * Static, so every instance shares the last path read from preferences.
	 */
	public static String wsPath = ""; // path del WS
	/**
	 * Written by queryHelp on the background thread and read in onPostExecute; null means no rows
	 * to hand to the help screen.
	 */
	public PairRecord[] responses = null;
	/**
	 * Static and shared; reset at the start of each query and appended to with newline-prefixed
	 * messages that onPostExecute or onCancelled show as a toast.
	 */
	public static String errorLog = "";

	/**
	 * Calls the getSURP_RESULT_HLP operation and turns its reply into PairRecord entries. With no
	 * reply object, responses stays null and errorLog explains why. With zero records, responses
	 * holds one placeholder pair: empty id and "No hay respuestas". Otherwise each record becomes
	 * one pair of SESSION_ID and SESSION_MESG. Exceptions are caught and logged to errorLog rather
	 * than thrown.
	 */
	public static void queryHelp(SURR_RESPONCE_TYPE2_STRINGActivity fragment,
			String genentCode, String gensubCode, String schvisCode,
			String schvisPwd, String surrshDate, String schconCode,
			int surcatCode, int surqueCode, int surresCode,

			String surrslObserv) {
		errorLog = "";
		// A failed query must not show the answers of an earlier one again.
		fragment.responses = null;

		try {

			// fieldNames and fieldValues are parallel arrays: the value at index i is sent under
			// the name at index i, so both must keep the same order and length of eleven.
			String[] fieldNames = { "GENENT_CODE", "GENSUB_CODE",
					"SCHVIS_CODE", "SCHVIS_PWD", "SURRSH_DATE", "SCHCON_CODE",
					"SURCAT_CODE", "SURQUE_CODE", "SURRES_CODE",
					"SURRSL_OBSERV", "SURRSL_ADD" };

			Object[] fieldValues = { genentCode, gensubCode, schvisCode,
					schvisPwd, surrshDate, schconCode, surcatCode, surqueCode,
					surresCode, surrslObserv, "" };
			SyncManager syncManager = new SyncManager();
			// llamado al WS: SOAPAction, nombre de la funcion, path del WS, campos y valores
			SoapResult soapResult = (SoapResult) syncManager.call("http://tempuri.org/getSURP_RESULT_HLP",
					"getSURP_RESULT_HLP", wsPath, fieldNames, fieldValues);

			// DeviceUtils.lastError is appended first so the toast shows the underlying cause
			// before the generic message.
			if (soapResult == null) {
				errorLog += "\n" + DeviceUtils.lastError;
				errorLog += "\nError:Objeto Soap nulo";
				return;
			}

			// Each top-level property of the reply is one record.
			int recCount = soapResult.getPropertyCount();
			if (recCount == 0) {
				errorLog += "\nno se ah obtenido ningun registro del servicio";
				fragment.responses = new PairRecord[1];
				PairRecord pair1 = new PairRecord();
				pair1.first = "";
				pair1.second = "No hay respuestas";
				fragment.responses[0] = pair1;
			} else {

				fragment.responses = new PairRecord[recCount];
				SoapResult[] result = new SoapResult[recCount];

				for (int i = 0; i < recCount; i++) {
					result[i] = (SoapResult) soapResult.getProperty(i);
					PairRecord pair = new PairRecord();
					pair.first = DeviceUtils.toStringSafe(result[i]
							.getPropertyAsString("SESSION_ID"));
					pair.second = DeviceUtils.toStringSafe(result[i]
							.getPropertyAsString("SESSION_MESG"));
					fragment.responses[i] = pair;

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			errorLog += "\nExcepcion al consultar ayuda de respuesta: " + e.getMessage();

		}

	}

	/**
	 * Runs the steps in a fixed order: length check, header completeness check, header save, then
	 * detail save and finish. A failing step shows an alert and stops. The finally block closes
	 * the database whether or not the header save succeeded.
	 */
	public final void saveResponse() {
		try {

			// validar la longitud de la respuesta
			if (validateLength()) {
				// primero grabar cabecera
				String msg = ContactQueries.getMissingHeaderFields(resultHead);
				if (msg.length() == 0) {
					AuroraDbHelper sqliteHelper = new AuroraDbHelper(this);
					SQLiteDatabase database = sqliteHelper
							.getReadableDatabase();

					try {
					if (ContactQueries.saveHeader(resultHead, database)) {
						// grabar detalle
						resultDetail.label = ((TextView) findViewById(R.id.txtValue))
								.getText().toString();
						VisitorDao
								.updateSurveyResult(resultDetail, database);
						finish();
					} else {
						DeviceUtils.showAlert(this,
								"Cabecera no ah podido ser grabada", "Error");
					}
					} finally {
					database.close();
					sqliteHelper.close();
					}

				} else {
					DeviceUtils.showAlert(this,
							"Campos en la cabecera vacios: " + msg, "Error");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			DeviceUtils
					.showAlert(this, "Error guardar: " + e.getMessage(), "Error");
		}

	}

	/**
	 * Returns true without checks unless lengthRequiredFlag is "Y". Types 0, 1 and 2 apply the
	 * same rule, and only when minLength > 0 and maxLength > minLength. With bounds 3 and 8, "ab"
	 * (2 chars) fails and "abcd" passes. Dates and any other type always pass.
	 */
	public final boolean validateLength() {

		if (lengthRequiredFlag != null && lengthRequiredFlag.equals("Y")) {
			switch (answerType) {
			case 0: // alfanumerica
				if (minLength > 0 && maxLength > minLength) {
					if (valueInput.length() < minLength
							|| valueInput.length() > maxLength) {
						DeviceUtils
								.showAlert(
										this,
										"El texto debe estar entre "
												+ minLength + " y " + maxLength,
										"Validacion de longintud de texto");
						return false;
					}
				}
				break;

			case 1: // numerica
				if (minLength > 0 && maxLength > minLength) {
					if (valueInput.length() < minLength
							|| valueInput.length() > maxLength) {
						DeviceUtils
								.showAlert(
										this,
										"El Valor debe tener un largo entre "
												+ (int) minLength + " y "
												+ (int) maxLength,
										"Validacion de longintud de texto");
						return false;
					}
				}
				break;

			case 2: // Real
				if (minLength > 0 && maxLength > minLength) {
					if (valueInput.length() < minLength
							|| valueInput.length() > maxLength) {
						DeviceUtils
								.showAlert(
										this,
										"El Valor debe tener un largo entre "
												+ (int) minLength + " y "
												+ (int) maxLength,
										"Validacion de longintud de texto");
						return false;
					}
				}
				break;

			case 3: // fecha
				break;

			}

		}
		return true;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {

		/**
		 *
		 * Regresando de Ayuda, borrar todo
		 */
		AuroraDbHelper sqliteHelperGeneral = new AuroraDbHelper(this);
		SQLiteDatabase liteDatabase = sqliteHelperGeneral
				.getReadableDatabase();
		try {
			liteDatabase.execSQL("delete from GEN_RESPONSE_EX");
			liteDatabase.close();
			sqliteHelperGeneral.close();
		} catch (Exception e) {
			e.printStackTrace();
			liteDatabase.close();
			sqliteHelperGeneral.close();
			DeviceUtils.showToast(this,
					"Error al borrar base temporal: " + e.getMessage());
		}

	}

	public void onClick(View v) {
		if (v.getId() == R.id.btnSave) {
			saveResponse();

		} else if (v.getId() == R.id.btnHelp) {
			try {
				// Help is also gated on the length rule, so an entry of invalid length is never
				// sent as SURRSL_OBSERV.
				if (validateLength()) {
					HelpQueryTask readTask = new HelpQueryTask();
					helpTask = readTask;
					readTask.execute();

				}
			} catch (Exception e) {
				e.printStackTrace();
				DeviceUtils.showAlert(this,
						"Error consultar ayuda: " + e.getMessage(), "Error");
			}

		} else if (v.getId() == R.id.txtValue && answerType == 3) {
			datePicker.show(); // mostrar el selector de fecha
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.surr_responce_typedos_str_layout);
		setTitle("Respuesta Libre");
		valueInput = (EditText) findViewById(R.id.txtValue);

		TextView txtSurqueHeading = (TextView) findViewById(R.id.txtSURQUE_HEADING);
		TextView txtTemplate = (TextView) findViewById(R.id.txtLog);
		Button btnSave = (Button) findViewById(R.id.btnSave);
		helpButton  = (Button) findViewById(R.id.btnHelp);
		Bundle extras = getIntent().getExtras();
		String heading = "";
		resultDetail = new ReceiptParcel();
		if (extras != null) {
			heading = extras.getString("SURQUE_HEADING");

			resultHead = (BaseEntity) extras
					.getParcelable("com.syleza.aurorasfa.resulthead");
			if (resultHead != null) {
				resultDetail.code = resultHead.genentCode;
				resultDetail.title = resultHead.gensubCode;
				resultDetail.reference = resultHead.surrshDate;
				resultDetail.note = resultHead.schconCode;
				resultDetail.syncId = resultHead.surcatCode;
				resultDetail.status = resultHead.headerCode;
				resultDetail.count = extras.getInt("SURQUE_CODE");
				resultDetail.type = extras.getInt("SURRES_CODE");
				answerType = extras.getInt("SURRES_TYPE");
				minLength = extras.getDouble("SURRES_MILEN");
				maxLength = extras.getDouble("SURRES_MALEN");
				lengthRequiredFlag = extras.getString("SURRES_LENOBL");
			} else {
				finish();
				return;
			}

		}
		dateFormat = new SimpleDateFormat("yyyy-MM-dd", (Locale.US));

		// With the rule on, the label shows both bounds as doubles, e.g. "control de tamaño de 3.0
		// a 8.0".
		if (lengthRequiredFlag != null && lengthRequiredFlag.equals("Y")) {
			txtTemplate.setText(String.format(Locale.US,"control de tamaño de %s a %s",minLength,maxLength  ));
			if(maxLength > 0) {
				InputFilter[] fArray = new InputFilter[1];
				// LengthFilter hard-caps typing at the truncated maximum, so 8.5 allows 8
				// characters. The cap applies even when the minimum is 0 and validateLength would
				// skip its check.
				fArray[0] = new InputFilter.LengthFilter((int) maxLength);
				valueInput.setFilters(fArray);
			}
		}

		String txtHeader = (heading == null || heading.length() == 0) ? "Ingrese el valor alfanumerico"
				: heading;
		txtSurqueHeading.setText(txtHeader);

		// Type 0 keeps the layout's default input type. Type 3 sets TYPE_NULL so no keyboard
		// opens, and taps open a DatePickerDialog that starts on today's date and reports the pick
		// to DateSetListener.
		switch (answerType) {

		case 0:

			setTitle("Respuesta alfanumerica");
			break;
		case 1:

			valueInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			setTitle("Respuesta Numerica");
			valueInput.setHint("Ingrese un valor entero");
			break;
		case 2:

			valueInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			valueInput.setHint("Ingrese un valor decimal");
			setTitle("Respuesta Decimal");
			break;
		case 3:

			valueInput.setInputType(InputType.TYPE_NULL);
			setTitle("Respuesta Fecha");
			valueInput.setHint("Ingrese una Fecha: yyyy-MM-dd");
			valueInput.setOnClickListener(this);
			final Calendar c = Calendar.getInstance();
			DateSetListener sl = new DateSetListener(this);
			datePicker = new DatePickerDialog(this, sl, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			break;

		}

		btnSave.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		// Only warns here; saveResponse runs the same check again and refuses to save while fields
		// are missing.
		String msg = ContactQueries.getMissingHeaderFields(resultHead);
		if (msg.length() != 0) {
			DeviceUtils.showAlert(this, "Campos en la cabecera vacios: " + msg,
					"Error");
		}

		// populate from internal database if there is an actual record

		if (extras.getString("sCount") != null) {
			if (DeviceUtils.parseIntSafe(extras.getString("sCount")) > 0) {

				DeviceUtils
						.showToast(this,
								"Ud esta editando un valor previamente capturado");
				AuroraDbHelper sqliteHelper = new AuroraDbHelper(this);
				SQLiteDatabase database = sqliteHelper.getReadableDatabase();
				try {
					String tmpstr = ContactQueries.getSavedResponse(resultHead,
							database,  resultDetail.count);
					valueInput.setText(tmpstr);
					database.close();
					sqliteHelper.close();
				} catch (Exception e) {
					UtilHelper.closeResources(e, database, sqliteHelper);
				}

			}
		}

		SharedPreferences sharedPrefs = this.getSharedPreferences("APP_DATA",
				Context.MODE_PRIVATE);
		// Both values are read on every creation, so a changed preference takes effect the next
		// time the screen opens.
		wsPath = sharedPrefs.getString("WS_PATH", "");
		schvisPwd = sharedPrefs.getString("SCHVIS_PWD", "");
		/*
		 * inicializacion del progress dialog
		 */
		progressDialog = new ProgressDialog(this);
		// Created once here and reused by every HelpQueryTask run; being cancelable lets the user
		// dismiss it while the query is still running.
		progressDialog
				.setMessage("Por favor espere mientras la consulta se realiza ...");
		progressDialog.setTitle("Consultando");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);

	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = this.getMenuInflater();
		menuInflater.inflate(R.menu.surp_response_save_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Implement menu actions for action bar items

		int id = item.getItemId();
		if (id == R.id.actionBack) {
			finish();
			return true;
		}
		if (id == R.id.actionSave) {
			saveResponse();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		savedState = savedInstanceState.getParcelable("state");
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only hands savedState back to the next instance under "state"; no view state is written
		// into it here.
		outState.putParcelable("state", savedState);
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	/**
	 * The AsyncTask order matters. onPreExecute reads the input on the UI thread, doInBackground
	 * runs queryHelp off it, and onPostExecute writes the table and starts the help screen back on
	 * the UI thread.
	 */
	public final class HelpQueryTask extends AsyncTask<Void, Float, Boolean> {

		public boolean success = true;
		/**
		 * Captured in onPreExecute because views must be read on the UI thread, not in
		 * doInBackground.
		 */
		public String inputText = "";

		@Override
		public final Boolean doInBackground(Void... args) {
			try {
				// The trimmed input is sent as SURRSL_OBSERV; the code fields come from the header
				// and the question and response codes from resultDetail.
				queryHelp(SURR_RESPONCE_TYPE2_STRINGActivity.this,
						resultHead.genentCode, resultHead.gensubCode,
						resultHead.schvisCode,
						schvisPwd, resultHead.surrshDate,
						resultHead.schconCode, resultHead.surcatCode,
						resultDetail.count, resultDetail.type, inputText);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// success is never changed, so this always returns true; the outcome is read from
			// responses and errorLog instead.
			return success;
		}

		@Override
		public final void onCancelled() {
			try {
				progressDialog.dismiss();
				// After a cancel the help button stays disabled for the rest of this screen's
				// life.
				helpButton.setEnabled(false);
				DeviceUtils
						.showAlert(
								SURR_RESPONCE_TYPE2_STRINGActivity.this,
								"Carga de informacion cancelada, no se recibieron datos",
								"AuroraSFA");
			} catch (Exception e) {
				e.printStackTrace();
			}
			DeviceUtils.showToast(getApplicationContext(), errorLog);
		}

		@Override
		public final void onPostExecute(Boolean status) {
			progressDialog.dismiss();

			// Errors are shown even when responses is set, e.g. the "no record" note beside the
			// placeholder pair.
			if (errorLog.length() > 0) {
				DeviceUtils.showToast(getApplicationContext(), errorLog);
			}

			try {

				// responses is null when no reply object came back or queryHelp failed before
				// building the array.
				if (responses != null) {
					AuroraDbHelper sqliteHelper = new AuroraDbHelper(
							SURR_RESPONCE_TYPE2_STRINGActivity.this);
					SQLiteDatabase database = sqliteHelper
							.getWritableDatabase();
					try {
						// create table if not exists

						String sql = "CREATE TABLE IF NOT EXISTS GEN_RESPONSE_EX(SESSION_ID varchar(255) ,SESSION_MESG BLOB )";

						database.execSQL(sql);
						// clear table
						database.execSQL("delete from GEN_RESPONSE_EX");

						for (int i = 0; i < responses.length; i++) {
							ContentValues values = new ContentValues();
							values.put("SESSION_ID", responses[i].first);
							values.put("SESSION_MESG", responses[i].second);
							// insertOrThrow makes a failed insert throw. The outer catch then
							// shows a toast, and the help screen is not started.
							database.insertOrThrow("GEN_RESPONSE_EX", null, values);

						}
					} finally {
						database.close();
						sqliteHelper.close();
					}

					Intent intent = new Intent(
							SURR_RESPONCE_TYPE2_STRINGActivity.this,
							SURP_RESPONCE_HLPActivity.class);
					intent.putExtra("com.syleza.aurorasfa.resultdet",
							resultDetail);
					// Request code 0; whatever the help screen returns, onActivityResult clears
					// GEN_RESPONSE_EX.
					startActivityForResult(intent, 0);

				} else {
					DeviceUtils.showToast(
							SURR_RESPONCE_TYPE2_STRINGActivity.this,
							"No hay respuestas que mostrar");
				}

			} catch (Exception e) {
				e.printStackTrace();
				DeviceUtils.showToast(
						SURR_RESPONCE_TYPE2_STRINGActivity.this,
						"Error: " + e.getMessage());

			}

		}

		@Override
		public final void onPreExecute() {
			inputText = valueInput.getText().toString().trim();
			boolean isWifiConnected = DeviceUtils.isNetworkConnected(getApplicationContext());
			// When there is no network, the toast is shown but the task keeps running and the
			// query is still attempted without the dialog.
			if (isWifiConnected) {
				progressDialog.show();
			} else {

				DeviceUtils.showToast(getApplicationContext(),
						"El dispositivo no tiene conexion inalambrica en este momento");
			}

		}

		@Override
		public final void onProgressUpdate(Float... percent) {
			try {
				// 101 is a cancel signal; other values are fractions scaled to percent, so 0.42
				// becomes 42.
				if (percent[0] == 101) { // cancel the task
					helpTask.cancel(true);
				} else {
					int value = Math.round(percent[0] * 100);
					progressDialog.setProgress(value);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
