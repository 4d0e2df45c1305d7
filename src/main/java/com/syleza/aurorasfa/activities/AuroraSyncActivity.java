/*
 * Runs a table-by-table data exchange between the device database and a remote service behind a
 * progress screen, and reports the outcome to the caller through the activity result. onCreate
 * loads connection settings from the APP_DATA preferences and the launching intent into a
 * SyncManager, and onStart launches a SyncTask on the thread pool until a run succeeds. The task's
 * worker thread drives the exchange and posts numeric codes through publishProgress.
 * onProgressUpdate turns each code into log lines and progress, reading the same SyncManager
 * fields the worker writes. onPostExecute and onCancelled close the database, release the wake
 * lock and then finish, show a retry dialog or restart the activity once.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import app.codes.AgentDao;
import app.codes.AgentDataQuery;
import app.core.DeviceUtils;
import app.core.NegativeButtonListener;
import app.database.AuroraDbHelper;
import app.listeners.ActionClickListener;
import app.listeners.ClickDispatcher;
import app.listeners.ClickListener;
import app.listeners.ConfirmDialogListener2;
import app.listeners.DialogClickListener;
import app.queries.SqlQueryHelper;
import app.sync.SyncManager;

import com.syleza.aurorasfa.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds the widgets, database handles and SyncManager that the inner SyncTask reads and writes
 * from both its worker thread and the UI thread.
 */
public class AuroraSyncActivity extends Activity {
	/**
	 * Doubles as the failure code published to onProgressUpdate, the reset value for mode and the
	 * starting value of the progress bar.
	 */
	public static final int idleState = 0;
	public ProgressBar progressSync;
	public ProgressBar progressIndeter;
	public SyncManager syncData;
	public ImageButton okButton;
	/**
	 * Set true only by a successful onPostExecute. It stops onStart from launching further runs,
	 * is saved across recreation under CHECK_SYNC_OK, and makes Back finish at once.
	 */
	public boolean syncOk = false;
	public TextView logText;
	public TextView progressText;
	public TextView viewDetailText;
	public AuroraDbHelper dbHelper;
	public SQLiteDatabase database;
	/**
	 * The current run, if any; onStart replaces it only when it is null or FINISHED, and onDestroy
	 * cancels it.
	 */
	public SyncTask syncTask = null;
	/**
	 * Copied from the Restart intent extra. It is 0 on a first launch, so the first failed run
	 * restarts the activity once and a later failure shows the retry dialog instead.
	 */
	public int restartCount = 0;

	/**
	 * Worker for one run: the UI-thread callbacks prepare and report, and doInBackground does the
	 * exchange. The two sides communicate through syncData.mode, status, log and syncedCount, plus
	 * the code pairs passed to publishProgress.
	 */
	public final class SyncTask extends AsyncTask<Void, Integer, Boolean> {
		public static final int initialValue = 0;
		public Calendar startTime;
		public Calendar endTime;
		/**
		 * Partial wake lock with a 25-minute timeout; it is not reference counted, so a single
		 * release in onPostExecute or onCancelled frees it.
		 */
		public PowerManager.WakeLock wakeLock;
		public String timestamp = "";
		/**
		 * Parses getDateTimeString output at whole-second precision with a 1 to 24 hour field;
		 * used for both the start and the end of the duration.
		 */
		public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.US);
		public final AuroraSyncActivity activity;
		public AuroraSyncActivity activityRef = AuroraSyncActivity.this;

		public SyncTask() {
			activity = AuroraSyncActivity.this;
		}

