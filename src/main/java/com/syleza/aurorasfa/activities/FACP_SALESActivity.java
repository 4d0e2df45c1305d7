/*
 * Hosts a two-tab sales screen: onCreate reads the parcelable detail and contact from the
 * launching intent and builds a TruckOrderParcel header from the detail codes. It then fills the
 * header's sequence from database sequence queries and its dimension totals from the sale totals
 * query. Header, detail, contact and task extras go to the header-tab and items-tab child
 * activities. The shared detail field must be set before assignNextSequence and loadSalesHeader
 * run, because both read its codes. Back asks for confirmation, the menu opens an order query for
 * result, and a canceled result makes the header tab recompute its totals.
 */
package com.syleza.aurorasfa.activities;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import app.dao.VisitorDao;
import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.helpers.TrackingHelper;
import app.listeners.DialogClickListener;
import app.listeners.NoOpDialogListener;
import app.listeners.TabChangeListener;
import app.listeners.UtilHelper;

import com.syleza.aurorasfa.R;

import app.contacts.ContactQueries;

import app.sales.ContactInfo;
import app.sales.ParcelableDocument;
import app.sales.TruckOrderParcel;

import app.sales2.SqlQueries;

import java.util.Locale;

public class FACP_SALESActivity extends TabActivity {

	public static final int DEFAULT_TAB_INDEX=0;
	/**
	 * Built in onCreate and passed to both tabs as an extra; its sequence and its width, depth,
	 * height and weight are filled here before the tabs are created.
	 */
	public TruckOrderParcel header; //cabecera
	public ParcelableDocument detail;
	public ContactInfo contact;

	/**
	 * Queries sale totals keyed by the detail's entity, subentity and visit codes; the four
	 * dimensions are copied only when a row comes back, otherwise the header keeps what it had.
	 * The database and helper are closed on both the success and the error path, and errors appear
	 * as an alert.
	 */
	public final void loadSalesHeader(){
		SQLiteOpenHelper dbHelper=new AuroraDbHelper(FACP_SALESActivity.this);
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		try {
			TruckOrderParcel totals=SqlQueries.getSaleTotals(detail.entityCode, detail.subentCode, detail.visitCode, db);
			if(totals!=null){
			header.width=totals.width;
			header.depth=totals.depth;
			header.height=totals.height;
			header.weight=totals.weight;
			}
			db.close();
			dbHelper.close();
		}catch (Exception ex){
			db.close();
			dbHelper.close();
			DeviceUtils.showAlert(FACP_SALESActivity.this,"Error "+ex.getMessage(),"Error - Exception");
			ex.printStackTrace();
		}
	}

	/**
	 * Retitles tab index 1 (the Items tab) as item text plus a count, e.g. 3 gives
	 * "<itemText>(3)"; Locale.US keeps the digits ASCII. With fewer than two tabs it does nothing.
	 */
	public final void updateItemsTabTitle(int currentQuantity){
		if(getTabHost().getTabWidget().getChildCount()>1){
			TextView it=(TextView)getTabHost().getTabWidget().getChildAt(1).findViewById(android.R.id.title);
			it.setText(String.format(Locale.US,"%s(%d)",getResources().getString(R.string.itemText),
					currentQuantity));
		}
	}

