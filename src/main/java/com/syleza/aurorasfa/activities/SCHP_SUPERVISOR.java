/*
 * Supervisor home screen: it wires its three buttons to listener objects, then checks the local
 * database once when created. If no agents are stored, it asks the user to sync. Otherwise, when a
 * site-supervision parameter points at a site flagged for supervision and the network is
 * connected, it opens the sync screen for that site. On any error it closes whatever database
 * handles are open and shows an alert.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Button;

import app.queries.SqlQueryHelper;

import com.syleza.aurorasfa.R;

import app.codes.AgentDao;
import app.queries.ClientSiteQueries;

import app.core.DeviceUtils;

import app.listeners.ActionClickListener2;
import app.listeners.ConfirmDialogListener;
import app.listeners.DialogClickHandler;
import app.listeners.MultiActionClickListener2;
import app.listeners.ViewActionClickListener;

import app.helpers.ActivityLauncher;

import app.database.AuroraDbHelper;

public class SCHP_SUPERVISOR extends Activity {
	// Default schedule type
	public static final int defaultCode = 0;

	// Selected schedule code
	public int schoptCode = defaultCode;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schp_supervisor_layout);

		// Get arguments from intent call
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras, schoptCode stays 0; with extras but no SCHOPT_CODE key, getInt
			// returns -1.
			schoptCode = DeviceUtils.toIntSafe(bundle.getInt("SCHOPT_CODE", -1));
		}

		Button btnContainer1 = findViewById(R.id.btn_visitor_list);
		btnContainer1.setOnClickListener(new MultiActionClickListener2(this, 7));

		Button btnStats = findViewById(R.id.btn_visitor_stats_map);
		btnStats.setOnClickListener(new ActionClickListener2(this, 8));

		Button btnMap = findViewById(R.id.btn_visitor_list_map);
		btnMap.setOnClickListener(new ViewActionClickListener(this, 8));

		AuroraDbHelper helper = null;
		SQLiteDatabase db = null;
		try {
			// Open SQLite database
			helper = new AuroraDbHelper(this);
			db = helper.getReadableDatabase();

			// Get amount of records ...
			int icount = AgentDao.countAgents(db);

			// Get site supervision code
			long sitecode = SqlQueryHelper.getLongParameter("SCH_ICONSITE_ONSUPERVISION_ANDROID", db, -1L);
			// A missing parameter yields -1, which skips the site query through short-circuit
			// evaluation; the long code is cast to int for that query.
			boolean siteSupervision = sitecode >= 0 && ClientSiteQueries.isIconOnSupervision(db, (int) sitecode);

			// Release resources ...
			db.close();
			helper.close();

			// Zero agents takes precedence, so the supervision sync is not attempted until data
			// exists.
			if (icount == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Al parecer no has sincronizado datos aun\nDeseas hacerlo ahora?");
				builder.setTitle(getString(R.string.syncText));
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setCancelable(false);
				builder.setPositiveButton(getString(R.string.yesText), new ConfirmDialogListener(this, 4));
				builder.setNegativeButton(getString(R.string.noText), DialogClickHandler.SUPERVISOR_CLICK);
				builder.show();
			}
			else if (siteSupervision && DeviceUtils.isNetworkConnected(this)) {
				ActivityLauncher.openSync(this, (int) sitecode);
			}
		}
		catch (Exception e) {
			// The isOpen check avoids closing again a database already closed above when the
			// failure comes later.
			if (db != null && db.isOpen()) {
				db.close();
			}
			if (helper != null) {
				helper.close();
			}
			DeviceUtils.showAlert(this, "Primera sync :" + e.getMessage(), "Error");
		}
	}
}
