/*
 * Shows survey form results for the header entity passed in the intent extras in a GridView,
 * optionally limited to one date. The date is held in selectedYear, selectedMonth and selectedDay,
 * with the month 0-based as Calendar and DatePicker use it. It is echoed in dateLabel and the
 * inline DatePicker, and a DatePickerDialog's listener updates all of them. loadForms builds the
 * grid adapter from resultHead, with or without the date depending on the checkbox. The checkbox
 * flag and the label text survive recreation and are parsed back on restore, and onStart loads the
 * unfiltered list whenever the checkbox is clear.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;

import app.listeners.ActionClickListener;
import app.listeners.ActivityClickListener;
import app.listeners.ClickDispatcher2;
import app.listeners.SurpHelpItemClickListener;
import app.listeners.RegisterLongClickListener;

import app.ui.SurveyResultAdapter;

import java.util.Calendar;
import java.util.Locale;

import app.sales.BaseEntity;

public class SURP_RESULT_HEAD_HelpActivity extends Activity {

	public static final int DEFAULT_FLAG = 0;
	public Button dateButton;
	public ImageButton queryButton;
	public DatePicker datePicker;
	public BaseEntity resultHead;
	public TextView dateLabel;
	public int selectedYear;
	public int selectedMonth;
	public int selectedDay;
	public GridView resultGrid;
	public CheckBox dateFilterBox;
	/**
	 * A single listener instance, reused by every date dialog that onCreateDialog creates.
	 */
	public final DateSetListener dateSetListener = new DateSetListener();

	class DateSetListener implements
			DatePickerDialog.OnDateSetListener {

		@Override
		public void onDateSet(DatePicker view, int fecha_nueva_year,
				int fecha_nueva_month, int fecha_nueva_day) {
			selectedYear = fecha_nueva_year;
			selectedMonth = fecha_nueva_month;
			selectedDay = fecha_nueva_day;
			// The label shape is year-MM-DD followed by a space. The month is shifted by one for
			// display, so picker month 0 shows as 01. onRestoreInstanceState parses this same text
			// back.
			dateLabel.setText(new StringBuilder().append(selectedYear)
					.append("-").append(DeviceUtils.padTwoDigits(selectedMonth + 1)).append("-")
					.append(DeviceUtils.padTwoDigits(selectedDay)).append(" "));
			datePicker.init(selectedYear, selectedMonth, selectedDay, null);
		}
	}

	/**
	 * The date is placed on resultHead only while the adapter is constructed, then reset to empty,
	 * so the entity carries no date afterwards. When the checkbox is clear, the argument is
	 * ignored.
	 */
	public final void loadForms(final String selectedDate) {
		try {
            resultHead.date = dateFilterBox.isChecked() ? selectedDate : "";
			final SurveyResultAdapter adapter = new SurveyResultAdapter(this, resultHead);
            resultHead.date = "";
			resultGrid.setAdapter(adapter);
			resultGrid.setFocusable(true);
		} catch (final Exception e) {
            e.printStackTrace();
            DeviceUtils.showToast(this, "Error: " + e.getMessage());
		}
	}

	@Override
	public final Dialog onCreateDialog(int id) {
		// Id 999 is the only dialog built here, and it opens on the current selected date. Any
		// other id returns null.
		if (id == 999) {
			return new DatePickerDialog(this, dateSetListener, selectedYear,
					selectedMonth, selectedDay);
		}
		return null;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.surp_result_head_help);
		setTitle("Consulta Formularios");
		dateButton = (Button) findViewById(R.id.btnSetFecha);
		queryButton = (ImageButton) findViewById(R.id.btnQuery);
		datePicker = (DatePicker) findViewById(R.id.dpFecha);
		dateLabel = (TextView) findViewById(R.id.lblFechaBusqueda);
		resultGrid = (GridView) findViewById(R.id.grdResult);
		dateFilterBox = (CheckBox) findViewById(R.id.chkDateFilter);

		final Calendar c = Calendar.getInstance();
		selectedYear = c.get(Calendar.YEAR);
		selectedMonth = c.get(Calendar.MONTH);
		selectedDay = c.get(Calendar.DAY_OF_MONTH);

		// Same year-MM-DD shape as the dialog listener writes, without the trailing space. The
		// trim before the split on '-' during restore handles both forms.
		dateLabel.setText(String.format(Locale.US, "%d-%02d-%02d", selectedYear, selectedMonth + 1,
                selectedDay));

		datePicker.init(selectedYear, selectedMonth, selectedDay, null);
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			resultHead = extras.getParcelable("com.syleza.aurorasfa.resulthead");
		}
		// The button's enabled state mirrors the checkbox, and onRestoreInstanceState reapplies it
		// from the saved flag.
		dateButton.setEnabled(dateFilterBox.isChecked());
		dateButton.setOnClickListener(new ActionClickListener(this, 8));
		queryButton.setOnClickListener(new ClickDispatcher2(this, 4));
		dateFilterBox.setOnClickListener(new ActivityClickListener(this, 6));
		resultGrid.setOnItemClickListener(SurpHelpItemClickListener.instance);
		resultGrid.setOnItemLongClickListener(new RegisterLongClickListener(this));

	}

	@Override
	public final void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		final boolean filter_date = savedInstanceState.getBoolean("datefilter");
		final String selectedDate = savedInstanceState.getString("date");
		// The saved label is split into year, month and day. A month part of 03 parses to 3 and is
		// stored as 2, because the fields keep the 0-based month.
		final String[] parts = selectedDate.trim().split("-");
		selectedYear = Integer.parseInt(parts[0]);
		selectedMonth = Integer.parseInt(parts[1]) - 1;
		selectedDay = Integer.parseInt(parts[2]);
		dateLabel.setText(selectedDate);
		datePicker.init(selectedYear, selectedMonth, selectedDay, null);
		dateButton.setEnabled(filter_date);
		// With filtering on, the rows are loaded here with the saved date, since onStart skips
		// loading in that case.
		if (filter_date) {
			loadForms(selectedDate);
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("datefilter", dateFilterBox.isChecked());
		outState.putString("date", dateLabel.getText().toString());
	}

	@Override
	public final void onStart() {
		super.onStart();
		if (!dateFilterBox.isChecked()) {
			// An empty date is passed because loadForms ignores the date when the checkbox is
			// clear.
			loadForms("");
		}
	}

}
