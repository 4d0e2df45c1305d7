/*
 * Lists the sales orders for the enterprise, subsidiary, visit and contract codes passed as intent
 * extras, optionally filtered by a chosen date, and can rebuild an order's items in the
 * background. onCreate reads the extras into the code fields, puts today's date on the label and
 * picker, wires the listeners and loads the list. The label text is the date that loadSales,
 * onSaveInstanceState and onRestoreInstanceState all use. readOrderFromView fills currentOrder and
 * currentDetail from a list row, and EditOrderTask reads currentOrder, so a row must be read
 * before startEditTask runs. Each database method opens its own helper and closes it on the normal
 * path.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;

import app.codes.AgentDao;

import app.database.AuroraDbHelper;

import app.listeners.ActionClickListener;
import app.listeners.ClickDispatcher;
import app.listeners.ClickListener;
import app.listeners.ItemLongClickListener;
import app.listeners.ListRowClickHandler;
import app.listeners.UtilHelper;

import app.ui.SalesHistoryAdapter;

import app.sales.ItemSalesDb;
import app.sales.ReaderEntry;
import app.sales.TruckOrderDetail;
import app.sales.TruckOrderParcel;

import app.sales2.SqlQueries;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class Facp_salesh_help extends Activity {

	public static final int ZERO_VALUE = 0;
	public CheckBox dateFilterCheck;
	public ImageButton setDateButton, querySalesButton;
	public TextView dateLabel;
	public DatePicker datePicker;
	public ProgressBar progressBar;
	public ListView salesList;
	public final DateSetListener dateSetListener = new DateSetListener();
	public int year, month, day;
	public TruckOrderParcel currentOrder;
	public ReaderEntry currentDetail;
	public EditOrderTask editTask;
	public String enterpriseCode, subsidiaryCode, visitCode, contractCode;

	/**
	 * Cancels any task still held in editTask before starting a new one, so the field always
	 * refers to the latest run. Exceptions thrown while starting are swallowed.
	 */
	public void startEditTask() {
		try {
			if (editTask != null) {
				editTask.cancel(true);
			}

			editTask = new EditOrderTask();
			editTask.execute();
		} catch (Exception sourceEx) {

		}
	}

	/**
	 * Rebuilds currentOrder's items, then reapplies promotions to every listed item off the UI
	 * thread. The returned string tells onPostExecute whether to close the activity.
	 */
	public final class EditOrderTask extends AsyncTask<Void, Void, String> {

		public EditOrderTask() {
		}

		@Override
		public void onPreExecute() {
			DeviceUtils.showToast(
					Facp_salesh_help.this,
					"Procesando Datos Espere");
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public String doInBackground(Void... params) {
			// current_res is overwritten by rebuildItems, while items_ok turns false only when a
			// per-item promotion call throws.
			boolean current_res = true;
			boolean items_ok = true;
			SQLiteOpenHelper edhelper = new AuroraDbHelper(Facp_salesh_help.this);
			SQLiteDatabase db = edhelper.getReadableDatabase();
			try {
				current_res = ItemSalesDb.rebuildItems(
						currentOrder.genentCode, currentOrder.gensubCode,
						currentOrder.schvisCode, currentOrder.priceCode,
						currentOrder.sequence, db);
				// Items are listed and updated only when rebuildItems reports success; otherwise
				// an alert shows ItemSalesDb.lastError.
				if (current_res) {
					ArrayList<TruckOrderDetail> arr = ItemSalesDb
							.listItems(currentOrder.genentCode,
									currentOrder.gensubCode,
									currentOrder.priceCode, "", "",
									"", "", "", "", db);
					for (int x = 0; x < arr.size(); x++) {
						TruckOrderDetail l = arr.get(x);

						// A failure on one item is recorded, and the remaining items are still
						// updated.
						try {
							ItemSalesDb.applyItemPromotions(
									currentOrder.genentCode,
									currentOrder.gensubCode,
									currentOrder.priceCode, l.dispatchCode,
									l.weightKg, "", "",
									"",
									0,
									l.volumeM3,
									currentOrder.schvisCode,
									db, l, null, "", "",
									"", "", null, null,
									-1, -1, null, true);
						} catch (Exception lineEx) {
							lineEx.printStackTrace();
							items_ok = false;
						}
					}
				} else {

					 DeviceUtils.showAlert(
							Facp_salesh_help.this,
							"Error al editar pedido:" + ItemSalesDb.lastError,
							"Error");
				}

				// The database and helper are closed on both the success path and the exception
				// path.
				db.close();
				edhelper.close();
			} catch (Exception ex) {
				 DeviceUtils.showAlert(
						Facp_salesh_help.this,
						"Excepcion al editar pedido:" + ex.getMessage(),
						"Error");
				ex.printStackTrace();
				db.close();
				edhelper.close();
			}
			// A failed item update gives a different result, so onPostExecute keeps the activity
			// open.
			return items_ok ? "Executed" : "Failed";
		}

		@Override
		public void onPostExecute(String result) {
			progressBar.setVisibility(View.GONE);
			// Any result other than "Executed" shows an error toast and leaves the activity open;
			// success shows a toast and calls finish.
			if (!"Executed".equals(result)) {
				DeviceUtils.showToast(
						Facp_salesh_help.this,
						"Error al editar pedido");
				return;
			}
			DeviceUtils.showToast(
					Facp_salesh_help.this,
					"Proceso finalizado .....");
			Facp_salesh_help.this.finish();
		}

	}

	/**
	 * Takes the sequence number and date text from the tapped row's views; parseIntSafe turns the
	 * sequence text into nrosec. nrosec goes into both currentOrder.sequence and
	 * currentDetail.value. The row's date text goes into currentOrder.plateNumber. Both objects
	 * get the "A" and "I" flags, and they are replaced on every call.
	 */
	public void readOrderFromView(View v) {
		TextView nVenta = (TextView) v.findViewById(R.id.FACSEQ_SEQUENCY);
		TextView date_sales = (TextView) v.findViewById(R.id.FACHSA_DATE);
		int nrosec = DeviceUtils.parseIntSafe(nVenta.getText().toString());

		currentOrder = new TruckOrderParcel();
		currentDetail = new ReaderEntry();
		currentOrder.genentCode = enterpriseCode;
		currentOrder.gensubCode = subsidiaryCode;

		currentOrder.schvisCode = visitCode;

		currentOrder.sequence = nrosec;
		currentOrder.plateNumber = date_sales.getText()
				.toString();
		currentOrder.state = "A";
		currentOrder.priceCode = contractCode;
		currentOrder.driverName = "I";

		currentDetail.entityCode = enterpriseCode;
		currentDetail.subEntityCode = subsidiaryCode;
		currentDetail.readDate = visitCode;
		currentDetail.value = nrosec;
		currentDetail.readType = "A";
		currentDetail.observation = "I";
	}

	/**
	 * Joins header and detail rows on five key columns for this order's sequence and contractCode.
	 * It counts the pairs where either the header state or the detail state is 'S'. A count above
	 * zero returns true; a count of 0, no row or an exception returns false.
	 */
	public boolean hasSavedSales(TruckOrderParcel order) {
		boolean sales_saved = false;
		AuroraDbHelper db_helper = new AuroraDbHelper(this);
		SQLiteDatabase db = db_helper.getReadableDatabase();

		try {

			Cursor cursor = db
					.rawQuery("SELECT count(*) FROM FACP_HSALES,FACP_DSALES WHERE FACP_HSALES.GENENT_CODE = FACP_DSALES.GENENT_CODE AND FACP_HSALES.GENSUB_CODE = FACP_DSALES.GENSUB_CODE AND FACP_HSALES.SCHVIS_CODE = FACP_DSALES.SCHVIS_CODE AND FACP_HSALES.FACSEQ_SEQUENCY = FACP_DSALES.FACSEQ_SEQUENCY AND FACP_HSALES.FACHSA_TYPE = FACP_DSALES.FACHSA_TYPE AND FACP_HSALES.FACSEQ_SEQUENCY = "
							+ order.sequence + " AND FACP_HSALES.SCHCON_CODE = ? AND (FACP_HSALES.FACHSA_STATE='S' OR FACP_DSALES.FACDSA_STATE='S')",
							new String[] { String.valueOf(contractCode) });
			if (cursor.moveToNext()) {
				sales_saved = (cursor.getInt(0) > 0);
			}
			cursor.close();
			db.close();
			db_helper.close();

		} catch (Exception ex) {
			UtilHelper.closeResources(ex, db, db_helper);
		}
		return sales_saved;
	}

	/**
	 * Writes the detail through AgentDao.updateDetail on a writable database and returns its
	 * result, or false if the call throws.
	 */
	public boolean saveDetail(ReaderEntry detail) {
		boolean success_save = false;
		AuroraDbHelper dbHelper = new AuroraDbHelper(this);
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		try {
			success_save = AgentDao.updateDetail(detail, database);
			database.close();
			dbHelper.close();
		} catch (Exception e) {
			UtilHelper.closeResources(e, database, dbHelper);
		}
		return success_save;
	}

	/**
	 * Updates the order's sale state through SqlQueries.updateSaleState and returns its result, or
	 * false if the call throws.
	 */
	public boolean saveOrder(TruckOrderParcel order) {
		boolean sales_saved = false;
		AuroraDbHelper db_helper = new AuroraDbHelper(this);
		SQLiteDatabase db = db_helper.getWritableDatabase();
		try {

			sales_saved = SqlQueries.updateSaleState(order, db);
			db.close();
			db_helper.close();

		} catch (Exception ex) {
			UtilHelper.closeResources(ex, db, db_helper);
		}
		return sales_saved;
	}

	/**
	 * The date filter applies only when date is non-empty and the check box is checked. The
	 * trimmed date drops the trailing space that DateSetListener adds. Each call replaces the list
	 * adapter with a new SalesHistoryAdapter; on error a toast is shown and the list keeps its old
	 * adapter.
	 */
	public void loadSales(String date) {
		SQLiteOpenHelper helper = new AuroraDbHelper(this);
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			TruckOrderParcel[] parcels = SqlQueries.getSalesHistory(
					enterpriseCode, subsidiaryCode, visitCode, contractCode,
					date.trim(), (!date.equals("") && dateFilterCheck
							.isChecked()), db);
			salesList.setAdapter(new SalesHistoryAdapter(this, parcels));
			db.close();
			helper.close();
			progressBar.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.GONE);
		} catch (Exception ex) {
			Toast.makeText(this, "Error " + ex.getMessage(), Toast.LENGTH_LONG)
					.show();
			ex.printStackTrace();
			db.close();
			helper.close();
		}

	}
	
	public void showOrderDetail(String orderNo, int orderId){
		SQLiteOpenHelper helper=new AuroraDbHelper(this);
		SQLiteDatabase db=helper.getReadableDatabase();
		try{
			// The summary is built as HTML, and Html.fromHtml(...).toString() strips the markup
			// before it is shown as plain alert text.
			String summary=SqlQueries.buildOrderSummary(db, enterpriseCode, subsidiaryCode, visitCode,
							contractCode, orderNo, orderId);
			DeviceUtils.showAlertWithIcon(this, Html.fromHtml(summary).toString(), "Detalle del pedido",R.drawable.ic_menu_detail);
			db.close();
			helper.close();
		}catch(Exception ex){
			DeviceUtils.showAlert(this, "Error " + ex.getMessage(), "Error");
			ex.printStackTrace();
			db.close();
			helper.close();
		}
	}
	
	
	/**
	 * Stores the picked date in year, month and day and writes it to the label as year-MM-dd with
	 * a trailing space. Month is zero-based, so selectedMonth 2 with day 5 gives "year-03-05 ".
	 * The month is padded by the inline check and the day by padTwoDigits.
	 */
	public final class DateSetListener implements DatePickerDialog.OnDateSetListener {

		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {

			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			dateLabel.setText(new StringBuilder().append(year).append("-")
					.append((month + 1) < 10 ? "0" : "").append((month + 1))
					.append("-").append(DeviceUtils.padTwoDigits(day))
					.append(" "));
			datePicker.init(year, selectedMonth, selectedDay, null);

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facp_salesh_help_layout);
		setTitle("Consulta de Pedidos");

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			enterpriseCode = DeviceUtils.toStringSafe(extras.get("GENENT_CODE"));
			subsidiaryCode = DeviceUtils.toStringSafe(extras.get("GENSUB_CODE"));
			visitCode = DeviceUtils.toStringSafe(extras.get("SCHVIS_CODE"));
			contractCode = DeviceUtils.toStringSafe(extras.get("SCHCON_CODE"));
		}
		querySalesButton = (ImageButton) findViewById(R.id.btnQuerySales);
		datePicker = (DatePicker) findViewById(R.id.dpFecha);
		dateLabel = (TextView) findViewById(R.id.lblFechaBusqueda);
		salesList = (ListView) findViewById(R.id.list_hsales);
		dateFilterCheck = (CheckBox) findViewById(R.id.chkDateFilter);
		setDateButton = (ImageButton) findViewById(R.id.btnSetFecha);
		progressBar = (ProgressBar) findViewById(R.id.progressIndeter);
		try {
			final Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			// IMPORTANT: January is month zero!!
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
			// Uses the same year-MM-dd layout as DateSetListener but without the trailing space.
			// Locale.US keeps the digits ASCII so the later split and parseInt can read them.
			dateLabel.setText(String.format(Locale.US, "%04d-%02d-%02d", year,
					month + 1, day));
			datePicker.init(year, month, day, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// deshabilitar si no esta marcado el check
		setDateButton.setEnabled(dateFilterCheck.isChecked());
		setDateButton.setOnClickListener(new ClickListener(this, 3));

		querySalesButton.setOnClickListener(new ClickDispatcher(this, 5));

		// para filtrar por fecha
		dateFilterCheck.setOnClickListener(new ActionClickListener(this, 4));

		salesList.setOnItemClickListener(new ListRowClickHandler(this, 0));
		salesList.setOnItemLongClickListener(new ItemLongClickListener(this));

		// cargar los pedidos con la fecha actual

		loadSales(dateLabel.getText().toString());
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Splits the saved label on "-" and subtracts 1 from the month for the picker, so
		// "year-03-05" gives month 2. onCreate has already loaded the list with today's date by
		// this point, so the list is reloaded here only when the filter was checked.
		boolean dateFilter = savedInstanceState.getBoolean("datefilter");
		String date = savedInstanceState.getString("date");
		String[] parts = date.trim().split("-");
		year = Integer.parseInt(parts[0]);
		month = Integer.parseInt(parts[1]) - 1;
		day = Integer.parseInt(parts[2]);
		dateLabel.setText(date);
		datePicker.init(year, month, day, null);
		setDateButton.setEnabled(dateFilter);
		if (dateFilter) {
			// cargar los pedidos a esta fecha
			loadSales(date);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("datefilter", dateFilterCheck.isChecked());
		outState.putString("date", dateLabel.getText().toString());
	}

	/**
	 * Id 999 returns a date picker dialog seeded with the current year, month and day fields; any
	 * other id returns null.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		switch (id) {
		case 999:
			return new DatePickerDialog(this, dateSetListener, year, month, day);
		}
		return null;
	}

}
