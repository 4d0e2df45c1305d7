/*
 * Shows the defined answer options for one survey question and records the one the user taps.
 * Intent extras supply the header entity, the question code, its type and the code that selects
 * the options. onCreate copies the header fields into a ReceiptParcel named response, which the
 * save calls receive. loadResponses queries the active options, optionally narrowed by the filter
 * box, and sets footer A on those that already have a saved result. Tapping a row validates and
 * saves the header, then either updates the result and closes (type 0) or saves a result and
 * reloads the list.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;

import app.survey.ContactQueries;

import app.ui.ResponseTypeAdapter;

import java.util.Locale;

import app.sales.ReceiptParcel;
import app.sales.BaseEntity;
import app.sales.ReportRow;

import app.dao.VisitorDao;
import app.database.AuroraDbHelper;

public class SURR_RESPONCE_TYPE0Activity extends Activity {

	public static final int DEFAULT_FLAG = 0;
	public ListView listView;
	/**
	 * Bound as the query parameter for SURRCT_CODE, and taken from the SURRCT_CODE extra.
	 */
	public String questionCode = "";
	public String filterClause = "";
	public BaseEntity resultHead;
	public ReceiptParcel response;
	/**
	 * Parsed from the SURQUE_TYPE extra. A value of 0 selects the update-and-close path on a row
	 * tap, and any other value selects the save-and-reload path.
	 */
	public int questionType = 0;
	public TextView countView;
	public Parcelable listState;

	/**
	 * Makes two passes over the same open database. The first copies the cursor rows into
	 * ReportRow items and closes the cursor; the second checks each item for an existing saved
	 * result. The adapter is built only after both passes, so the marks are part of the data it
	 * receives.
	 */
	public final void loadResponses() {
		final AuroraDbHelper dbHelper = new AuroraDbHelper(this);
		final SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();
		try {
			// When set, filterClause starts with AND and is spliced in before ORDER BY, so it
			// extends the WHERE, while SURRCT_CODE stays a bound parameter. Options are ordered by
			// SURRDT_ORDER, then by heading.
			final String query = String.format(
                    "SELECT r.SURRES_CODE,SURRES_HEADING FROM SURR_RESPONSE r inner join SURR_RESPONSE_DET rd on r.SURRES_CODE=rd.SURRES_CODE WHERE SURRDT_STATE='A' AND SURRES_STATE='A' AND SURRCT_CODE=?%s ORDER BY SURRDT_ORDER,SURRES_HEADING",
                    filterClause);
			final Cursor c = sqlDB.rawQuery(query, new String[] { questionCode });
			final int rc = c.getCount();
			// Sized from the cursor count, giving one slot per row. The null check below always
			// succeeds on this fresh array.
			final ReportRow[] responseList = new ReportRow[rc];
			int i = 0;
			while (c.moveToNext()) {
				if (responseList[i] == null) {
					responseList[i] = new ReportRow();
					responseList[i].footer = "";
					// index holds the option code that is compared against saved results, and
					// title holds the text shown. footer starts empty.
					responseList[i].index = DeviceUtils.toIntSafe(c.getInt(c
                            .getColumnIndex("SURRES_CODE")));
					responseList[i].title = DeviceUtils.toStringSafe(c.getString(c
                            .getColumnIndex("SURRES_HEADING")));
				}
				i++;
			}
			c.close();
			for (i = 0; i < rc; i++) {
				final ReportRow item = responseList[i];
				// response.count carries the SURQUE_CODE extra here. A positive count for this
				// option marks it with footer A.
				if (ContactQueries.countSavedResponses(resultHead, sqlDB, response.count, item.index) > 0) {
					item.footer = "A";
				}
			}
			final int questionCode = response.count;
			final ResponseTypeAdapter adapter = new ResponseTypeAdapter(this, responseList);
			listView.setAdapter(adapter);
			listView.setFocusable(true);
			final int count = listView.getAdapter().getCount();
			countView.setText(String.format(Locale.US, "Hay %d Respuesta(s) Definidas", count));
			sqlDB.close();
			dbHelper.close();

		} catch (final Exception e) {
			e.printStackTrace();
			DeviceUtils.showToast(this, "Error: " + e.getMessage());
			sqlDB.close();
			dbHelper.close();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.surr_responce_typezero_layout);
		setTitle("Escoja Una");
		listView = (ListView) findViewById(R.id.listItems);
		final EditText filtro = (EditText) findViewById(R.id.txtFiltro);
		countView = (TextView) findViewById(R.id.num_items);
		final Bundle extras = getIntent().getExtras();
		// Created even when there are no extras and never reassigned, so response is not null in
		// loadResponses or the click handler.
		response = new ReceiptParcel();
		if (extras != null) {
			resultHead = extras.getParcelable("com.syleza.aurorasfa.resulthead");
			response.code = resultHead.genentCode;
			response.title = resultHead.gensubCode;
			response.reference = resultHead.surrshDate;
			response.note = resultHead.schconCode;
			response.syncId = resultHead.surcatCode;
			response.status = resultHead.headerCode;
			// count holds the question code, not a tally. loadResponses and the save calls read it
			// from here.
			response.count = extras.getInt("SURQUE_CODE");
			questionType = DeviceUtils.parseIntSafe(extras.getString("SURQUE_TYPE"));
			questionCode = extras.getString("SURRCT_CODE");
		}
		if (savedInstanceState != null) {
			listState = savedInstanceState.getParcelable("state");
			listView.onRestoreInstanceState(listState);
		}
		loadResponses();
		listView.requestFocus();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, final long arg3) {
				try {
					// The option code is read from the tapped row's view rather than from the
					// adapter, so it depends on the row layout containing txtSURRES_CODE.
					final TextView txtCode = (TextView) view
							.findViewById(R.id.txtSURRES_CODE);
					final String surres_code = txtCode.getText().toString();
					if (surres_code.trim().length() <= 0) {
						DeviceUtils.showAlert(SURR_RESPONCE_TYPE0Activity.this,
								"Codigo de la respuesta no puede ser vacio", "Error");
						return;
					}
					// A non-empty result names the header fields that are still blank, and nothing
					// is saved while any remain.
					final String missing = ContactQueries.getMissingHeaderFields(resultHead);
					if (missing.length() > 0) {
						DeviceUtils.showAlert(SURR_RESPONCE_TYPE0Activity.this,
								"Campos en la cabecera vacios: " + missing, "Error");
						return;
					}
					final AuroraDbHelper dbHelper = new AuroraDbHelper(
							SURR_RESPONCE_TYPE0Activity.this);
					final SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();
					try {
					// The header must be stored before the answer. If saveHeader returns false,
					// the answer is skipped and an alert is shown.
					if (ContactQueries.saveHeader(resultHead, sqlDB)) {
						response.type = DeviceUtils.parseIntSafe(surres_code);
						// For type 0, the stored result is updated with the chosen code and the
						// screen closes. For any other type, a result is saved and the list is
						// reloaded, so the new footer mark appears.
						if (questionType == 0) {
							VisitorDao.updateSurveyResultWithResult(response, sqlDB);
							finish();
						} else {
							VisitorDao.saveSurveyResult(response, sqlDB);
							loadResponses();
						}
					} else {
						DeviceUtils.showAlert(SURR_RESPONCE_TYPE0Activity.this,
								"Cabecera no se ah podido grabar", "Error");
					}
					} finally {
						// Closed in finally, so the database is released on the finish, reload and
						// exception paths alike.
						sqlDB.close();
						dbHelper.close();
					}
				} catch (final Exception e) {
					e.printStackTrace();
					DeviceUtils.showAlert(SURR_RESPONCE_TYPE0Activity.this,
							"Error guardar: " + e.getMessage(),
							"Error");
				}
			}
		});
		filtro.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void onTextChanged(final CharSequence cs, final int arg1,
					final int arg2, final int arg3) {
				final String pattern = cs.toString().trim();
				// Blank input removes the filter. Otherwise only options whose heading contains
				// the typed text are kept.
				if (pattern.length() != 0) {
					// quotes are doubled so the filter text stays inside the SQL literal
					filterClause = " AND SURRES_HEADING LIKE '%" + pattern.replace("'", "''") + "%' ";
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
		listState = listView.onSaveInstanceState();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.surp_response_menu, menu);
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
		// Reloads after restoring because filterClause is not part of the saved bundle.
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
