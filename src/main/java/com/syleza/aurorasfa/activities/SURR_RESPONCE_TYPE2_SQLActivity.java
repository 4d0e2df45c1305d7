/*
 * Lists the predefined answers of a pick-one survey question by running an SQL template that the
 * launching intent supplies. onCreate copies the survey header from the
 * "com.syleza.aurorasfa.resulthead" parcelable and the question extras into resultDetail.
 * loadAnswers then fills three placeholders of the template from resultDetail, runs the query,
 * marks the row matching the stored answer and binds the rows to the list. Item clicks go to
 * ItemClickDispatcher2 with code 4, and the list's scroll state is kept in listState across pause,
 * resume and instance-state saving.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;

import app.database.AuroraDbHelper;

import app.listeners.ItemClickDispatcher2;

import app.survey.ContactQueries;

import app.sales.BaseEntity;
import app.sales.ReceiptParcel;
import app.sales.ReportRow;

import app.ui.ResponseTypeAdapter;

import java.util.Locale;

public class SURR_RESPONCE_TYPE2_SQLActivity extends Activity {

	public static final int DEFAULT_CODE = 0;
	public ListView listView;
	public TextView countText;
	public Parcelable listState;
	/**
	 * Defaults to 2; onCreate replaces it with SURQUE_TYPE parsed by parseIntSafe and copies it
	 * into resultDetail.flags.
	 */
	public int queType = 2;
	public BaseEntity resultHead;
	public ReceiptParcel resultDetail;
	/**
	 * Raw SQL taken from the SURRES_STRING extra; loadAnswers substitutes ?schcon_code?,
	 * ?genent_code? and ?gensub_code? in it before running it.
	 */
	public String sqlTemplate ="";

	/**
	 * Rebuilds the whole list on each call, so onRestoreInstanceState repeats the query. Both the
	 * success path and the failure path close the database and the helper.
	 */
	public final void loadAnswers() {

		AuroraDbHelper sqliteHelperGeneral = new AuroraDbHelper(this);
		SQLiteDatabase liteDatabase = sqliteHelperGeneral.getReadableDatabase();
		Cursor cursor = null;

		try {

			// Placeholders are replaced as plain text rather than bound as query arguments, so a
			// template holding '?genent_code?' becomes 'E1' when resultDetail.code is E1.
			String sqLTemp = sqlTemplate.replace("?schcon_code?", resultDetail.note).
					replace("?genent_code?", resultDetail.code).
					replace("?gensub_code?", resultDetail.title);
			cursor = liteDatabase.rawQuery(sqLTemp, null);
			// The array is sized from the cursor count, so an empty result gives a zero-length
			// array and an empty list.
			ReportRow[] reportRow = new ReportRow[cursor.getCount()];
			int position = 0;

			while (cursor.moveToNext()) {
				if (reportRow[position] == null) {
					reportRow[position] = new ReportRow();
					reportRow[position].footer = "";
					// Every row carries the same response code, resultDetail.type, which is later
					// passed to countSavedResponses.
					reportRow[position].index = resultDetail.type;
					// Column 0 becomes subtitle, the value compared with the stored answer below;
					// column 1 becomes the shown title.
					reportRow[position].subtitle = DeviceUtils.toStringSafe(cursor.getString(0));
					reportRow[position].title = DeviceUtils.toStringSafe(cursor.getString(1));
				}
				position++;
			}
			cursor.close();

			// Every row shares the response code, so the saved row is the one whose value was saved.
			String saved = ContactQueries.getSavedResponse(resultHead, liteDatabase, resultDetail.count);
			for(int i=0;i < reportRow.length;i++)
			{
				int cant = ContactQueries.countSavedResponses(resultHead, liteDatabase, resultDetail.count, reportRow[i].index);
				// A row gets footer "A" only when at least one saved result exists for this
				// question and response code, and its column-0 value equals the saved text
				// exactly.
				if(cant > 0 && saved.equals(reportRow[i].subtitle)){
					reportRow[i].footer = "A";
				}
			}
			int surqueCode = resultDetail.count;
			ResponseTypeAdapter adapter = new ResponseTypeAdapter(this, reportRow);
			listView.setAdapter(adapter);
			listView.setFocusable(true);

			int itemCount =  listView.getAdapter().getCount();
			// Locale.US keeps the digits ASCII; with three rows the label reads "Hay 3
			// Respuesta(s) Definidas".
			countText.setText(String.format(Locale.US, "Hay %d Respuesta(s) Definidas",itemCount)  );
			liteDatabase.close();
			sqliteHelperGeneral.close();
		} catch (Exception e) {
			// The cursor may already be closed if the failure came after the read loop, so it is
			// closed only when still open.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			e.printStackTrace();
			// The failure is only reported as a toast, and whatever adapter the list already had
			// stays in place.
			DeviceUtils.showToast(this, "Error: " + e.getMessage());
			liteDatabase.close();
			sqliteHelperGeneral.close();
		}

	}


	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.surr_responce_typezero_layout);
		setTitle("Escoja Una");
		listView = (ListView) findViewById(R.id.listItems);
		countText  = (TextView)findViewById(R.id.num_items);
		Bundle extras = getIntent().getExtras();
		resultDetail = new ReceiptParcel();

		if (extras != null) {
			resultHead = (BaseEntity) extras
					.getParcelable("com.syleza.aurorasfa.resulthead");
		if (resultHead != null) {
			resultDetail.code = resultHead.genentCode;
			resultDetail.title = resultHead.gensubCode;
			resultDetail.reference = resultHead.surrshDate;
			resultDetail.note = resultHead.schconCode;
			resultDetail.syncId = resultHead.surcatCode;
			resultDetail.status = resultHead.headerCode;
			resultDetail.count = extras.getInt("SURQUE_CODE");
				resultDetail.count = extras.getInt("SURQUE_CODE");
			queType = DeviceUtils.parseIntSafe(extras.getString("SURQUE_TYPE"));
			resultDetail.flags = queType;
			resultDetail.type = extras.getInt("SURRES_CODE");
			sqlTemplate = extras.getString("SURRES_STRING");
		} else {
			finish();
		}
		}
		// Reapplies a saved scroll position before the rows are loaded.
		if (savedInstanceState != null) {
			listState = savedInstanceState.getParcelable("state");
			listView.onRestoreInstanceState(listState);
		}

		loadAnswers();
		listView.requestFocus();
		listView.setOnItemClickListener(new ItemClickDispatcher2(this, 4));
		// Takes an initial snapshot so onResume has a state to reapply even before onPause has
		// run.
		listState = listView.onSaveInstanceState();

	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = this.getMenuInflater();
		menuInflater.inflate(R.menu.surp_response_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.actionBack) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onPause() {
		super.onPause();
		// onResume reapplies this snapshot when the activity comes back to the front.
		listState = listView.onSaveInstanceState();

	}

	@Override
	public final void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reads the "state" entry written by onSaveInstanceState, then reruns the query to refill
		// the list.
		listState = savedInstanceState.getParcelable("state");
		listView.onRestoreInstanceState(listState);
		loadAnswers();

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
