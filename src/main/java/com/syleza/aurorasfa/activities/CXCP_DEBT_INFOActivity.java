/*
 * Lists one contact's pending debts as label/value rows followed by a total row. The contact codes
 * come from the GENENT_CODE, GENSUB_CODE and SCHCON_CODE extras, or from the detail document when
 * GENENT_CODE is missing. onCreate sets no layout. Instead it schedules a timer task that, 150 ms
 * later, posts a StepRunnable of kind 2 to the main thread, and onStep then shows a ListView bound
 * to createAdapter. The timer is cancelled on back and on destroy.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;

import app.database.AuroraDbHelper;

import app.helpers.TrackingHelper;

import app.listeners.StepRunnable;
import app.sales.DebtCriteria;
import app.sales.DebtEntry;
import app.sales.DebtRepository;
import app.sales.ParcelableDocument;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CXCP_DEBT_INFOActivity extends Activity implements StepRunnable.Step {

	// Default value (none)
	public final static int defaultValue = 0;

	/**
	 * Created in the constructor, so onCreate can cancel it unconditionally before replacing it.
	 */
	public Timer timer;
	// The contact whose debts are listed.
	public String genentCode, gensubCode, schconCode;
	public CXCP_DEBT_INFOActivity() {
		timer = new Timer();
	}

	public final SimpleAdapter createAdapter() {

		AuroraDbHelper dbHelper = new AuroraDbHelper(this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		List<Map<String, String>> data = new LinkedList<Map<String, String>>();

		try {
			// One row per pending debt of the contact (type and number, then balance and due
			// date), and a last row with the total balance.
			DebtCriteria criteria = new DebtCriteria();
			criteria.entCode = genentCode;
			criteria.subCode = gensubCode;
			criteria.conCode = schconCode;
			// Queries the contact's debts with flag false, option 0, blank text and no date
			// filter. When loadDebts returns false the list stays empty and no Total row is added.
			// For debts of 100.5 and 49.5, the last row reads the currency string followed by
			// 150.00.
			if (DebtRepository.loadDebts(db, DebtRepository.buildDebtQuery(criteria, false, 0, "", ""))) {
				double total = 0;
				for (DebtEntry debt : DebtRepository.debts) {
					Map<String, String> row = new HashMap<String, String>();
					row.put("label", debt.typeName + " " + debt.sequence + " " + debt.docId);
					row.put("value", String.format(Locale.US, "Saldo %s%.2f, vence %s (%d dias)",
							getString(R.string.strCurrency), debt.value, debt.dueDate, debt.dayDue));
					data.add(row);
					total += debt.value;
				}
				Map<String, String> row = new HashMap<String, String>();
				row.put("label", "Total");
				row.put("value", String.format(Locale.US, "%s%.2f", getString(R.string.strCurrency), total));
				data.add(row);
			}
			db.close();
			dbHelper.close();

		} catch (Exception e) {
			e.printStackTrace();
			// The database is closed on the failure path as well as after success.
			db.close();
			dbHelper.close();
			DeviceUtils.showToast(this, "Error : " + e);
		}

		return new SimpleAdapter(this, data, R.layout.invr_item_info_tab_gnral, new String[] { "label", "value" },
				new int[] { R.id.list_header, R.id.list_complex_caption });
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Ocultar barra de titulo.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Any failure while reading the extras is swallowed, and the query later runs with
		// whichever codes were already set.
		Bundle extras = getIntent().getExtras();
		try {
			genentCode = extras.getString("GENENT_CODE");
			gensubCode = extras.getString("GENSUB_CODE");
			schconCode = extras.getString("SCHCON_CODE");
			// Opened as a visit task, the contact comes in the task document.
			ParcelableDocument task = extras.getParcelable("com.syleza.aurorasfa.detalle");
			if (genentCode == null && task != null) {
				genentCode = task.entityCode;
				gensubCode = task.subentCode;
				schconCode = task.visitCode;
			}
			this.setTitle("xxxxxxxxxxx");
			TrackingHelper.loadCurrentEntry(this);
		} catch (Exception e1) {
		}
		try {
			timer.cancel();
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						runOnUiThread(new StepRunnable(CXCP_DEBT_INFOActivity.this, 2));
					} catch (Exception ew) {
					}
				}
			}, 150);
		} catch (Exception e) {
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				timer.cancel();
				Runtime.getRuntime().gc();
			} catch (Exception e2) {
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Kind 2, posted by the timer on the main thread, builds the screen: a list bound to
	 * createAdapter().
	 */
	@Override
	public void onStep(int kind) {
		// kind is not checked; each call builds a new list and replaces the whole content view.
		ListView listView = new ListView(this);
		listView.setAdapter(createAdapter());
		setContentView(listView);
	}


}
