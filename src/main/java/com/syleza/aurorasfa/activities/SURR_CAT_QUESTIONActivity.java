/*
 * Lists the questions of a survey category for the header entity given in the intent, using a
 * QuestionAdapter built from that entity, and shows the question count. The title comes from the
 * SURCAT_HEADING extra when present. Each text change in the filter box, and each return from a
 * child activity, rebuilds the list through loadQuestions. The list's scroll state lives in
 * listState: it is captured on pause and save, and reapplied on resume and restore. Row clicks go
 * to ListItemClickHandler.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.content.Intent;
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

import app.queries.SqlQueryHelper;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;

import app.database.AuroraDbHelper;

import app.listeners.ListItemClickHandler;

import app.ui.QuestionAdapter;

import java.util.Locale;

import app.sales.BaseEntity;
import app.sales.ReportRow;

public class SURR_CAT_QUESTIONActivity extends Activity {

	public static final int DEFAULT_FLAG = 0;
	public ListView listView;
	public BaseEntity resultHead;
	public TextView countView;
	public Parcelable listState;

	/**
	 * Looks up one stored response for the given question code through SqlQueryHelper. If the
	 * lookup throws, the error is shown as a toast and an empty ReportRow is returned rather than
	 * null. The database and helper are closed on both paths.
	 */
	public final ReportRow loadResponse(final int surque_code) {
		ReportRow result = new ReportRow();
		final AuroraDbHelper dbHelper = new AuroraDbHelper(this);
		final SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();
		try {
			result = SqlQueryHelper.loadSurveyResponse(surque_code, sqlDB);
			sqlDB.close();
			dbHelper.close();
		} catch (final Exception e) {
			e.printStackTrace();
			DeviceUtils.showToast(this, "Error: " + e.getMessage());
			sqlDB.close();
			dbHelper.close();
		}
		return result;
	}

	/**
	 * Builds a new adapter from resultHead on every call, so the list and count label reflect
	 * whatever the adapter reads at that moment. If the adapter constructor throws, the error
	 * becomes a toast and the previous adapter stays in place.
	 */
	public final void loadQuestions() {
		try {
			final QuestionAdapter adapter = new QuestionAdapter(this, resultHead);

			listView.setAdapter(adapter);
			final int count = adapter.getCount();
			countView.setText(String.format(Locale.US, "Hay %d Pregunta(s) ", count));
		} catch (final Exception e) {
			e.printStackTrace();
			DeviceUtils.showToast(this, "Error: " + e.getMessage());
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.genericlist_activity_layout);
		setTitle("Responda las preguntas");
		listView = (ListView) findViewById(R.id.listitems);
		final EditText filtro = (EditText) findViewById(R.id.txtFiltro);
		countView = (TextView) findViewById(R.id.numitems);
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			resultHead = extras.getParcelable("com.syleza.aurorasfa.resulthead");
			final String title = extras.getString("SURCAT_HEADING");
			// Without this extra, the default title set above is kept.
			if (title != null) {
				setTitle(title);
			}
		}
		if (savedInstanceState != null) {
			listState = savedInstanceState.getParcelable("state");
			listView.onRestoreInstanceState(listState);
		}
		loadQuestions();
		listView.requestFocus();
		listView.setOnItemClickListener(new ListItemClickHandler(this, 1));
		filtro.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence cs, int arg1,
					int arg2, int arg3) {
				// The typed text is not passed on, so each keystroke only rebuilds the adapter
				// from resultHead.
				loadQuestions();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		listState = listView.onSaveInstanceState();
	}

	@Override
	public final boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.surp_response_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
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
		loadQuestions();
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

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads regardless of request or result code, and the returned intent is not read.
		loadQuestions();
	}
}
