/*
 * Lists rows of the GEN_RESPONSE_EX table in a ListView and narrows them as the user types in a
 * filter box. The filter watcher rewrites filterClause, and loadResponses appends it to a SELECT,
 * binds a fresh cursor-backed adapter and updates the count label. The list's scroll state is kept
 * in listState: it is captured on pause and save, and reapplied on resume and restore. Restore
 * also reloads the rows. Row taps are handled by HelpItemClickListener.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;

import app.database.AuroraDbHelper;

import app.listeners.HelpItemClickListener;

import app.ui.SessionResponseAdapter;

import java.util.Locale;

public class SURP_RESPONCE_HLPActivity extends Activity {

	public static final int DEFAULT_FLAG = 0;
	public ListView listView;
	public String filterClause = "";
	public TextView countView;
	public Parcelable listState;
	/**
	 * Cursor behind the adapter currently shown, kept so the next load can close it once a
	 * replacement is bound.
	 */
	private Cursor responseCursor;

	/**
	 * Runs the query with the current filterClause, which is either empty or a WHERE clause, so
	 * the SQL is a bare table scan or a filtered one. An error is shown as a toast. The database
	 * and helper are closed on both the success path and the error path.
	 */
	public final void loadResponses() {
		final AuroraDbHelper dbHelper = new AuroraDbHelper(this);
		final SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();
		try {
			final String query = "SELECT * from GEN_RESPONSE_EX " + filterClause;
			final Cursor c = sqlDB.rawQuery(query, null);
			final SessionResponseAdapter adapter = new SessionResponseAdapter(this, c);

			listView.setAdapter(adapter);
			// The old cursor is closed only after the new adapter is set, so the list is never
			// bound to a closed cursor.
			if (responseCursor != null) {
				responseCursor.close();
			}
			responseCursor = c;
			listView.setFocusable(true);
			final int count = listView.getAdapter().getCount();
			countView.setText(String.format(Locale.US, "Hay %d Respuesta(s) ", count));
			sqlDB.close();
			dbHelper.close();

		} catch (Exception e) {
			e.printStackTrace();
			DeviceUtils.showToast(this, "Error: " + e.getMessage());
			sqlDB.close();
			dbHelper.close();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.surp_response_hlp_layout);
		setTitle("Validacion de Respuestas");
		listView = (ListView) findViewById(R.id.listResponse);
		final EditText filtro = (EditText) findViewById(R.id.txtFiltroSurvey);
		countView = (TextView) findViewById(R.id.num_survey);

		try {
			// On recreation the saved scroll state is applied before the rows are loaded.
			if (savedInstanceState != null) {
				listState = savedInstanceState.getParcelable("state");
				listView.onRestoreInstanceState(listState);
			}
			loadResponses();
		} catch (Exception e) {
			e.printStackTrace();
			DeviceUtils.showToast(this, "Error: " + e.getMessage());
		}

		listView.requestFocus();
		listView.setOnItemClickListener(new HelpItemClickListener(this, 1));
		filtro.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void onTextChanged(CharSequence cs, int arg1,
					int arg2, int arg3) {
				final String pattern = cs.toString().trim();
				// Blank or whitespace-only input clears the filter and shows every row. Otherwise
				// the text is matched as a substring of either SESSION_ID or SESSION_MESG.
				if (pattern.length() != 0) {
					// quotes are doubled so the filter text stays inside the SQL literal
					final String escaped = pattern.replace("'", "''");
					filterClause = " WHERE (SESSION_ID LIKE '%" + escaped + "%'" + " OR SESSION_MESG LIKE '%"
							+ escaped + "%') ";
				} else {
					filterClause = "";
				}
				loadResponses();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1,
					int arg2, int arg3) {

			}


		});
		// Captures an initial list state so onResume has one to reapply even before the first
		// pause.
		listState = listView.onSaveInstanceState();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.gen_back_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.actionBack) {
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onPause() {
		super.onPause();
		listState = listView.onSaveInstanceState();
	}
	@Override
	public final void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		listState = savedInstanceState.getParcelable("state");
		listView.onRestoreInstanceState(listState);
		// Rows are reloaded after the state is applied, because filterClause is not written to the
		// saved bundle.
		loadResponses();
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (listState != null) {
			listView.onRestoreInstanceState(listState);
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		listState = listView.onSaveInstanceState();
		outState.putParcelable("state", listState);
	}
}
