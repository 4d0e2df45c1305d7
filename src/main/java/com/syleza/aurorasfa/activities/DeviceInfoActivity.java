/*
 * Shows device, phone, storage, battery and backend-version details on one screen and lets the
 * user request a license by email. onCreate binds every view field first, then fills them in a
 * fixed order: backend version from shared preferences, a battery receiver built with this
 * activity, device data, phone data, and storage lines appended to the location view. The two
 * buttons get listeners that receive this activity and a number. fillDeviceInfo may ask for
 * READ_PHONE_STATE under request code DEFAULT_FLAG, and onRequestPermissionsResult answers only
 * that code.
 */
package com.syleza.aurorasfa.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import core.ContactNameHelper;
import app.core.DeviceUtils;

import app.listeners.ActivityClickListener;
import listeners.BatteryReceiver;
import app.listeners.ViewClickDispatcher;

import app.helpers.TrackingHelper;

import compat.PermissionChecker;
import support.PermissionRequester;

public class DeviceInfoActivity extends Activity {

	/**
	 * Request code sent with the READ_PHONE_STATE request in fillDeviceInfo and matched by the
	 * switch in onRequestPermissionsResult.
	 */
	public static final int DEFAULT_FLAG = 0x00;
	public TextView deviceIdView;
	public TextView serverVersionView;
	public TextView serverMinVersionView;
	public TextView manufacturerVersionView;
	public TextView serialView;
	public TextView geoLocationView;
	public TextView aboutView;
	public TextView mobileOperatorView;
	public TextView imeiView;
	public TextView phoneOwnerView;
	public TextView phoneNumberView;
	public TextView batteryLabel;
	public ProgressBar batteryBar;


	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_info);
		setTitle("Informacion general");

		try {

			// A maximum of 100 lets the bar's progress be read directly as a percentage.
			batteryBar  = (ProgressBar) findViewById(R.id.pgbBattery); batteryBar.setMax(100);

			deviceIdView = (TextView) findViewById(R.id.txtDevId);
			aboutView = (TextView) findViewById(R.id.about);
			geoLocationView = (TextView) findViewById(R.id.txtgeoLocation);
			final Button btnAskLicense = (Button) findViewById(R.id.btnAskLic);
			final Button btnWebApiLicense =(Button) findViewById(R.id.btnSensLicByWebApi);

			batteryLabel = (TextView) findViewById(R.id.lblBatery) ;

			mobileOperatorView = (TextView) findViewById(R.id.txtMobileOperator);
			phoneOwnerView = (TextView) findViewById(R.id.txtPhoneOwnner);
			imeiView = (TextView) findViewById(R.id.txtPhoneImei);
			phoneNumberView = (TextView) findViewById(R.id.txtPhoneNumber);

			serverVersionView = (TextView) findViewById(R.id.txtServerVersion);
			serverMinVersionView = (TextView) findViewById(R.id.txtServerMInVersion);

			manufacturerVersionView = (TextView) findViewById(R.id.txtManofacturerVersion);
			serialView = (TextView) findViewById(R.id.txtSerial);


			// append keeps any text the layout already puts in the about view and adds the app
			// name after it.
			aboutView.append(getString(R.string.app_name) + " version 8.6.7");

			// Mostrar version de backend
			showServerVersion();



			// This inner try lets a failed receiver registration show a toast and still continue;
			// without it the outer catch would skip every fill step and both button listeners.
			try {

				IntentFilter batFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
				// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current
				// battery state as soon as it is registered, not only on the next change.
				registerReceiver(new BatteryReceiver(DeviceInfoActivity.this),batFilter);

			}catch(Exception err){
				err.printStackTrace();
				DeviceUtils.showToast(this, "Ocurrio un error, intente mas tarde");

			}



			// load device info
			fillDeviceInfo();


			// Load phone info
			loadPhoneInfo();



			// Mostrar informacion sobre almacenamiento
			geoLocationView.append("\n\nEspacio libre en la SD: " + DeviceUtils.getAvailableStorageGb() + " GB");
			geoLocationView.append("\nPorcentaje libre en la SD: " + DeviceUtils.getStorageFreePercent() + "%");
			geoLocationView.append("\nEspacio total en la SD: " + DeviceUtils.getTotalStorageGb() + " GB");

			/* Handle the click action of the ask license button*/
			btnAskLicense.setOnClickListener(new ActivityClickListener(this, 2));
			/* Handle the click action of the get web api license button*/
			btnWebApiLicense.setOnClickListener(new ViewClickDispatcher(this,1));


		} catch (Exception ex) {
			// An exception here ends onCreate quietly, so every view filled after the failing step
			// stays empty and the buttons may be left without listeners.
			ex.printStackTrace();
		}
	}

	/**
	 * Sets the Android id and a pipe-joined build string, then the serial only if READ_PHONE_STATE
	 * is granted; for example, SDK 29 with release "10" gives "brand|model|29|10".
	 */
	public final void fillDeviceInfo() {
		deviceIdView.setText(DeviceUtils.getAndroidId(this));


		// Marca, modelo y version del sistema
		String manufacturerData;
		try{
			manufacturerData = android.os.Build.BRAND + "|" + android.os.Build.MODEL
					+ "|" + android.os.Build.VERSION.SDK_INT
					+ "|" + android.os.Build.VERSION.RELEASE;
		}catch(Exception ex){
			ex.printStackTrace();
			manufacturerData = "";
		}
		manufacturerVersionView.setText(manufacturerData);

		try {

			// Below API 23 permissions are granted at install time, so the runtime check is
			// skipped and the serial is read directly.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				int permissionStatus = PermissionChecker.check(this
						,Manifest.permission.READ_PHONE_STATE);
				if (permissionStatus != PackageManager.PERMISSION_GRANTED) {

					PermissionRequester.requestPermissions(this,
							new String[]{Manifest.permission.READ_PHONE_STATE},
							DEFAULT_FLAG);
					// Returning here leaves the serial view empty; the result callback only shows
					// a toast, so the serial appears only when this method runs again.
					return;
				}
			}


			serialView.setText(DeviceUtils
					.getSerialNumber());
		} catch (Exception err) {
		}


	}

	/**
	 * Builds an email whose body is the device id read back from deviceIdView, so fillDeviceInfo
	 * must already have filled that view; with no app to handle it, an alert is shown instead.
	 */
	public final void sendLicenseRequest() {
		try {
			String message = "Id del dispositivo: "+ deviceIdView.getText().toString();
			final String subject = "Solicitud de licencia para "+ (getString(R.string.app_name) + " version 8.6.7");
			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			// The message/rfc822 type limits the chooser to apps that handle email messages.
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"info@vendor.example"});
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(Intent.EXTRA_TEXT, message);

			this.startActivity(Intent.createChooser(emailIntent, "Enviar email"));
		} catch (ActivityNotFoundException e) {
			// cannot send email for some reason
			DeviceUtils.showAlert(this, "No hay cuentas de correo configuradas.\nAsegurese de tener instalada una aplicacion para poder enviar email.", "Error");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the stored backend version, or "-----" when the APP_DATA preference SCHVIS_IDREF is
	 * absent, and the minimum version built from three string resources, so "2", "1" and "0" give
	 * "2.1.0".
	 */
	public final void showServerVersion() {
		SharedPreferences pref =  DeviceInfoActivity.this
				.getSharedPreferences(
						"APP_DATA",
						Context.MODE_PRIVATE);
		//Obtener version
		String serverVersion = pref.getString(
				"SCHVIS_IDREF", "-----");

		serverVersionView.setText(serverVersion);

		//Obtener version minima
		String minVersion = String.format("%s.%s.%s",getString(R.string.min_server_version_Mayor)
				,getString(R.string.min_server_version_Middle)
				,getString(R.string.min_server_version_Minor));
		serverMinVersionView.setText(minVersion);
	}

	/**
	 * Cargar informacion relacionada con el telefono
	 */
	public final void loadPhoneInfo() {
		// Operator and IMEI come from DeviceUtils; the owner name then comes from the device
		// profile, and ContactNameHelper is used only when that lookup gives null.
		mobileOperatorView.setText(DeviceUtils.getOperatorName(this));
		imeiView.setText(DeviceUtils.getDeviceImei(this));

		String ownerName = null;
		String phoneNumber = null;
		try {
			Cursor cursor = getContentResolver().query(ContactsContract.Profile.CONTENT_URI, null, null, null, null);
			if (cursor != null) {
				// Only the first profile row is read; its display name becomes the owner name.
				cursor.moveToFirst();
				ownerName = cursor.getString(cursor.getColumnIndex(ContactsContract.Profile.DISPLAY_NAME));
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Sin perfil del dueno, se usa el nombre del helper
		if (ownerName == null) {
			try {
				ownerName = ContactNameHelper.getOwnerName(this);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		phoneOwnerView.setText(ownerName);

		try {
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// The number is "" only when all three permissions are denied; if any one of them is
			// granted, getLine1Number is used, and on an exception phoneNumber stays null.
			phoneNumber = PermissionChecker.check(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
					&& PermissionChecker.check(this, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED
					&& PermissionChecker.check(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
					? "" : telephonyManager.getLine1Number();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		phoneNumberView.setText(phoneNumber);
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// Only DEFAULT_FLAG is handled; results for any other request code are ignored.
		switch (requestCode) {
			case DEFAULT_FLAG: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length == 1
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					DeviceUtils.showToast(this,getString(R.string.PERMISSION_GRANTEDText));

				} else {

					DeviceUtils.showToast(this,getString(R.string.PERMISSION_DENIEDText));

					// On denial, tracking is started with false and 1019 after the denial toast.
					TrackingHelper.startTracking(this,false,1019);

				}
				return;
			}
		}
	}
}
