/*
 * Setup screen that checks a web service address before saving it. onCreate prefills the field
 * from a ws.txt file in the app directory or from a demo string, then asks for phone state, camera
 * and location permissions on Android 6.0 and later. The inner WsValidationTask reads the field in
 * onPreExecute and runs three network checks in order off the UI thread, streaming each step to
 * the log view. On success, onPostExecute stores the address and closes the screen. The log view,
 * progress bar and both buttons are fields so the task can drive them.
 */
package com.syleza.aurorasfa.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;

import app.listeners.ActionClickListener2;
import app.listeners.ViewActionClickListener;

import app.sync.SyncManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class AuroraWizardWS extends Activity {

	public static final int DEFAULT_VALUE = 0;
	public EditText wsPathInput;
	public TextView logView;
	public ProgressBar progressIndicator;
	/**
	 * Starts null, and nothing in onCreate assigns it.
	 */
	public WsValidationTask validationTask = null;
	public Button saveButton;
	public Button cancelButton;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aurora_wizard_ws);
		wsPathInput = (EditText) findViewById(R.id.txtPathWS);
		logView = (TextView) findViewById(R.id.txtLog);
		progressIndicator = (ProgressBar) findViewById(R.id.progressIndeter);
		saveButton = (Button) findViewById(R.id.btnSavePath);
		cancelButton = (Button) findViewById(R.id.btnCancelPath);
		TextView versionName = (TextView) findViewById(R.id.txtVersionName);

		versionName.setText("8.6.7");
		// Agregamos evento
		saveButton.setOnClickListener(new ActionClickListener2(this, 1));
		cancelButton.setOnClickListener(new ViewActionClickListener(this, 1));
		// Each line of ws.txt is appended followed by a newline, so a one-line file gives that
		// address plus a trailing newline. The task trims it away before checking.
		StringBuilder text = new StringBuilder();

		try {
			String wsPathFile = SyncManager.getAppDirPath(this)
					+ File.separator + "ws.txt";
			File file = new File(wsPathFile);
			if (file.exists()) {
				try {
					BufferedReader br = new BufferedReader(new FileReader(
							wsPathFile));
					String line;

					while ((line = br.readLine()) != null) {
						text.append(line);
						text.append('\n');
					}
					br.close();
				} catch (IOException e) {
					// Error open file
				}
			}

		} catch (Exception e) {
			// Error check file ws.txt
		}
		String result = text.toString();
		// A missing, unreadable or empty file leaves the buffer empty, and the demo address is
		// used if that resource is non-empty.
		if (result.length() == 0
				&& getString(R.string.wsDefaultDemo).length() > 0)
			result = getString(R.string.wsDefaultDemo);
		wsPathInput.setText(result);

		try {
			// Runtime permissions exist only from API 23, and each request uses its own request
			// code so the results can be told apart.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(
							this,
							new String[] { Manifest.permission.READ_PHONE_STATE },
							0);
				}
			}

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(
							this,
							new String[] { Manifest.permission.CAMERA },
							199);
				}
			}

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				// Location is requested only when both fine and coarse are denied. If the system
				// says a rationale should be shown, only a toast appears and no request is made.
				if (ContextCompat.checkSelfPermission(
						this,
						Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(
								this,
								Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

					if (ActivityCompat.shouldShowRequestPermissionRationale(this,
							Manifest.permission.ACCESS_FINE_LOCATION)) {

						DeviceUtils.showToast(this,
								"Favor habilite el permiso a la Ubicacion");

					} else {
						// No explanation needed, we can request the permission.
						ActivityCompat.requestPermissions(
								this,
								new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
								99 /* Location reference */);
					}

				}
			}

		} catch (Exception e) {
			DeviceUtils.showAlert(
					this,
					"Error creado activity :"
							+ e.getMessage(), "Error");
		}
	}

	// Agrega un mensaje al log
	public final void appendLog(String message) {
		// Failures while logging are swallowed so they never interrupt the task callbacks.
		try {
			logView.append(message + '\n');
		} catch (Exception e) {

		}
	}

	/**
	 * Takes no input, publishes text lines, and returns whether the address passed every check.
	 */
	public final class WsValidationTask extends AsyncTask<Void, String, Boolean> {
		public String url = "";
		public String resultMessage;

		@Override
		public final Boolean doInBackground(Void... params) {
			Boolean salida = false;
			boolean p_result;
			Boolean layoutServices = false;
			resultMessage = "";
			try {
				// The timeout flag is cleared first so that onPostExecute reads only a value set
				// during this run.
				SyncManager.timedOut = false;
				publishProgress("Verificando URL...");
				salida = DeviceUtils.isUrlReachable(url);
				if (!salida) {
					// The last device error is appended to resultMessage, and the whole
					// accumulated text is published.
					publishProgress(resultMessage += DeviceUtils.lastError);
				} else {
					publishProgress("Servidor es alcanzable OK ");
				}

				// Verificar si la logica de servicios existe
				p_result = salida && SyncManager.isUrlReachable(url);
				if (p_result)
					publishProgress("Url Responde OK");
				if (salida && !p_result) {
					// Fallo donde l ruta no fu encontrada
					resultMessage += SyncManager.lastErrorMessage;
					publishProgress("Error: Ruta Invalida");
					publishProgress(resultMessage);
				}
				// Verificamos que la ruta contenga la logica correcta
				// de validacion por lo menos

				SyncManager sm = new SyncManager();
				layoutServices = p_result
						&& sm.checkRoute(AuroraWizardWS.this, url);

				if (layoutServices)
					publishProgress("Url Validada OK");
				else
					publishProgress("Error al obtener respuesta de validacion de la ruta:" + sm.log);
				// sm.log is added to the summary whether or not the route check passed, and the
				// summary is shown in the success alert.
				resultMessage += sm.log;
			} catch (Exception e) {
				salida = false;
				publishProgress("Error:" + e.getMessage());
			}

			// True only when the server was reachable and both later checks passed. An exception
			// forces false.
			return salida && layoutServices;
		}

		@Override
		public final void onPreExecute() {
			Activity activity = AuroraWizardWS.this;
			View v = activity.getCurrentFocus();
			InputMethodManager imm;

			if (v != null) {
				imm = (InputMethodManager) activity.getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			try {
				AuroraWizardWS.this.logView.setText("");
			} catch (Exception e) {
			}
			progressIndicator.setVisibility(View.VISIBLE);
			// The address is captured here on the UI thread, so doInBackground never touches the
			// EditText.
			url = wsPathInput.getText().toString().trim();
			saveButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
		}

		@Override
		public final void onPostExecute(Boolean p_result) {
			try {
				cancelButton.setVisibility(View.GONE);
				saveButton.setVisibility(View.VISIBLE);
				// Network availability is checked after the task so that a failure with no
				// connection gets its own message rather than an invalid-address one.
				if (DeviceUtils.isNetworkConnected(AuroraWizardWS.this)) {
					if (p_result) {

						// Almacenamos la ruta en las preferencias
						String txtUrl;
						txtUrl = wsPathInput.getText().toString().trim();
						try {
							SharedPreferences pref = AuroraWizardWS.this
									.getSharedPreferences("APP_DATA",
											Context.MODE_PRIVATE);

							SharedPreferences.Editor edt = pref.edit();
							// The trimmed address goes under WS_PATH in APP_DATA and is also
							// passed to SyncManager.writeWsFile. A failure in either is only
							// printed and does not stop the success alert.
							edt.putString("WS_PATH", txtUrl.trim());
							edt.apply();
							SyncManager.writeWsFile(AuroraWizardWS.this,
									txtUrl.trim());
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						DeviceUtils
								.showAlertAndGoBack(
										AuroraWizardWS.this,
										resultMessage
												+ "\n"
												+ "Ruta guardada exitosamente, proceda a iniciar de nuevo la aplicacion",
										AuroraWizardWS.this);
						// Closes this wizard; the logon screen that opened it (request 0) starts
						// again with the saved path.
						AuroraWizardWS.this.finish();
					} else {
						// The timeout flag chooses between a timeout message and a generic
						// invalid-address message.
						if (SyncManager.timedOut) {
							appendLog("Tiempo de espera para conectarse al servidor expiro, por favor verifica tu conexion y vuelve a intentar");
						} else {
							appendLog("La ruta al webservice no es valida, o no puede ser alcanzada: ");
						}
					}
				} else {
					appendLog("Al parecer la conexion de red no esta disponible, por favor vuelve a intentar ");
				}
			} catch (Exception e) {
				e.printStackTrace();
				appendLog("Error:" + e.getMessage());
			}
			progressIndicator.setVisibility(View.GONE);
		}

		@Override
		public final void onProgressUpdate(String... values) {
			// Only the first value is logged, and each publishProgress call here passes a single
			// string.
			appendLog(values[0]);
			super.onProgressUpdate(values);
		}
	}

}