	/**
	 * Sets the header sequence to the largest of three candidates: the contact query's next
	 * sequence as returned, the sales max sequence plus one, and the visit history max plus one.
	 * On an exception the sequence is left unchanged and cleanup goes to
	 * UtilHelper.closeResources.
	 */
	public final void assignNextSequence(){
		AuroraDbHelper dbHelper=new AuroraDbHelper(FACP_SALESActivity.this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			int maxTraseq =ContactQueries.getNextSequence(detail.entityCode,
					detail.subentCode,detail.debtId,"OR",db);
			int maxtruseq = SqlQueries.getMaxSequence(detail.entityCode, detail.subentCode, db);
			int mtruseq = maxtruseq + 1;
			int mtraseq = VisitorDao.getMaxHistorySequence(detail.entityCode, detail.subentCode, db)
					+ 1;
			// E.g. next sequence 5, sales max 7 and history max 3 give candidates 5, 8 and 4, so
			// the sequence is 8.
			int ret = (mtruseq > maxTraseq) ? mtruseq : maxTraseq;
			ret = (mtraseq > ret) ? mtraseq : ret;
			header.sequence = ret;
			db.close();
			dbHelper.close();
		}catch(Exception ex){
			UtilHelper.closeResources(ex,db,dbHelper);
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode,resultCode,data);
		// RESULT_CANCELED is what a child returns when it finishes without calling setResult.
		if(resultCode ==RESULT_CANCELED){
			try{
			// The cast only succeeds when the header tab is the current child; otherwise the
			// exception is caught below and no totals are refreshed.
			facp_sales_tab_header_activity  tabActivity=(facp_sales_tab_header_activity) getCurrentActivity();
			tabActivity.updateTotals();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

	@Override
	public final void onBackPressed(){
		// The dialog cannot be dismissed without a choice; Yes hands action code 1 to
		// DialogClickListener, and No uses the shared no-op listener.
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setMessage("Desea terminar la tarea?"); // mensaje a mostrar
		ad.setTitle(getString(R.string.exitText)); // título
		ad.setIcon(android.R.drawable.ic_dialog_alert); //icono
		ad.setCancelable(false); // si queremos que se pueda cancelar la ventana
		ad.setPositiveButton(getString(R.string.yesText), new DialogClickListener(this,
				1)); // si pulsamos en Sí
		ad.setNegativeButton(getString(R.string.noText), NoOpDialogListener.INSTANCE); // si pulsamos en No
		ad.show(); // mostramos el AlertDialog
	}


	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// On screens under 4 inches the title bar is dropped; requestWindowFeature has to run
			// before setContentView or the platform rejects it.
			if(DeviceUtils.getScreenDiagonalInches(FACP_SALESActivity.this)<4.0){
				requestWindowFeature(Window.FEATURE_NO_TITLE);
			}
			setContentView(R.layout.facp_sales_tabhost_layout);
			setTitle("");
			Bundle bnd = null;
			if (getIntent() != null && getIntent().getExtras() != null) {
				bnd = getIntent().getExtras();
				detail = bnd.getParcelable("com.syleza.aurorasfa.detalle");
			    contact=bnd.getParcelable("contact");
			}
			// The header is created even when no detail extra arrived, but the steps below still
			// read detail.
			header = new TruckOrderParcel();
			if (detail != null) {
				header.genentCode = detail.entityCode;
				header.gensubCode = detail.subentCode;
				header.schvisCode = detail.debtId;
				header.priceCode = detail.visitCode;
			}
			// The state code and the plate number field, which receives the current UTC ISO
			// timestamp, are set before the header is parceled to the tabs.
			header.state = "A";
			header.plateNumber = DeviceUtils.getIsoDateTimeUtc();
			header.address="8.6.7";
			// Order matters: the sequence must be known before the tab indicator is built below,
			// and both calls read the detail codes.
			assignNextSequence();
			loadSalesHeader(); //cargar totales del pedido
			header.reference = detail.docLine;
			header.comment = detail.typeCode;
			// obtenemos el TabHost
			TabHost mTabHost = getTabHost();
			Intent headerIntent = new Intent().setClass(FACP_SALESActivity.this, facp_sales_tab_header_activity.class);
			// A task mode of "CHANGE" switches the header tab's title text; a null or any other
			// mode keeps the sales transaction title.
			final String taskMode = getIntent().getExtras().getString("SCHTSK_CMD");
			headerIntent.putExtra("SCHCON_NAME", getIntent().getExtras().getString("SCHCON_NAME"));
			headerIntent.putExtra("SCHTSK_CMD", getIntent().getExtras().getString("SCHTSK_CMD"));
			headerIntent.putExtra("SCHLIN_CODE", getIntent().getExtras().getString("SCHLIN_CODE"));
			headerIntent.putExtra("contact", contact);
			headerIntent.putExtra("com.syleza.aurorasfa.facp_hsales", header);
			headerIntent.putExtra("com.syleza.aurorasfa.detalle", detail);
			String titleText=getString(R.string.salesTransacText);
			if(taskMode!=null){
				if(taskMode.equals("CHANGE")){
					titleText=getString(R.string.TransacText);
				}
			}
			// The indicator is the title followed by the sequence, e.g. sequence 12 gives "<title>
			// 12".
			TabSpec tabSpec = mTabHost
					.newTabSpec("Tab1")
					.setIndicator(
							titleText+" "+header.sequence)
					.setContent(headerIntent);

			mTabHost.addTab(tabSpec);

			Intent detailIntent = new Intent().setClass(FACP_SALESActivity.this,
					facp_sales_tab_detail_activity.class);
			detailIntent.putExtra("SCHLIN_CODE", getIntent().getExtras().getString("SCHLIN_CODE"));
			detailIntent.putExtra("SCHTSK_CMD", getIntent().getExtras().getString("SCHTSK_CMD"));
			detailIntent.putExtra("contact", contact);
			detailIntent.putExtra("com.syleza.aurorasfa.facp_hsales", header);
			detailIntent.putExtra("com.syleza.aurorasfa.detalle", detail);

			tabSpec = mTabHost.newTabSpec("Tab2").setIndicator("Items")
					.setContent(detailIntent);

			mTabHost.addTab(tabSpec);

			//Eventos
			mTabHost.setOnTabChangedListener(new TabChangeListener(this));

			// Each tab's layout height is divided by 1.5 and truncated, e.g. 96 becomes 64.
			for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
				// reducir la altura de las pestañas

				mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height =
						(int)(mTabHost.getTabWidget().getChildAt(i)
								.getLayoutParams().height/1.5);


			}

			try{
				// On detach this listener unregisters the tab host from touch-mode changes; a
				// failure to add it is logged without stopping setup.
				mTabHost.addOnAttachStateChangeListener(new TabHostAttachListener(mTabHost));

			}catch (Exception ex){
				ex.printStackTrace();
			}
			System.gc();

		} catch (Exception ex) {
			DeviceUtils.showToast(FACP_SALESActivity.this,"Error "+ex.getMessage());
			ex.printStackTrace();
		}

		if(savedInstanceState==null) { //si es primera vez(diferente a orientación del dispositivo)
			TrackingHelper.startTracking(this, false, 1049);
		}


	}


	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.facp_sales_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {

		switch(item.getItemId()){
			// Passes the detail codes to the query screen, with the visit code sent as
			// SCHCON_CODE; request code 0 returns to onActivityResult.
			case R.id.querySales:
				try {
					Intent intent = new Intent(this, Facp_salesh_help.class);
					intent.putExtra("GENENT_CODE", detail.entityCode);
					intent.putExtra("GENSUB_CODE", detail.subentCode);
					intent.putExtra("SCHVIS_CODE", detail.debtId);
					intent.putExtra("SCHCON_CODE", detail.visitCode);
					startActivityForResult(intent,0);
				}catch (Exception ex){
					ex.printStackTrace();
				}
				return true;

		}

		return super.onOptionsItemSelected(item);
	}
}
