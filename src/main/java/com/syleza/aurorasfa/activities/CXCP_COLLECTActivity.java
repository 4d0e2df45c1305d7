/*
 * Screen for a collection flow that reads entityCode, subCode, scheduleCode and debtFilter plus a
 * parcelled detail document from its intent, and loads the current tracking entry. It then builds
 * its content through a timer: a TimerTask posts a MenuBuilderTask to the UI thread 150 ms after
 * creation. The back key and onDestroy cancel the timer so a pending build does not run after
 * leaving. Results from launched screens either go to the signature holder or recreate the
 * activity.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import app.core.DeviceUtils;

import app.listeners.MenuBuilderTask;

import app.helpers.TrackingHelper;

import app.ui.SignatureAdapter;

import java.util.Timer;
import java.util.TimerTask;

import app.sales.InventoryItem2;
import app.sales.ParcelableDocument;

public class CXCP_COLLECTActivity extends Activity {
	public static final int DEFAULT_VALUE = 0;
	public InventoryItem2 dataManager;
	public String entityCode = "";
	public String subCode = "";
	public String scheduleCode = "";
	public String debtFilter = "";
	public SignatureAdapter signatureHolder;
	public Timer timer = new Timer();
	public ParcelableDocument detail = null;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DeviceUtils.syncOrientation(this);

		Bundle parametros = getIntent().getExtras();
		/*
		 * Verificamos si existen datos del proveedor para inicializar los campos
		 * de la vista
		 */
		try {
			if (parametros != null) {
				entityCode = parametros.getString("GENENT_CODE");
				subCode = parametros.getString("GENSUB_CODE");
				scheduleCode = parametros.getString("SCHCON_CODE");
				debtFilter = parametros.getString("CXCDEB_FILTER");
			}
			dataManager = TrackingHelper.loadCurrentEntry(this);
			// When the intent has no extras this line throws, and the empty catch leaves detail
			// null while the earlier assignments stand.
			detail = (ParcelableDocument) getIntent().getExtras().getParcelable("com.syleza.aurorasfa.detalle");
		} catch (Exception e) {
		}

		// Menu header
		try {
			// The timer created at field initialization is cancelled and replaced, so only one
			// build task is pending at a time.
			timer.cancel();
			timer = new Timer();
			timer.schedule(new CollectActivityRef(this), 150);
		} catch (Exception e) {

		}

	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// boton cancelar o atras
			try {
				timer.cancel();
				Runtime.getRuntime().gc();
			} catch (Exception e) {

			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 99)
			signatureHolder.onActivityResult(
					99, resultCode, data);
		else {
			// Multiples usos
			switch (requestCode) {
			case 0:
			case 1:
			case 2:
			case 3:
				// Codes 0 to 3, 5 and 6 rebuild the whole activity when the launched screen
				// returns RESULT_OK. Other codes and results change nothing.
				if (resultCode == android.app.Activity.RESULT_OK) {
					this.recreate();
				}
				break;
			case 5:
			case 6:
				if (resultCode == android.app.Activity.RESULT_OK) {
					this.recreate();
				}
			default:
				break;
			}

		}
	}

	/**
	 * Timer task that builds the screen. It runs off the UI thread, so the work is posted with
	 * runOnUiThread.
	 */
	public static final class CollectActivityRef extends TimerTask {
		/**
		 * Kept so run can reach the activity's runOnUiThread. The task holds the activity until
		 * the timer drops it.
		 */
		public final CXCP_COLLECTActivity owner;

		public CollectActivityRef(CXCP_COLLECTActivity owner) {
			this.owner = owner;
		}

		@Override
		public void run() {
			try {
				owner.runOnUiThread(new MenuBuilderTask(this));
			} catch (Exception e) {
			}
		}
	}
}