		/**
		 * Runs on the UI thread before the worker: it takes the wake lock, tries to bring up a
		 * network, opens the database and records logDate as the start of the run.
		 */
		public void onPreExecute() {
			try {
				// Raises the priority of the calling thread, which for onPreExecute is the UI
				// thread.
				Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
				final PowerManager pm = (PowerManager) activityRef.getSystemService(Context.POWER_SERVICE);
				if (pm != null) {
					wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, SyncTask.class.getName());
					wakeLock.setReferenceCounted(false);
					wakeLock.acquire(25 * 60 * 1000L);
				}

				activity.progressSync.setProgress(AuroraSyncActivity.idleState);

				// Without a connection it tries mobile data first, then Wifi only if still
				// offline, and waits 5 seconds for either to come up. Exceptions from these calls
				// are swallowed, so the check below decides.
				if (!DeviceUtils.isNetworkConnected(activityRef))
					try {
						activity.progressText.setText(R.string.DataActivate);
						DeviceUtils.enableMobileData(activityRef);
						if (!DeviceUtils.isNetworkConnected(activityRef))
							DeviceUtils.enableWifi(activityRef);
						try {
							Thread.sleep(5000);
						} catch (final InterruptedException e) {
						}
					} catch (final Exception e) {

					}
				// Still offline: the task is cancelled before the database is opened in this call,
				// and closeResources later swallows any exception from the handles.
				if (!DeviceUtils.isNetworkConnected(activityRef)) {
					activity.progressText
							.setText("No se detecta conexion.\nLos datos se habiitaran ahora\nVerifique su conectividad y vuelva a intentar.");
					activity.appendLog(activity.progressText.getText().toString());
					activity.syncTask.cancel(true);
					return;
				}
				activity.dbHelper = new AuroraDbHelper(activityRef);
				activity.database = activity.dbHelper.getWritableDatabase();
				// logDate is both the start time shown here and the value stored as the version
				// stamp at the end of a fully successful run.
				activity.syncData.logDate = DeviceUtils.getDateTimeString();

				startTime = Calendar.getInstance();
				final Date parsedDate = dateFormat.parse(activity.syncData.logDate);
				// A null parse leaves startTime at the current instant and skips the setup below,
				// so mode keeps its previous value.
				if (null == parsedDate)
					return;
				startTime.setTime(parsedDate);

				// An empty coverCode sets mode 2 here. doInBackground then overwrites mode with 13
				// and stops with code 19 because coverCode is empty.
				if (activity.syncData.coverCode != null && activity.syncData.coverCode.length() > 0) {
					// This timestamp is only logged; doInBackground reads it again, with a
					// different default, before any table uses it.
					activity.syncData.coverTimestamp = SqlQueryHelper.getIconVersionTimestamp(activity.database,
							activity.syncData.coverCode, "1900-01-01T00:00:00Z");
					activity.logText.setText("");
					activity.appendLog("Coneccion Por:" + DeviceUtils.getNetworkName(activity));
					activity.appendLog("Version:" + activity.syncData.coverCode + ":TS[" + activity.syncData.coverTimestamp
							+ "]");
					activity.appendLog("Url:" + activity.syncData.serviceUrl);
					activity.progressText.setText(String.format(Locale.US, "Preparandose... %s", activity.syncData.logDate));
					activity.appendLog(activity.progressText.getText().toString());
					// paused is cleared because the table loop in doInBackground stops as soon as
					// paused is true.
					activity.syncData.paused = false;
					activity.syncData.mode = 1;
				} else
					activity.syncData.mode = 2;

			} catch (final Exception e) {
				// A failure here is only logged; the worker still runs.
				e.printStackTrace();
				activity.appendLog(e.getMessage());
			}
		}

		/**
		 * values[0] is a code, usually the mode the worker has just set, and values[1] is a table
		 * index or -1. Fields such as status and syncedCount are read when the UI thread handles
		 * the update, so they may already reflect later work of the worker.
		 */
		@Override
		public void onProgressUpdate(final Integer... values) {
			try {
				// Every update first rechecks connectivity. If the connection was lost, the
				// message is logged and the task is cancelled, whatever code arrived.
				if (!DeviceUtils.isNetworkConnected(activity.getApplicationContext())) {
					AuroraSyncActivity.logTo(activity,
							"Se perdio la conexion por Wifi.\nVerifique su conectividad e intente mas tarde.");
					AuroraSyncActivity.getSyncTask(activity).cancel(true);
				} else if (values[0] == AuroraSyncActivity.idleState)
					AuroraSyncActivity.logTo(
							activity,
							AuroraSyncActivity.getSyncData(activity).tables[AuroraSyncActivity.getSyncData(activity).status]
									.getName()
									+ " Fallo: "
									+ AuroraSyncActivity.getSyncData(activity).log
									+ " "
									+ DeviceUtils.getTimeWithMillis() + "\n");
				else if (values[0] == 2)
					AuroraSyncActivity.logTo(activity, "Sincronizacion cancelada.");
				else if (values[0] == 3)
					AuroraSyncActivity.logTo(activity, "El dispositivo no esta en linea.");
				else if (values[0] == 4)
					AuroraSyncActivity.logTo(activity, "No hay tablas que sincronizar.");
				else if (values[0] == 5)
					AuroraSyncActivity.logTo(activity, "No se pudo obtener la estampa de tiempo de tabla");
				else if (values[0] == 6)
					AuroraSyncActivity.logTo(
							activity,
							AuroraSyncActivity.getSyncData(activity).tables[values[1]].getId() + "-"
									+ AuroraSyncActivity.getSyncData(activity).tables[values[1]].getName() + " Tabla no existe");
				else if (values[0] == 7)
					AuroraSyncActivity.logTo(activity, "Error:" + AgentDataQuery.lastError + " SQL Executed:"
							+ AgentDataQuery.lastSql);
				else if (values[0] == 17)
					AuroraSyncActivity.logTo(activity, "Error Upload Cursor:" + AuroraSyncActivity.getSyncData(activity).log
							+ " SQL Executed:" + AgentDataQuery.lastSql);
				else if (values[0] == 8) {
					// Code 8 shows in the progress text which table's script ran and logs the SQL
					// held in AgentDataQuery.lastSql.
					AuroraSyncActivity.getProgressText(activity).setText(
							String.format(Locale.US, "%d-%s Script Execution",
									AuroraSyncActivity.getSyncData(activity).tables[values[1]].getId(),
									AuroraSyncActivity.getSyncData(activity).tables[values[1]].getName()));
					AuroraSyncActivity.logTo(activity, "SQL Executed:" + AgentDataQuery.lastSql);
				} else if (values[0] == 9)
					AuroraSyncActivity.logTo(activity, "Timeout al comunicarse con el servidor");

				else if (values[0] == 10)
					AuroraSyncActivity.logTo(activity, "->" + AuroraSyncActivity.getSyncData(activity).syncedCount + " regs");
				else if (values[0] == 18)
					AuroraSyncActivity.logTo(activity, "->Updated " + AuroraSyncActivity.getSyncData(activity).syncedCount
							+ " regs");

				else if (values[0] == 11)
					AuroraSyncActivity.logTo(activity, "Estampa de Tabla no grabada");

				else if (values[0] == 15)
					AuroraSyncActivity.logTo(activity, "Estampa de Version grabada");

				else if (values[0] == 12)
					AuroraSyncActivity.logTo(activity, "No se pudo grabar estampa de tiempo de version: "
							+ AuroraSyncActivity.getSyncData(activity).coverCode + "!!!\n"
							+ AuroraSyncActivity.getSyncData(activity).log);

				else if (values[0] == 13)
					AuroraSyncActivity.logTo(activity, "Autenticando");
				else if (values[0] == 20)
					AuroraSyncActivity.logTo(activity, "Autenticado OK");
				else if (values[0] == 21) {
					// Code 21 follows a failed authentication. It logs the reason from
					// syncData.log, then a diagnosis of airplane mode, Wifi state, network type
					// and whether serviceUrl is reachable.
					final int networkType;

					AuroraSyncActivity.getProgressText(activity).setText(R.string.errorWhenConnect);
					AuroraSyncActivity.logTo(activity,
							"Error de Autenticacion:" + AuroraSyncActivity.getSyncData(activity).log);

					if (DeviceUtils.isAirplaneModeOn(activity))
						AuroraSyncActivity.logTo(activity, "Modo avion Activo");

					if (!DeviceUtils.isWifiConnected(activity))
						AuroraSyncActivity.logTo(activity, "Wifi No conectado !!!!!");

					networkType = DeviceUtils.getNetworkType(activity);

					// Network type 1 is reported as mobile and 2 as Wifi; any other value is
					// logged as undetermined.
					if (networkType == 1)
						AuroraSyncActivity.logTo(activity, "Conexion Actual por Movil");
					else if (networkType == 2)
						AuroraSyncActivity.logTo(activity, "Conexion Actual por Wifi");
					else
						AuroraSyncActivity.logTo(activity, "Conexion Actual Indeterminada");

					// The advice depends on the same network type: on type 1 it suggests Wifi or
					// checking mobile data, and on type 2 another network or mobile data.
					if (!DeviceUtils.isNetworkReachable(activity, AuroraSyncActivity.getSyncData(activity).serviceUrl)) {
						AuroraSyncActivity.logTo(activity, "La conexion al servidor no esta disponible");
						if (networkType == 1)
							AuroraSyncActivity
									.logTo(activity,
											"Puede activar wl Wifi, o revisar si se encuentra disponible el servicio de datos Mobiles con saldo para transferencia de datos");
						else if (networkType == 2)
							AuroraSyncActivity
									.logTo(activity,
											"La red wifi a la que esta conectado no puede alcanzar el servidor, conectese a otra red o active datos Mobiles ");
					}
				} else if (values[0] == 19)
					AuroraSyncActivity.logTo(activity, "Version vacia , sincronizacion terminada ...");
				else if (values[0] == 14) {
					// Logs the version timestamp that doInBackground read after authentication,
					// which every table query receives.
					AuroraSyncActivity.logTo(activity, "Listando Tablas:VTS{" + AuroraSyncActivity.getSyncData(activity).coverTimestamp
							+ "}\n");
					// Code 14 arrives just before the table loop. It sizes the bar to tableCount;
					// the worker has already reset status to 0 so progress counts from the first table.
					AuroraSyncActivity.getProgressSync(activity).setMax(AuroraSyncActivity.getSyncData(activity).tableCount);
				} else if (values[0] == 16)
					AuroraSyncActivity.logTo(activity, "Fin");
				else if (values[0] == 1) {

					// Code 1 moves the bar to status, which is the index of the current table
					// during the loop; with 10 tables and status 4, the bar sits at 4 of 10.
					activity.progressSync.setProgress(AuroraSyncActivity.getSyncData(activity).status);

					// Negative statuses come from the phases before the table loop: -3 at the
					// start, -2 during authentication and -1 while listing tables. -3 adds an
					// ellipsis line, -6 adds a dot, and the other listed negatives print nothing.
					switch (AuroraSyncActivity.getSyncData(activity).status) {
					case -6:
						AuroraSyncActivity.logTo(activity, ".");
						break;
					case -5:
						break;
					case -3:
						AuroraSyncActivity.logTo(activity, "...");
						break;
					case -2:
						break;
					case -1:
						break;
					default:
						// The default case chooses by the table's status marker. An OK table shows
						// its id, name and timestamp in the progress text and its count in the
						// log. Otherwise a non-negative syncedCount logs the table header when it
						// is 0, or appends the row count, and a '..' marker appends a dot.
						if (values[1] < AuroraSyncActivity.getSyncData(activity).tables.length
								&& AuroraSyncActivity.getSyncData(activity).tables[values[1]] != null
								&& AuroraSyncActivity.getSyncData(activity).tables[values[1]].getStatus().compareTo("OK") == 0) {
							AuroraSyncActivity.getProgressText(activity).setText(
									String.format(Locale.US, "%d-%s %s",
											AuroraSyncActivity.getSyncData(activity).tables[values[1]].getId(),
											AuroraSyncActivity.getSyncData(activity).tables[values[1]].getName(),
											AuroraSyncActivity.getSyncData(activity).tables[values[1]].getTimestamp()));
							AuroraSyncActivity.logTo(activity, "("
									+ AuroraSyncActivity.getSyncData(activity).tables[values[1]].getCount() + ")"
									+ AuroraSyncActivity.getSyncData(activity).tables[values[1]].getId() + "-"
									+ AuroraSyncActivity.getSyncData(activity).tables[values[1]].getName() + " ");
						}

						else if (AuroraSyncActivity.getSyncData(activity).syncedCount >= 0
								&& values[1] < AuroraSyncActivity.getSyncData(activity).tables.length
								&& AuroraSyncActivity.getSyncData(activity).tables[values[1]] != null)
							if (AuroraSyncActivity.getSyncData(activity).syncedCount == 0)
								AuroraSyncActivity
										.logTo(activity, AuroraSyncActivity.getSyncData(activity).tables[values[1]].getId() + "-"
												+ AuroraSyncActivity.getSyncData(activity).tables[values[1]].getName() + " "
												+ AuroraSyncActivity.getSyncData(activity).tables[values[1]].getTimestamp());
							else
								AuroraSyncActivity.getLogText(activity).append(
										"->" + AuroraSyncActivity.getSyncData(activity).syncedCount + " regs");
						else if (values[1] < AuroraSyncActivity.getSyncData(activity).tables.length
								&& AuroraSyncActivity.getSyncData(activity).tables[values[1]] != null
								&& AuroraSyncActivity.getSyncData(activity).tables[values[1]].getStatus().compareTo("..") == 0)
							AuroraSyncActivity.getLogText(activity).append(".");
						else if (values[1] >= 0) {
							// Reached when the table is not OK and syncedCount is negative. It
							// logs the table and sets its marker to '..', so the next code-1
							// update for it, with syncedCount still negative, appends a dot
							// instead.
							AuroraSyncActivity.logTo(activity, "->" + AuroraSyncActivity.getSyncData(activity).tables[values[1]].getId()
									+ "-" + AuroraSyncActivity.getSyncData(activity).tables[values[1]].getName() + "["
									+ AuroraSyncActivity.getSyncData(activity).tables[values[1]].getTimestamp() + "].");
							AuroraSyncActivity.getSyncData(activity).tables[values[1]].setStatus("..");
						}
					}
				} else {
					// Any code not matched above is logged as a failure of the table at index
					// status, in the same way as code 0.
					AuroraSyncActivity.logTo(
							activity,
							AuroraSyncActivity.getSyncData(activity).tables[AuroraSyncActivity.getSyncData(activity).status]
									.getName()
									+ " Fallo: "
									+ AuroraSyncActivity.getSyncData(activity).log + " " + DeviceUtils.getTimeWithMillis());
				}
			}

			catch (final Exception e) {
				// An exception inside the handler, such as an index outside tables, appends its
				// message to syncData.log and logs the combined text.
				e.printStackTrace();
				AuroraSyncActivity.logTo(activity,
						AuroraSyncActivity.getSyncData(activity).log += " " + e.getMessage());
			}

		}

		/**
		 * Runs on the UI thread with doInBackground's result, which is true only when the worker
		 * ended with mode 1.
		 */
		public void onPostExecute(final Boolean result) // results for
														// background
														// computation.
		{
			try {
				wakeLock.release();
				activity.progressIndeter.setVisibility(View.GONE);
				activity.syncData.log = "";

				// closeResources swallows exceptions, so calling it after the worker has already
				// closed the database only repeats the close.
				closeResources(activity);

				// On success the caller gets RESULT_OK, syncOk keeps onStart from launching
				// another run, and coverCode is cleared.
				if (result) {
					activity.setResult(RESULT_OK, null);
					activity.syncOk = true;
					activity.syncData.coverCode = "";
					// With the log hidden the activity finishes at once; with the detail view open
					// it stays to show the duration and the OK button.
					if (activity.logText.getVisibility() == View.GONE) {
						finish();
					} else {
						timestamp = DeviceUtils.getDateTimeString();
						endTime = Calendar.getInstance();

						if (null == dateFormat)
							return;

						final Date parsedDate = dateFormat.parse(timestamp);

						if (null == parsedDate) {
							activity.appendLog("Hora fin Invalida");
							return;
						}

						endTime.setTime(parsedDate);

						long diffTime;
						int diffMin;
						int diffsec;
						// Both times have whole-second precision. The difference goes into a UTC
						// Calendar and only its minute and second fields are read: 125000 ms gives
						// 2 minutes 5 seconds, and 3725000 ms, one hour more, also gives 2 minutes
						// 5 seconds.
						diffTime = endTime.getTimeInMillis() - startTime.getTimeInMillis();
						final Calendar diff = Calendar.getInstance();
						diff.setTimeZone(TimeZone.getTimeZone("UTC"));
						diff.setTime(new Date(diffTime));
						diffMin = diff.get(Calendar.MINUTE);
						diffsec = diff.get(Calendar.SECOND);
						activity.appendLog("---------------------------");
						activity.appendLog("Terminado en " + timestamp);
						activity.appendLog("Duracion total: " + diffMin + " minutos con " + diffsec + " segundos");
						// Fills the bar, which code-1 updates had set to a table index.
						activity.progressSync.setProgress(activity.progressSync.getMax());
						activity.okButton.setVisibility(View.VISIBLE);
					}

				} else {

					// The first failed run (restartCount 0) relaunches the activity. A later
					// failure logs the error and asks whether to retry, with yes, cancel and no
					// buttons; the yes and no listeners receive this task.
					activity.setResult(RESULT_CANCELED, null);
					if (activity.restartCount == 0)
						restartActivity(activity);
					else {
						activity.appendLog("* * *");
						activity.appendLog("Error al terminar la sincronizacion.");
						activity.appendLog(activity.syncData.log);
						activity.syncOk = false;
						final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
						alertDialogBuilder.setMessage("Reintentar conexion ?");
						alertDialogBuilder.setTitle("sincronizar");
						alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
						alertDialogBuilder.setCancelable(false);
						alertDialogBuilder.setPositiveButton(activity.getString(R.string.yesText), new ConfirmDialogListener2(
								this, 0));
						alertDialogBuilder.setNeutralButton(activity.getString(R.string.cancelText),
								NegativeButtonListener.INSTANCE);
						alertDialogBuilder.setNegativeButton(activity.getString(R.string.noText), new DialogClickListener(
								this, 0));
						alertDialogBuilder.show();
					}

				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Runs instead of onPostExecute after cancel(true). paused separates a user cancel, since
		 * Back sets it before cancelling, from a cancel caused by lost connectivity or by
		 * onDestroy.
		 */
		@Override
		public void onCancelled() {
			try {
				activity.progressIndeter.setVisibility(View.GONE);
				closeResources(activity);
				// User cancel: the caller gets RESULT_CANCELED and the activity finishes,
				// completing the Back press that onKeyDown held back.
				if (activity.syncData.paused) {
					activity.progressText.setText(activity.getString(R.string.canceledText));
					activity.appendLog("Sincronizacion cancelada.");
					activity.setResult(RESULT_CANCELED, null);
					activity.finish();
				} else {
					// Other cancels keep the screen open with the worker's log, reset mode and set
					// paused, so a later Back press finishes the activity directly.
					activity.progressText.setText(activity.syncData.log);
					activity.syncData.mode = AuroraSyncActivity.idleState;
					activity.appendLog(activity.syncData.log);
					activity.syncOk = false;
					activity.appendLog("\nError en la sincronizacion, intente mas tarde.\n" + "Sincronizacion cancelada. "
							+ DeviceUtils.getTimeWithMillis() + "\n");
					activity.syncData.log = "";
					activity.syncData.paused = true;
				}
				// coverCode is cleared either way, so a later run started by onStart in this same
				// activity stops with code 19.
				activity.syncData.coverCode = "";
				wakeLock.release();
			} catch (final Exception e) {
				e.printStackTrace();
				activity.syncData.log += "\n" + e.getMessage();
			}

		}

		/**
		 * Runs on a pool thread. Each step sets syncData.mode and publishes it as a code, and any
		 * early failure returns false. status tracks the phase (-3, -2, -1) and then the table
		 * index.
		 */
		@Override
		public Boolean doInBackground(final Void... params) {
			int iLast = 0;
			int i;
			int rc;
			int nTables = 0;
			activity.syncData.status = -3;
			try {
				// Mode 13 marks authentication in progress and is published first so the log shows
				// it.
				activity.syncData.mode = (activity.syncData.mode = 13);
				publishProgress(activity.syncData.mode, -1);
				activity.syncData.log = "";
				DeviceUtils.lastError = "";
				// Each early exit publishes its own code: 2 when cancelled, 19 with no version
				// code, 3 when offline.
				if (isCancelled()) {
					activity.syncData.mode = 2;
					publishProgress(activity.syncData.mode, -1);
					return false;
				}
				if (activity.syncData.coverCode.length() == 0) {
					activity.syncData.mode = 19;
					publishProgress(activity.syncData.mode, -1);
					return false;
				}

				if (!DeviceUtils.isNetworkConnected(activityRef)) {
					activity.syncData.mode = 3;
					publishProgress(activity.syncData.mode, -1);
					return false;
				}
				// Guard for mode having moved away from 13 before authentication; it reports a
				// generic failure as code 0 and closes the database.
				if (activity.syncData.mode != 13) {
					activity.syncData.log += "\nNo se ah podido sincrornizar";
					activity.syncData.mode = AuroraSyncActivity.idleState;
					publishProgress(activity.syncData.mode, initialValue);
					closeResources(activity);
					return false;
				}

				activity.syncData.status = -2;
				// Minimum server version parts come from string resources, are parsed with
				// parseIntSafe and are handed to checkVisitor.
				final int iMAyor = DeviceUtils.parseIntSafe(activity.getString(R.string.min_server_version_Mayor));
				final int iMiddle = DeviceUtils.parseIntSafe(activity.getString(R.string.min_server_version_Middle));
				final int iMinor = DeviceUtils.parseIntSafe(activity.getString(R.string.min_server_version_Minor));

				// an auth type of 1 skips the visitor check
				activity.syncData.mode = ((isCancelled() || ((DeviceUtils.getAuthType(activityRef) != 1) && !activity.syncData
						.checkVisitor(activity.database, activityRef, iMAyor, iMiddle, iMinor))) ? 0 : 1);

				// Any result other than 1, including a cancellation at this point, is reported as
				// an authentication error with code 21.
				if (activity.syncData.mode != 1) {
					activity.syncData.mode = 21;
					publishProgress(activity.syncData.mode, -1);
					return false;
				}
				publishProgress(20, -1);
				// Re-reads the version timestamp with a space-separated default; every runQuery
				// call below gets this value.
				activity.syncData.coverTimestamp = SqlQueryHelper.getIconVersionTimestamp(activity.database,
						activity.syncData.coverCode, "1900-01-01 00:00:00");
				publishProgress(activity.syncData.mode, -1);
				activity.syncData.status = -1;

				// A negative table count gives code 4. Zero tables reaches the else branch at the
				// end, which also reports code 4 with a log line.
				if ((nTables = activity.syncData.fetchTableList(activity.database)) < 0) {
					activity.syncData.mode = 4;
					publishProgress(activity.syncData.mode, -1);
					return false;
				}

				activity.syncData.status = AuroraSyncActivity.idleState;
				activity.syncData.mode = 14;

				publishProgress(activity.syncData.mode, -1);
				activity.syncData.mode = 1;
				if (nTables > 0 && !isCancelled()) {
					// A single entry with id -1 is taken as an error carrier: its name is appended
					// to the log and the run fails with code 0.
					if (nTables == 1 && activity.syncData.tables[iLast].getId() == -1) {
						activity.syncData.log += activity.syncData.tables[iLast].getName();
						activity.syncData.mode = AuroraSyncActivity.idleState;
						publishProgress(activity.syncData.mode, -1);
						return false;
					}
					// The loop stops as soon as mode leaves 1, the task is cancelled or paused is
					// set, so one table ending with mode 0 or 11 ends the whole loop.
					for (i = 0; (i < nTables) && !isCancelled() && !activity.syncData.paused
							&& (activity.syncData.mode == 1); i++) {
						activity.syncData.status = i;
						final String sTableName = activity.syncData.tables[i].getName().trim();
						String sTimestamp;

						// loadTableTimestamp fills the table's timestamp. It is read back on the
						// next line and passed to every query and transfer for this table.
						activity.syncData.loadTableTimestamp(activity.database, i);

						sTimestamp = activity.syncData.tables[i].getTimestamp();

						// This path returns without publishing anything, so the reason is only in
						// syncData.log.
						if (sTimestamp.trim().length() == 0) {
							activity.syncData.mode = 5;// "No obtubo estampa de tiempo de tabla"
							activity.syncData.log += "\nNo obtubo estampa de tiempo de tabla  de " + sTableName;
							return false;
						}
						activity.syncData.syncedCount = 0;
						// A table missing from the local database is reported with code 6 and
						// skipped; mode goes back to 1 so the loop continues.
						if (!DeviceUtils.tableExists(activity.database, sTableName)) {
							activity.syncData.mode = 6;
							publishProgress(activity.syncData.mode, activity.syncData.status);
							activity.syncData.mode = 1;
							continue;
						} else if (DeviceUtils.tableExists(activity.database, sTableName)) {
							activity.syncData.mode = 1;
							publishProgress(activity.syncData.mode, activity.syncData.status);

							// For each existing table the order is runQuery with 9, uploadTable,
							// runQuery with 10, runQuery with 13, the batched download, and
							// runQuery with 14. A runQuery failure stops the run with code 7. A
							// non-empty lastSql marks the table '$' and publishes code 8.
							if (!AgentDataQuery.runQuery(activity.database, activity.syncData.coverCode,
									activity.syncData.tables[i].getId(), 9,
									activity.syncData.schvisCode, sTimestamp, activity.syncData.coverTimestamp)) {

								activity.syncData.mode = 7;
								publishProgress(activity.syncData.mode, activity.syncData.status);
								return false;
							}
							if (AgentDataQuery.lastSql.trim().length() > 0) {
								activity.syncData.tables[i].setStatus("$");
								activity.syncData.mode = 8;
								publishProgress(activity.syncData.mode, activity.syncData.status);
							}

							// uploadTable must return 2, or the run stops with code 17. A positive
							// syncedCount afterwards marks the table '#' and logs the count as
							// updated rows with code 18.
							if (activity.syncData.uploadTable(activity.database, i, sTimestamp) != 2) {
								activity.syncData.mode = 17;
								publishProgress(activity.syncData.mode, activity.syncData.status);
								return false;
							}
							if (activity.syncData.syncedCount > 0) {
								activity.syncData.tables[activity.syncData.status].setStatus("#");
								activity.syncData.mode = 18;
								publishProgress(activity.syncData.mode, activity.syncData.status);
							}

							if (!AgentDataQuery.runQuery(activity.database, activity.syncData.coverCode,
									activity.syncData.tables[i].getId(), 10,
									activity.syncData.schvisCode, sTimestamp, activity.syncData.coverTimestamp)) {

								activity.syncData.mode = 7;
								publishProgress(activity.syncData.mode, activity.syncData.status);
								return false;
							}
							if (AgentDataQuery.lastSql.trim().length() > 0) {
								activity.syncData.tables[activity.syncData.status].setStatus("$");
								activity.syncData.mode = 8;
								publishProgress(activity.syncData.mode, activity.syncData.status);
							}

							// syncedCount and batchOffset restart at 0 for the download, and a
							// table batch size of 0 or less falls back to 1000.
							activity.syncData.syncedCount = 0;
							activity.syncData.batchOffset = 0;
							activity.syncData.batchSize = activity.syncData.tables[i].getBatchSize();
							if (activity.syncData.batchSize <= 0)
								activity.syncData.batchSize = 1000;

							if (!AgentDataQuery.runQuery(activity.database, activity.syncData.coverCode,
									activity.syncData.tables[i].getId(), 13,
									activity.syncData.schvisCode, sTimestamp, activity.syncData.coverTimestamp)) {

								activity.syncData.mode = 7;
								publishProgress(activity.syncData.mode, activity.syncData.status);
								return false;
							}
							if (AgentDataQuery.lastSql.trim().length() > 0) {
								activity.syncData.tables[i].setStatus("$");// Script
								activity.syncData.mode = 8;
								publishProgress(activity.syncData.mode, activity.syncData.status);
							}
							rc = 0;
							int lastCount;
							// download in batches of batchSize rows until a batch brings no new rows
							do {
								lastCount = activity.syncData.syncedCount;
								// A batch is fetched only when syncedCount is 0 or a multiple of
								// batchSize. With batchSize 1000, say downloadTable raises
								// syncedCount to 1000 for rows 0 to 1000; then offset 1000 to 2000
								// is fetched. If that brings it to 1450, the next pass fetches
								// nothing, sees no growth and the loop ends.
								if (activity.syncData.syncedCount == 0
										|| (activity.syncData.syncedCount % activity.syncData.batchSize == 0)) {
									try {

										// Before each batch, a lost connection gets the same
										// recovery as in onPreExecute, with a 3-second wait.
										if (!DeviceUtils.isNetworkConnected(activityRef)) {
											DeviceUtils.enableMobileData(activityRef);
											if (!DeviceUtils.isNetworkConnected(activityRef))
												DeviceUtils.enableWifi(activityRef);

											try {
												Thread.sleep(3000);
											} catch (final InterruptedException e) {
											}
										}
									} catch (final Exception e) {

									}

									rc = activity.syncData.downloadTable(activity.database, i, sTimestamp,
											activity.syncData.batchOffset, (activity.syncData.batchOffset + activity.syncData.batchSize));

									// Only a failure whose log mentions ETIMEDOUT gets one more
									// attempt, at the same offset, because batchOffset has not
									// been advanced yet.
									if (rc != 2 && activity.syncData.log.contains("ETIMEDOUT")) {
										activity.syncData.mode = 9;
										publishProgress(activity.syncData.mode, activity.syncData.status);
										try {
											// The wait before the retry happens only if the device
											// is offline at that moment.
											if (!DeviceUtils.isNetworkConnected(activityRef))
												Thread.sleep(3000);
										} catch (final Exception e) {
										}

										rc = activity.syncData.downloadTable(activity.database, i, sTimestamp,
												activity.syncData.batchOffset, (activity.syncData.batchOffset + activity.syncData.batchSize));
									}
									// The offset advances even after a failed batch; the loop
									// still ends because rc != 2.
									activity.syncData.batchOffset += activity.syncData.batchSize;
								}

								// Growth in syncedCount marks the table '#' and logs the running
								// count with code 10.
								if (lastCount < activity.syncData.syncedCount) {
									activity.syncData.tables[activity.syncData.status].setStatus("#");
									activity.syncData.mode = 10;
									publishProgress(activity.syncData.mode, activity.syncData.status);
								}

							} while (!isCancelled() && activity.syncData.syncedCount >= activity.syncData.batchSize
									&& lastCount < activity.syncData.syncedCount && (rc == 2));

							if (!AgentDataQuery.runQuery(activity.database, activity.syncData.coverCode,
									activity.syncData.tables[i].getId(), 14,
									activity.syncData.schvisCode, sTimestamp, activity.syncData.coverTimestamp)) {
								activity.syncData.mode = 7;
								publishProgress(activity.syncData.mode, activity.syncData.status);
								return false;
							}
							if (AgentDataQuery.lastSql.trim().length() > 0) {
								activity.syncData.tables[activity.syncData.status].setStatus("$");
								activity.syncData.mode = 8;
								publishProgress(activity.syncData.mode, activity.syncData.status);
							}

						} else {
							activity.syncData.syncedCount = 0;
							activity.syncData.mode = 1;
							activity.syncData.tables[i].setStatus("NN");
							publishProgress(activity.syncData.mode, activity.syncData.status);
							rc = 2;
						}

						// A failed download sets mode 0 and publishes the failure; the continue
						// then ends the loop, because mode is no longer 1.
						if (rc != 2) {
							activity.syncData.mode = AuroraSyncActivity.idleState;
							publishProgress(activity.syncData.mode, activity.syncData.status);
							continue;
						}
						// iLast keeps the index of the last table that got this far; it selects
						// the entry whose status and count are set below.
						iLast = activity.syncData.status;
						// With enabled false (notimestamp extra not 1), mode 1 requires that
						// AgentDao.isSynced confirms the table and that no pause or cancel
						// happened. Otherwise mode 11 marks the table ERROR and ends the loop.
						// With enabled true, the table is accepted as it is.
						if (!activity.syncData.enabled)
							if (activity.syncData.paused || isCancelled()
									|| !AgentDao.isSynced(activity.database, rc, activity.syncData.tables[i].getId()))
								activity.syncData.mode = AuroraSyncActivity.idleState + 11;
							else
								activity.syncData.mode = AuroraSyncActivity.idleState + 1;
						else
							activity.syncData.mode = 1;

						// An accepted table keeps an NN marker set by the else branch above; its
						// count becomes syncedCount plus syncDirection.
						if (activity.syncData.mode == 1) {
							if (activity.syncData.tables[iLast].getStatus() == null
									|| activity.syncData.tables[iLast].getStatus().compareTo("NN") != 0)
								activity.syncData.tables[iLast].setStatus("OK");
							activity.syncData.tables[iLast].setCount(activity.syncData.syncedCount
									+ activity.syncData.syncDirection);
						} else
							activity.syncData.tables[iLast].setStatus("ERROR");
						// Publishes code 1 or 11 so onProgressUpdate reports the finished table.
						publishProgress(activity.syncData.mode, activity.syncData.status);

					}

					// The version stamp is written only when every table finished with mode 1, the
					// run was not paused or cancelled and tableCount > 0. It records logDate, taken in
					// onPreExecute at the start of this run.
					if (activity.syncData.mode == 1 && !activity.syncData.paused && !isCancelled()
							&& activity.syncData.tableCount > 0)
						if (!activity.syncData.enabled) {
							// updateIconVersion stores logDate for coverCode. On success
							// updateLogDate runs and code 15 is logged; on failure the run ends
							// with code 12.
							if (SqlQueryHelper.updateIconVersion(activity.database, activity.syncData.coverCode,
									activity.syncData.logDate)) {
								activity.syncData.updateLogDate();
								publishProgress(15, -1);
								activity.syncData.mode = AuroraSyncActivity.idleState + 1;
							} else {
								activity.syncData.mode = 12;
								activity.syncData.log += "\nNo se grabo estampa de version";
								publishProgress(activity.syncData.mode, activity.syncData.status);
								return false;
							}
						} else {
							// With enabled set no version stamp is written, yet code 15 is still
							// published and the run can succeed.
							publishProgress(15, -1);
							activity.syncData.mode = AuroraSyncActivity.idleState + 1;
						}
					else
						activity.syncData.log += "\nNo se actualizara estampa de version esta vez";

					// Code 16 marks the end of the table phase, whether or not the stamp was
					// written.
					publishProgress(16, -1);

				} else {
					// Zero tables, or a cancel before the loop, ends with code 4 and a log line
					// saying which.
					if (!isCancelled())
						activity.syncData.log += "\nNo hay tablas que sincronizar";
					else
						activity.syncData.log += "\nProceso cancelado";
					activity.syncData.mode = 4;
					publishProgress(activity.syncData.mode, initialValue);
				}
				// Closes the database on the worker thread once the tables are done; onPostExecute
				// closes it again.
				closeResources(activity);
			} catch (final Exception e) {
				// An exception anywhere in the run appends its message to the log, publishes code
				// 0 and makes the result false.
				e.printStackTrace();
				activity.syncData.log += e.getMessage();
				activity.syncData.mode = AuroraSyncActivity.idleState;
				publishProgress(activity.syncData.mode, initialValue);
				closeResources(activity);
			}
			// True only when mode is still 1; every failure path either sets another mode or
			// returns false directly.
			return activity.syncData.mode == 1;
		}
	}

	/**
	 * Closes the database and its helper separately, each close swallowing its exception, so it
	 * can run more than once or before either was opened.
	 */
	public static void closeResources(AuroraSyncActivity activity) {
		try {
			activity.database.close();
		} catch (final Exception e) {
		}
		try {
			activity.dbHelper.close();
		} catch (final Exception e) {
		}
	}

	/**
	 * Relaunches the activity with the same intent and the Restart extra raised by one; the new
	 * instance's onCreate reads it into restartCount. For example, a launch without a Restart
	 * extra fails once, gets Restart 1, and its next failure shows the retry dialog instead.
	 */
	public static void restartActivity(AuroraSyncActivity activity) {
		try {
			// Skipped when the activity is already finishing.
			if (!activity.isFinishing()) {
				final Intent intent = activity.getIntent();
				intent.putExtra("Restart", (intent.getIntExtra("Restart", 0) + 1));
				activity.finish();
				activity.startActivity(intent);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Switches the log between hidden and shown by comparing the link text with the viewDetailText
	 * resource; the log's visibility also decides whether a successful run finishes at once.
	 */
	public void toggleDetail() {

		if (viewDetailText.getText().equals(getString(R.string.viewDetailText))) {
			viewDetailText.setText(getString(R.string.noViewDetailText));
			logText.setVisibility(View.VISIBLE);
		} else {
			viewDetailText.setText(getString(R.string.viewDetailText));
			logText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; keeping the screen on accompanies
		// the wake lock the task takes.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.aurora_sync_layout);

		// Touches outside the window do not close it. RESULT_FIRST_USER is what the caller sees if
		// the activity ends before a run sets RESULT_OK or RESULT_CANCELED.
		setFinishOnTouchOutside(false);
		setResult(Activity.RESULT_FIRST_USER, null);

		try {
			// syncOk is reset only on a fresh start; on recreation onRestoreInstanceState sets the
			// saved value.
			if (savedInstanceState == null)
				syncOk = false;

			progressText = (TextView) findViewById(R.id.txtProgressText);
			progressSync = (ProgressBar) findViewById(R.id.progressSync);
			progressIndeter = (ProgressBar) findViewById(R.id.progressIndeter);
			okButton = (ImageButton) findViewById(R.id.btn_ok);
			okButton.setOnClickListener(new ClickListener(this, 1));

			final ImageButton detButton = (ImageButton) findViewById(R.id.btn_detail);
			detButton.setOnClickListener(new ClickDispatcher(this, 2));

			viewDetailText = (TextView) findViewById(R.id.txtViewDetailText);
			viewDetailText.setOnClickListener(new ActionClickListener(this, 2));

			logText = (TextView) findViewById(R.id.txtLogSync);
			logText.setVisibility(View.GONE);

			// Connection and identity values come from the private APP_DATA preferences, each
			// defaulting to an empty string.
			final SharedPreferences settings = getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
			syncData = new SyncManager();
			syncData.paused = false;

			syncData.serviceUrl = settings.getString("WS_PATH", "");
			syncData.genentCode = settings.getString("GENENT_CODE", "");
			syncData.gensubCode = settings.getString("GENSUB_CODE", "");
			syncData.schvisCode = settings.getString("SCHVIS_CODE", "");
			syncData.schvisPwd = settings.getString("SCHVIS_PWD", "");
			syncData.logId = settings.getString("SECDEV_CODE", "");

			// logCode is the app's versionName, or versionCode as text when the name is null or
			// blank.
			final PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			syncData.logCode = info.versionName;
			if (null == syncData.logCode || syncData.logCode.trim().length() == 0)
				syncData.logCode = "" + info.versionCode;

			final Bundle extras = getIntent().getExtras();

			// Without intent extras coverCode is empty, so the run started in onStart stops with
			// code 19.
			if (extras == null) {
				syncData.coverCode = "";
				return;
			}

			syncData.coverCode = extras.getString("ICOVER_CODE");
			syncData.filterCode = extras.getString("filter");
			// enabled is true only when the notimestamp extra is 1; the worker then skips the
			// per-table isSynced check and the version stamp write.
			syncData.enabled = (extras.getInt("notimestamp") == 1 ? true : false);
			restartCount = extras.getInt("Restart");
			// A non-blank ICOCLI_ADDRESS extra overrides the service URL from preferences.
			final String sAddress = DeviceUtils.toStringSafe(extras.getString("ICOCLI_ADDRESS")).trim();
			if (sAddress.length() > 0)
				syncData.serviceUrl = sAddress;

		} catch (final Exception e) {
			// A failure here is logged and the rest of onCreate, including the auto-scroll
			// watcher, is skipped; appendLog swallows the error if logText was not found yet.
			appendLog("Error, sincronizacion no ha podido empezar:" + e.getMessage());
			return;
		}

		try {
			DeviceUtils.syncOrientation(this);
		} catch (final Exception e) {

		}
		// Scrolls the log's container to the bottom after every change, so appended lines stay
		// visible.
		logText.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(final Editable s) {
				// Move to last
				final ScrollView sv = (ScrollView) findViewById(R.id.scrollableContents);
				sv.fullScroll(View.FOCUS_DOWN);
			}

			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
				// Empty unused
			}

			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
				// Empty unused
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling a running task leads to onCancelled, which closes the database and releases
		// the wake lock.
		try {
			if (syncTask != null) {
				syncTask.cancel(true);
				syncTask = null;
			}
		} catch (final Exception e) {
		}

	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// The first Back press during an unfinished run cancels the task, resets Wifi and mobile
		// data, sets paused and returns false without finishing. When a task was running,
		// onCancelled then finishes because paused is set. Once the run has succeeded or paused is
		// already set, Back finishes directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!syncOk)
				if (!syncData.paused) {
					if (!syncData.paused) {
						setResult(RESULT_CANCELED, null);
						if (syncTask != null)
							syncTask.cancel(true);
						DeviceUtils.resetWifi(this);
						DeviceUtils.resetMobileData(this);
					}
					try {
						DeviceUtils.resetWifi(AuroraSyncActivity.this);
						DeviceUtils.resetMobileData(AuroraSyncActivity.this);
						appendLog("Cancelando...");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					syncData.paused = true;
					return false;
				}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The lifecycle callbacks add a marker line to the log, so pauses, stops and restarts
		// appear between sync messages.
		appendLog("Actividad Pausada");
	}

	@Override
	public void onRestart() {
		super.onRestart();
		appendLog("Actividad Reinicada");
	}

	@Override
	public void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the flag that onSaveInstanceState saved under CHECK_SYNC_OK.
		syncOk = savedInstanceState.getBoolean("CHECK_SYNC_OK");
	}

	@Override
	public void onResume() {
		super.onResume();
		appendLog("...");
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("CHECK_SYNC_OK", syncOk);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Until a sync succeeds, every start with no task still running runs a new one on the
		// thread pool.
		if (!syncOk && (syncTask == null || syncTask.getStatus() == AsyncTask.Status.FINISHED)) {
			appendLog("Actividad Iniciada");
			syncTask = new SyncTask();
			syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		appendLog("Actividad Detenida");
	}

	/**
	 * These static accessors let SyncTask's onProgressUpdate reach the activity's fields.
	 */
	public static ProgressBar getProgressSync(AuroraSyncActivity activity) {
		return activity.progressSync;
	}

	public static TextView getProgressText(AuroraSyncActivity activity) {
		return activity.progressText;
	}

	public static void logTo(AuroraSyncActivity activity, String sString) {
		activity.appendLog(sString);
	}

	public static SyncTask getSyncTask(AuroraSyncActivity activity) {
		return activity.syncTask;
	}

	public static SyncManager getSyncData(AuroraSyncActivity activity) {
		return activity.syncData;
	}

	public static TextView getLogText(AuroraSyncActivity activity) {
		return activity.logText;
	}

	/**
	 * Appends one line. Exceptions, such as a null logText when onCreate failed early, are
	 * swallowed.
	 */
	public void appendLog(final String log) {
		try {
			logText.append(log + "\n");
		} catch (final Exception e) {
		}
	}
}
