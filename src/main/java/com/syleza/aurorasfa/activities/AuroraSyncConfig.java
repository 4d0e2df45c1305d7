/*
 * Lets the user enter a web service address and keeps it under WS_PATH in the private APP_DATA
 * preferences. onCreate fills the field from that key, falling back to default and demo strings,
 * and gives the save and cancel buttons listeners built with this activity and the code 1. saveUrl
 * reads the field and the preferences, so it depends on onCreate having set both.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;

import app.listeners.MultiActionClickListener2;
import listeners.OrderAdapter;

public class AuroraSyncConfig extends Activity {

	public static final int DEFAULT_VALUE = 0;
	public SharedPreferences prefs;
	public EditText urlInput;
	public ProgressBar progressBar;

	public final boolean saveUrl() {
		boolean salida = false;
		progressBar.setVisibility(View.VISIBLE);
		try {
			String url;
			url = urlInput.getText().toString().trim();

			if (!url.trim().equals("")) {
				if (URLUtil.isValidUrl(url.trim())) {
					if (URLUtil.isHttpUrl(url.trim())
							|| URLUtil.isHttpsUrl(url.trim())) {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("WS_PATH", url);
						salida = editor.commit();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			DeviceUtils.showAlert(this,
					"Ocurrio un error: " + e.getMessage(), "Error");
		}
		progressBar.setVisibility(View.GONE);
		return salida;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.aurora_sync_config_layout);
		setTitle("Configuraciones");
		urlInput = (EditText) findViewById(R.id.txtRutaWS);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		Button btnSaveURL = (Button) findViewById(R.id.btnSaveURL);
		Button btnCancelURL = (Button) findViewById(R.id.btnCancelURL);
		urlInput.setText(getString(R.string.wsDefaultDemo));
		prefs = getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
		String result = prefs.getString("WS_PATH", getString(R.string.wsDefault));
		// A stored empty string is replaced with the demo address when that resource is non-empty.
		// A missing key already yields the default resource.
		if (result != null && result.length() == 0
				&& getString(R.string.wsDefaultDemo).length() > 0)
			result = getString(R.string.wsDefaultDemo);
		urlInput.setText(result);

		btnSaveURL.setOnClickListener(new MultiActionClickListener2(this, 1));
		btnCancelURL.setOnClickListener(new OrderAdapter(this, 1));
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.gen_back_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		int id = item.getItemId();
		// The back menu item closes the screen, and any other item goes to the framework handler.
		if (id == R.id.actionBack) {
			finish();
			result = true;
		}
		if (!result) {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

}
