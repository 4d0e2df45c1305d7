/*
 * Shows a contact's debt installments in an expandable list, with overdue counts and totals,
 * narrowed by a filter-code spinner, a with-debt spinner, a date-mode spinner and free text.
 * onCreate finds the views and fills the filter spinner from distinct active CXCP_DEBT filter
 * codes. It copies the contact codes from the intent's detail document into queryParams, then
 * calls reloadRecords. Every filter change calls reloadRecords again, which builds the query from
 * queryParams plus the current widget values, runs it through DebtRepository and reads back the
 * lists it fills. The list view's saved state is kept under the key "state" across pause, resume
 * and recreation.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;

import app.database.AuroraDbHelper;

import app.helpers.TrackingHelper;

import app.listeners.ActionClickListener;
import app.listeners.ClickDispatcher;
import app.listeners.ConfirmDialogListener2;
import app.listeners.DatePickerClickListener;
import app.listeners.NoOpDialogListener;
import app.listeners.NoopItemClickListener;

import app.sales.DebtCriteria;
import app.sales.DebtEntry;
import app.sales.DebtRepository;
import app.sales.ParcelableDocument;

import app.ui.DebtExpandableAdapter;
import app.ui.SpinnerListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CXCP_DEBTActivity extends Activity {
	public ExpandableListView recordList;
	/**
	 * Document passed in the intent. Its entity, subentity and visit codes seed queryParams, and
	 * reloadRecords dereferences it to pass debtId to the adapter.
	 */
	public ParcelableDocument selectedDetail = null;
	/**
	 * Criteria shared by every reload. Its filter field is rewritten on each call, while the
	 * contact codes are set once in onCreate.
	 */
	public DebtCriteria queryParams;
	public Spinner filterSpinner;
	public Spinner withDebtSpinner;
	public Spinner orderBySpinner;
	public TextView filterText;
	public TextView recordCountView;
	public TextView deliveryDateView;
	public ProgressBar progressBar;
	/**
	 * Last captured list state. It is refreshed on pause and save and reapplied on resume and
	 * restore.
	 */
	public Parcelable listState;

	// Default value (none)
	public final static int defaultIndex = 0;

	// Dates filter.
	public final String buildDateFilter() {
		// Position 1 compares the due date and position 2 the document date against the text of
		// deliveryDateView. For text D at position 1 the result is " and deb.CXCDEB_DATEVENC >='D'
		// ". Any other position yields an empty string, so no date condition is added.
		StringBuilder query = new StringBuilder(32);
		if (orderBySpinner.getSelectedItemPosition() == 1) {
			query.append(" and ").append("deb.CXCDEB_DATEVENC").append(" >='")
					.append(deliveryDateView.getText()).append("' ");

		} else if (orderBySpinner.getSelectedItemPosition() == 2) {
			query.append(" and ").append(" deb.CXCDEB_DATE").append(" >='")
					.append(deliveryDateView.getText()).append("' ");
		}
		return query.toString();
	}

	public final String readScheduleParam() {
		String result = "";
		// Returns the SCHOPT_PARAM extra, or the empty string when there is no intent or no
		// extras. A failure keeps the empty result and shows a toast.
		try {
			Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
			if (extras != null) {
				result = DeviceUtils.toStringSafe(extras.getString("SCHOPT_PARAM"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			DeviceUtils.showToast(this, "Error al obtener parametro: " + e.getMessage());
		}
		return result;
	}

	public final void reloadRecords() {
		// Cleared first so that a hidden or empty filter spinner leaves no code from an earlier
		// reload in the query.
		queryParams.filter = "";
		progressBar.setVisibility(View.VISIBLE);
		if (filterSpinner.getVisibility() == View.VISIBLE && filterSpinner.getCount() > 0) {
			queryParams.filter = filterSpinner.getSelectedItem().toString();
		}
		try {
			AuroraDbHelper dbHelper = new AuroraDbHelper(this);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// loadDebts reports whether rows came back and leaves its results in DebtRepository's
			// static debts, debtGroups and errorMessage. These are read below, after the database
			// has been closed.
			boolean hasData = DebtRepository.loadDebts(
					db,
					DebtRepository.buildDebtQuery(queryParams, true,
							withDebtSpinner.getSelectedItemPosition(), filterText.getText().toString(),
							buildDateFilter()));
			db.close();
			dbHelper.close();
			// Counters start at zero, so an empty result shows 0 de 0 and 0.00 amounts.
			int totalInstallmentsList = 0, pendingInstallments = 0;
			double totalAmountList = 0.0, totalPendingAmount = 0.0;
			int grpIdx=0, itmIdx;
			if (hasData) {
				recordList.setVisibility(View.VISIBLE);
				ArrayList<DebtEntry> debtParentList = DebtRepository.debts;
				ArrayList<ArrayList<DebtEntry>> debtChildList = DebtRepository.debtGroups;
				DebtExpandableAdapter expListAdapter = new DebtExpandableAdapter(
						CXCP_DEBTActivity.this, queryParams, debtParentList, debtChildList, selectedDetail.debtId);
				recordList.setAdapter(expListAdapter);
				// Totales
				for (grpIdx=0; grpIdx<debtChildList.size(); grpIdx++) {
					for ( itmIdx=0; itmIdx<debtChildList.get(grpIdx).size(); itmIdx++) {
						totalInstallmentsList++;
						DebtEntry itm= debtChildList.get(grpIdx).get(itmIdx);
						totalAmountList += itm.shareBalance;
						if (itm.shareDayDue > 0) {
							pendingInstallments++;
							totalPendingAmount += itm.shareBalance;
						}
					}
				}
			} else {
				// With no rows the list is hidden, and the repository's error message is shown
				// only when it is non-blank.
				recordList.setVisibility(View.GONE);// Limpiar.
				if (DebtRepository.errorMessage != null && DebtRepository.errorMessage.trim().length() > 0) {
					DeviceUtils.showToast(this, "Problema al consultar cartera: " + DebtRepository.errorMessage);
				}
			}

			recordList.setFocusable(true);
			// Locale.US keeps the decimal separator a dot whatever the device locale is.
			recordCountView.setText( String.format(Locale.US,"Cuota(s) vencida(s)\t %d de %d\nMonto Vencido\t %s%.2f de %s%.2f",
				pendingInstallments, totalInstallmentsList, getString(R.string.strCurrency), totalPendingAmount, getString(R.string.strCurrency), totalAmountList));
			progressBar.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
			DeviceUtils.showToast(this, "Error: " + e.getMessage());
		}

	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Ocultar barra de titulo.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cxcp_debt_layout);
		// Get the view reference for master detail structures.
		recordList = (ExpandableListView) findViewById(R.id.listRecord);
		filterSpinner = (Spinner) findViewById(R.id.cmbCXCDEB_FILTER);
		withDebtSpinner = (Spinner) findViewById(R.id.cmbCXCDEB_WITHDEB);
		orderBySpinner = (Spinner) findViewById(R.id.cmbCXCDEB_ORDERBY);
		filterText = (TextView) findViewById(R.id.txtFiltro);
		deliveryDateView = (TextView) findViewById(R.id.lblDeliberyDate);
		// LOAD CXCDEB_FILTER
		try {
			AuroraDbHelper dbHelper = new AuroraDbHelper(this);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			ArrayList<String> capt = new ArrayList<String>();
			try {
				// Distinct non-blank filter codes of active debts become the filter spinner's
				// choices. If none are found the spinner is set to GONE, and reloadRecords then
				// ignores it because it is not visible.
				Cursor elCursor = db
						.rawQuery(
								"SELECT DISTINCT CXCDEB_FILTER from CXCP_DEBT where CXCDEB_STATE='A' and CXCDEB_FILTER is not null and trim(CXCDEB_FILTER)<>''",
								null);
				if (elCursor.getCount() > 0) {
					while (elCursor.moveToNext()) {
						String typeCode = elCursor.getString(0);
						capt.add(typeCode);
					}
				}
				elCursor.close();
			} catch (Exception e4) {
				e4.printStackTrace();
			}
			db.close();
			dbHelper.close();
			if (!capt.isEmpty()) {
				filterSpinner.setAdapter(new SpinnerListAdapter(this, capt));
				if (filterSpinner.getAdapter().getCount() == 0) {
					filterSpinner.setVisibility(View.INVISIBLE);
					filterSpinner.setVisibility(View.GONE);
				}
			} else {
				filterSpinner.setVisibility(View.INVISIBLE);
				filterSpinner.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			DeviceUtils.showToast(this, "loadcmbCXCDEB_FILTER:"+ e.getMessage());
		}

		recordCountView = (TextView) findViewById(R.id.num_record);
		ImageButton btnPlusProduct = (ImageButton) findViewById(R.id.btnPay);
		ImageButton btnEditProduct = (ImageButton) findViewById(R.id.btnInfo);
		progressBar = (ProgressBar)findViewById(R.id.progressIndeter);
		progressBar.setVisibility(View.VISIBLE);
		try {
			// queryParams must exist before reloadRecords runs. The contact codes are copied from
			// the detail document only when readScheduleParam returns blank; otherwise an error
			// toast is shown and the codes stay unset.
			queryParams = new DebtCriteria();
			String errorParam = readScheduleParam();
			if (errorParam.trim().length() == 0) {
				Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
				if (extras != null) {
					selectedDetail = extras.getParcelable("com.syleza.aurorasfa.detalle");
					if (selectedDetail != null) {
						queryParams.entCode = selectedDetail.entityCode;
						queryParams.subCode = selectedDetail.subentCode;
						queryParams.conCode = selectedDetail.visitCode;
					}
				}
			} else {
				DeviceUtils.showToast(this, "Error al obtener parametros ");
			}
			// On recreation, the list state stored by onSaveInstanceState under "state" is
			// reapplied.
			if (savedInstanceState != null) {
				listState = savedInstanceState.getParcelable("state");
				recordList.onRestoreInstanceState(listState);
			}
			reloadRecords();

		} catch (Exception e3) {
			e3.printStackTrace();
			DeviceUtils.showToast(this, "Error: " + e3.getMessage());
		}
		recordList.requestFocus();

		recordList.setOnItemClickListener(NoopItemClickListener.instance);

		// Both buttons get listener objects built with this activity and the code 3, and what each
		// button does is decided in those classes.
		btnPlusProduct.setOnClickListener(new ClickDispatcher(this, 3));
		btnEditProduct.setOnClickListener(new ActionClickListener(this, 3));
		// Picking any filter code or with-debt option reloads the list at once. The date spinner
		// instead uses FilterItemSelectedListener, because it may first need a date.
		filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i_select, long id) {
				if (i_select >= 0) {
					reloadRecords();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

		withDebtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i_select, long id) {
				if (i_select >= 0) {
					reloadRecords();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

		orderBySpinner.setOnItemSelectedListener(new FilterItemSelectedListener(this));

		filterText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit of the text reloads the whole list from the database, so the
				// free-text filter applies as the user types.
				progressBar.setVisibility(View.VISIBLE);
				reloadRecords();
			}
		});

		listState = recordList.onSaveInstanceState();
		// Tracking starts only on a fresh launch, not when the activity is recreated from saved
		// state.
		if (savedInstanceState == null) {
			TrackingHelper.startTracking(this, false, 1051);
		}
	}

	// Create options menu.
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.schp_survey_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	// Options.
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();

		// The survey menu's one handled item only changes the window title; every other item goes
		// to the default handling.
		if (itemId == R.id.actionOpenSurvey) {
			this.setTitle("Listado Formularios Realizados");
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed and replaced by a non-cancelable yes/no dialog. No does nothing,
			// and Yes is passed to ConfirmDialogListener2 with code 1.
			AlertDialog.Builder a_builder = new AlertDialog.Builder(this);
			a_builder.setMessage("Desea terminar la tarea?");
			a_builder.setTitle(getString(R.string.exitText));
			a_builder.setIcon(android.R.drawable.ic_dialog_alert);
			a_builder.setCancelable(false);
			a_builder.setPositiveButton(getString(R.string.yesText), new ConfirmDialogListener2(this, 1));
			a_builder.setNegativeButton(getString(R.string.noText), NoOpDialogListener.INSTANCE);
			a_builder.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onPause() {
		super.onPause();
		listState = recordList.onSaveInstanceState();
	}

	@Override
	public final void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		listState = state.getParcelable("state");
		recordList.onRestoreInstanceState(listState);
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (listState != null) {
			recordList.onRestoreInstanceState(listState);
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		// Stored under "state", the same key that onCreate and onRestoreInstanceState read back.
		super.onSaveInstanceState(outState);
		listState = recordList.onSaveInstanceState();
		outState.putParcelable("state", listState);
	}

	/**
	 * Order/date spinner listener. Positions 1 and 2 need a date, so a picker dialog opens
	 * instead of reloading; DatePickerClickListener sets the date and reloads.
	 */
	public static final class FilterItemSelectedListener implements AdapterView.OnItemSelectedListener {
		public final CXCP_DEBTActivity activity;

		public FilterItemSelectedListener(CXCP_DEBTActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int i_select, long id) {
			// Any position above 0 opens a date dialog instead of reloading, and
			// DatePickerClickListener receives this listener, the dialog view and the dialog.
			// Position 0 clears the date so that buildDateFilter adds nothing, then reloads at
			// once.
			if (i_select > 0) {
				View chooseDateView = View.inflate(activity, R.layout.date_picker, null);
				AlertDialog dlgChooseDate = new AlertDialog.Builder(activity).create();

				chooseDateView.findViewById(R.id.date_time_set).setOnClickListener(
						new DatePickerClickListener(this, chooseDateView, dlgChooseDate, 0));

				dlgChooseDate.setView(chooseDateView);
				dlgChooseDate.show();
			} else {
				activity.deliveryDateView.setText("");
				activity.reloadRecords();
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
			// With nothing selected, the date is cleared and the list reloaded, the same as for
			// position 0.
			activity.deliveryDateView.setText("");
			activity.reloadRecords();
		}
	}
}
