/*
 * Shows a read-only detail screen for one item. onCreate takes the customer, condition, category,
 * payment and item codes from the launching intent and the visibility code from shared
 * preferences, then hands a DataLoadTask to a single-thread executor through PostRunnable.
 * DataLoadTask calls buildListView. buildListView opens the local database once and stacks up to
 * seven sections in a SectionAdapter: item info, price lists, promotions, discounts, stock by
 * location or warehouse, batches and substitutes. It closes the database before returning a
 * ListView. The instance fields filled in onCreate are the shared state that every builder method
 * reads, so they must be set before the task runs.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import app.core.DeviceUtils;

import app.dao.VisitorDao;

import app.database.AuroraDbHelper;

import app.listeners.StepRunnable;
import app.listeners.PostRunnable;

import app.queries.SqlQueryHelper;

import app.sales.BatchDao;
import app.sales.ContactDao;
import app.sales.FamilyQuery;
import app.sales.InventoryItem;
import app.sales.InventoryItem2;
import app.sales.InventoryStockDao;
import app.sales.ItemQuery;
import app.sales.ItemSalesDb;
import app.sales.PriceQueries;
import app.sales.ScheduleCategory;
import app.sales.ScheduleCategoryDao;
import app.sales.StockLocationQuery;
import app.sales.SubFamilyDao;
import app.sales.SubtotalLine;

import app.ui.BatchAdapter;
import app.ui.DiscountAdapter;
import app.ui.DsalesWarehouseAdapter;
import app.ui.PriceListAdapter;
import app.ui.PromoAdapter;
import app.ui.SectionAdapter;
import app.ui.SubItemAdapter;

import com.syleza.aurorasfa.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class INVP_PROMOTIONActivity extends Activity{
	/**
	 * Set on the main thread when the built list replaces the content view; it stays null if
	 * loading failed.
	 */
	public ListView listView;
	/**
	 * Visitor record loaded in buildListView; its warehouseCode marks the load's default warehouse
	 * in the stock section title and rows.
	 */
	public InventoryItem2 itemStock;

	public final class DataLoadTask implements StepRunnable.Step
	{
		/**
		 * Step 3, posted to the main thread by PostRunnable: builds the sections and shows them.
		 * A null list (the item was not found) leaves the screen empty.
		 */
		@Override
		public void onStep(int kind)
		{
			ListView lv = buildListView(INVP_PROMOTIONActivity.this);
			if (lv != null)
			{
				listView = lv;
				setContentView(lv);
			}
		}
	}

	/**
	 * Static, but it works only through the passed activity's fields and helpers. Any exception
	 * that no inner section handler catches closes the database and the helper and returns null,
	 * so the caller shows nothing. One such exception is a null item from findItem reaching
	 * inventoryItem.itemCode. Each inner section catches its own errors, shows a toast and carries
	 * on, so one failing section does not hide the others.
	 */
	public static ListView buildListView(INVP_PROMOTIONActivity activity){

		AuroraDbHelper aurorafeDbOpenHelper = null;
		SQLiteDatabase  db = null;
		try
		{
			SectionAdapter sectionedAdapter = new SectionAdapter(activity);

			aurorafeDbOpenHelper = new AuroraDbHelper(activity);

			db = aurorafeDbOpenHelper.getReadableDatabase();
			// Loaded before the sections so the stock section further down can read
			// itemStock.warehouseCode.
			activity.itemStock = VisitorDao.getVisitor(activity.entityCode,activity.subCode,activity.visibilityCode,db);
			InventoryItem inventoryItem = ItemQuery.findItem(db, activity.entityCode, activity.itemCode);

			sectionedAdapter.addSection(inventoryItem.itemCode + "-" + inventoryItem.name,
					activity.buildInfoAdapter(inventoryItem, db));

			// Agregar lista de precios disponibles

			try
			{
				// The price list section appears only when the item has at least one price row.
				int countPrices = PriceQueries.countPrices(db, activity.entityCode, activity.itemCode);
				if(countPrices > 0) {

					String pricelistCode = null;
					try
					{

						// The customer's price list code is looked up only when the entity, sub
						// and condition codes are all non-empty; otherwise it stays null. A failed
						// lookup turns it into an empty string, and either value goes unchanged to
						// PriceListAdapter.
						if (activity.entityCode != null && activity.entityCode.length() > 0) {
							if (activity.subCode != null && activity.subCode.length() > 0) {
								if (activity.conditionCode != null && activity.conditionCode.length() > 0) {
									pricelistCode = ContactDao.loadPriceListCode(activity.entityCode, activity.subCode, activity.conditionCode, db);
								}
							}
						}
					} catch (Exception e) {
						pricelistCode = "";
					}

					sectionedAdapter.addSection(activity.getString(R.string.priceListTitleText),
							new PriceListAdapter(activity, db, activity.entityCode, activity.itemCode, pricelistCode));
				}
			} catch (Exception ex) {DeviceUtils.showToast(activity,"Error  al cargar listas de precio: "+ex);}


			// Promotions and discounts are built only for items with a positive base price;
			// otherwise a toast explains why they are missing.
			if(inventoryItem.price > 0 )
			{
				BaseAdapter promoAdapter = activity.createItemDetailAdapter(db, inventoryItem);

				// rowCount decides whether the promotion section shows. getItemId(-1) on the same
				// adapter gives a second value, cast to int, that steers the discount section
				// below.
				int promCount = ( (PromoAdapter)promoAdapter ).rowCount;
				int cantidadPromocionesBonificar = (int) ( (PromoAdapter)promoAdapter ).getItemId(-1);

				if(promCount > 0)
				{
					sectionedAdapter.addSection(activity.getString(R.string.promListText),promoAdapter);
				}

				// Verifica si se aplicare el descuento de resumen
				boolean showDiscountCategory = false;

				// The category-3 discount counts only when the schedule category exists and its
				// code matches exactly. In addition, either its minimum must be above 0 and at
				// most 100, or its maximum must be positive. For example, minimum 5 qualifies, and
				// minimum 150 with maximum 0 does not.
				if( activity.category3Code != null && activity.category3Code.length() > 0 )
				{
					ScheduleCategory scheduleCategory = ScheduleCategoryDao.findByCode(db, activity.category3Code);

					if(scheduleCategory != null && scheduleCategory.code.equals(activity.category3Code) &&
							( ( scheduleCategory.minimum > 0 && scheduleCategory.minimum <= 100 ) || scheduleCategory.maximum > 0 ) )
						showDiscountCategory = true;
				}


				// Parametro
				boolean hideDiscountResumen = SqlQueryHelper.getLongParameterValue("SCH_HIDE_DISCOUNT_RESUME_ANDROID", db) == 1;

				// A parameter value of exactly 1 hides the discount section; any other value adds
				// it, whatever showDiscount turns out to be.
				if(!hideDiscountResumen)
				{
					boolean showDiscount = false;

					// showDiscount only decides whether discountItemId is switched to 1. With
					// promCount 0 and item discounts min 0, max 10, it gives true and id 1. With
					// promCount 2 and a getItemId(-1) value of 3, it keeps id 3. With promCount 0
					// and no category or item discount, it keeps the getItemId(-1) value.
					if( (promCount > 0 && cantidadPromocionesBonificar > 0) ||
						(promCount == 0 && showDiscountCategory) ||
						(promCount == 0 && ( inventoryItem.minDiscount >= 0 && inventoryItem.maxDiscount > 0 ) )  )
						showDiscount = true;

					// Sin promociones, un descuento por categoria o por item usa el identificador 1
					int discountItemId = cantidadPromocionesBonificar;
					if( showDiscount &&
						( (promCount == 0 && showDiscountCategory) || (promCount == 0 && ( inventoryItem.minDiscount >= 0 && inventoryItem.maxDiscount > 0 ) ) ) )
						discountItemId = 1;


					sectionedAdapter.addSection(activity.getString(R.string.discountText), activity.createDiscountAdapter(discountItemId, db));
				}
			}
			else
			{
			   DeviceUtils.showToast(activity,"Precio base 0 no aplicable para descuentos ");
			}

			// Cantidad por ubicacion
			int cantidadUbicacion = StockLocationQuery.countByLocation(db, activity.entityCode, activity.subCode, activity.itemCode);

			// With this parameter at 1, the warehouse section is always added, with the location
			// count in its title, even when that count is 0. Otherwise the plain stock section
			// needs at least one location row.
			boolean allowWarehouseStockAdd = SqlQueryHelper.getLongParameterValue("TRX_FAC_ALLOW_WAREHOUSE_STOCK_ADD_ANDROID", db) == 1;

			if(allowWarehouseStockAdd)
			{
				sectionedAdapter.addSection(
								activity.getString(R.string.stockByWareHouseTitleText) + " # :"+cantidadUbicacion,
						new DsalesWarehouseAdapter(activity, db, activity.entityCode, activity.subCode, activity.itemCode,
								activity.visibilityCode, activity.conditionCode, activity.paymentCode, activity.defaultWarehouseCode));
			}
			else
			{
				if( cantidadUbicacion > 0)
				{
					try
					{
						// The title gets an extra hint when the visitor has a non-empty warehouse
						// code; buildWarehouseAdapter marks the matching row with two asterisks.
						sectionedAdapter.addSection(activity.getString(R.string.stockTitleText) + (( activity.itemStock !=null &&
										activity.itemStock.warehouseCode!=null && activity.itemStock.warehouseCode.length()>0 )
								? activity.getString(R.string.MywarehouseHintText):""),
								activity.buildWarehouseAdapter(db));
					}
					catch ( Exception ex)
					{
						DeviceUtils.showToast(activity,"Error : " + ex);
					}
				}
			}



			// Datos de items por lote
			try
			{
				// The batch and substitute sections each appear only when their count query
				// returns a positive number.
				int batchCount = BatchDao.countBatches(db, activity.entityCode, activity.subCode, activity.itemCode);

				if(batchCount > 0){
					sectionedAdapter.addSection(activity.getString(R.string.stockBatchTitleText),
							new BatchAdapter(activity, db, activity.entityCode, activity.subCode, activity.itemCode,activity.conditionCode));
				}
			} catch (Exception ex) {DeviceUtils.showToast(activity,"Error : "+ex);}

			// Objetos sustitutos

			try
			{
				int stockCount = InventoryStockDao.countStockRows(activity.entityCode, activity.itemCode, db);
				if(stockCount > 0){
					sectionedAdapter.addSection(activity.getString(R.string.stockSustituteTitleText),
							new SubItemAdapter(activity, db, activity.entityCode, activity.itemCode, activity.subCode,activity.conditionCode, activity.paymentCode));
				}
			} catch (Exception ex) {DeviceUtils.showToast(activity,"Error al cargar sustitutos : "+ex);}

			db.close();
			aurorafeDbOpenHelper.close();

			ListView lv = new ListView(activity);
			lv.setAdapter(sectionedAdapter);

			return lv;

		} catch ( Exception ex)
		{
			if (db != null) db.close();
			if (aurorafeDbOpenHelper != null) aurorafeDbOpenHelper.close();
	 	  	return null;
		}

	}

	//================= Interfaz de usuario de cabecera =======================
	public final SimpleAdapter buildInfoAdapter(InventoryItem p,SQLiteDatabase db){
		// Each row is a label/value map for the two-field row layout, and each optional row is
		// added only when its field is set. If a lookup throws, the rows gathered so far are still
		// shown after a toast.
		List<Map<String, ?>> data = new LinkedList<Map<String, ?>>();
		try
		{
			// The base price row needs a positive price; the general stock row below always shows.
			if(p.price > 0)
				data.add(createRow(getString(R.string.basePriceText),
						getString(R.string.strCurrency) + DeviceUtils.toStringSafe(p.price)));

			data.add(createRow(getString(R.string.generalStockText),
					DeviceUtils.toStringSafe(p.stock)));

			// Familia
			if(( p.familyCode != null && p.familyCode.length() > 0 ))
			{
				// The subfamily row is nested inside the family check, so it shows only when the
				// family code is present too.
				data.add(createRow(getString(R.string.itemFamilyText),
					DeviceUtils.toStringSafe(p.familyCode) + " - " + FamilyQuery.familyName(db, p.familyCode)));

			// Subfamilia

				if( p.subFamilyCode != null && p.subFamilyCode.length() > 0 )
					data.add(createRow(getString(R.string.itemSubFamilyText),
							DeviceUtils.toStringSafe(p.subFamilyCode) + " - " +
							SubFamilyDao.findSubFamilyName(db, p.familyCode, p.subFamilyCode)));
			}


			if((p.category1Code != null && p.category1Code.length() > 0))
				data.add(createRow(getString(R.string.itemCategory1Text),
						DeviceUtils.toStringSafe(p.category1Code + " - " + p.category1Name)));

			if((p.category2Code != null && p.category2Code.length() > 0))
				data.add(createRow(getString(R.string.itemCategory2Text),
						DeviceUtils.toStringSafe(p.category2Code + " - " + p.category2Name)));

			// The discount rows appear only for values above 0, so a 0% minimum is not listed.
			if(p.maxDiscount > 0)
				data.add(createRow(getString(R.string.maxDiscountText),
						p.maxDiscount +"%"));

			if(p.minDiscount > 0)
				data.add(createRow(getString(R.string.minDiscountText),
						p.minDiscount +"%"));

			// Both margin rows are skipped when the database's hide-margin setting is on.
			if( !SqlQueryHelper.isHideMargin(db))
			{
					if( p.margin != 0.00)
					data.add(createRow(getString(R.string.minMarginPercentText),
							p.margin + "%"));

					// Margen exepcional
					double minMargin;
					// The exception row is added only when the looked-up value is below the item's
					// margin. For example, margin 12 and a looked-up 8 adds "8.00 %". The US
					// locale keeps the decimal separator a dot.
					minMargin =  ItemSalesDb.getMinDiscount(entityCode,subCode,conditionCode,itemCode,p.familyCode,p.subFamilyCode,db);
					if( minMargin < p.margin )data.add(createRow(getString(R.string.minMarginPercentExceptionText),
							String.format(Locale.US,"%.2f %%",minMargin)));
			}

			if(category3Code != null && category3Code.length() > 0)
			{
				ScheduleCategory	scheduleCategory = ScheduleCategoryDao.findByCode(db, category3Code);

				// Unlike the check in buildListView, this row requires the minimum to be above 0
				// and at most 100, so a category with only a positive maximum is not listed here.
				if(scheduleCategory != null && scheduleCategory.code.equals(category3Code) && scheduleCategory.minimum > 0 && scheduleCategory.minimum <= 100) data.add(createRow("Cat. Cliente 3:",
						DeviceUtils.toStringSafe(scheduleCategory.code + " - " + scheduleCategory.name + " [" + scheduleCategory.minimum + " %]")));
			}

		} catch (Exception ex ){ex.printStackTrace();DeviceUtils.showToast(this,"Error : " + ex);}

		// The keys label and value map onto the header and caption text views of each row.
		SimpleAdapter adapter = new SimpleAdapter(
				this, data, R.layout.invr_item_info_tab_gnral,
				new String[] { "label","value"},
				new int[] {R.id.list_header,
						R.id.list_complex_caption});

		return adapter;
	}

	/**
	 * Lists stock per location for the current entity and item. The row whose code equals the
	 * visitor's trimmed warehouse code gets a "**" prefix.
	 */
	public final SimpleAdapter buildWarehouseAdapter(SQLiteDatabase db)
	{	// Cantida por ubicacion
		StockLocationQuery     su = new StockLocationQuery();
		su.entityCode = entityCode;
		su.itemCode = itemCode;

		// Bodega por defecto de la carga
		String warehouseCode = "";
		// Trimmed so that surrounding spaces do not stop the match against each location code.
		if( itemStock !=null && itemStock.warehouseCode!=null  && itemStock.warehouseCode.trim().length()>0 )warehouseCode = DeviceUtils.toStringSafe(itemStock.warehouseCode).trim();

		SubtotalLine[] s = su.loadByLocation(db);

		List<Map<String, ?>> data = new LinkedList<Map<String, ?>>();
		// A null result shows a single placeholder row; an empty array shows no rows at all.
		if(s != null)
		{
			for(SubtotalLine d : s)
			{
				data.add(createRow(( (warehouseCode.equals(d.code)) ? "**" : "") + d.name,
						DeviceUtils.toStringSafe(d.subtotal)));
			}
		}
		else
		{
			data.add(createRow("Sin disponibilidad por ubicacion",""));
		}

		SimpleAdapter adapter = new SimpleAdapter(
				this, data, R.layout.invr_item_info_tab_gnral,
				new String[] { "label","value"},
				new int[] {R.id.list_header,
						   R.id.list_complex_caption});

		return adapter;
	}

	/**
	 * Builds one row for the SimpleAdapters above; the key strings must match the from-arrays used
	 * there.
	 */
	public final Map<String, ?> createRow(String key, String name) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("label", key);
		item.put("value", name);
		return item;
	}

	//================= Interfaz de usuario de cabecera fin =======================



	public String entityCode;
	public String subCode;
	public String conditionCode;
	public String visibilityCode;
	public String category1Code;
	public String category2Code;
	public String category3Code;
	public String category4Code;
	public String category5Code;
	public String category6Code;
	public String category7Code;
	public String locationCode;
	public String paymentCode;
	public String itemCode;
	/**
	 * Passed on to PromoAdapter; it stays 0.0 when the extra is absent, because getDouble returns
	 * that default.
	 */
	public double itemQty;
	public String defaultWarehouseCode;


	/**
	 * Always reports RESULT_OK with a fixed data Uri, then finishes.
	 */
	@Override
	public final void onBackPressed()
	{
		Intent returnIntent = new Intent();
		returnIntent.setData(Uri.parse("Result to be returned...."));
		setResult(RESULT_OK, returnIntent);
		finish();

	}




	@Override
    public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    this.getWindow().getDecorView().setBackgroundColor(this.getResources().getColor(R.color.greybackgorund));

		// Obtener parametrso pasados por el intent

		Bundle extras = getIntent().getExtras();

		// Without extras every code field stays null and itemQty stays 0.
		if(extras != null)
		{
			this.entityCode = extras.getString("GENENT_CODE");
			this.subCode    = extras.getString("GENSUB_CODE");
			this.conditionCode = extras.getString("SCHCON_CODE");
			this.category1Code = extras.getString("SCHCT1_CODE");
			this.category2Code = extras.getString("SCHCT2_CODE");
			this.category3Code = extras.getString("SCHCT3_CODE");
			this.category4Code = extras.getString("SCHCT4_CODE");
			this.category5Code = extras.getString("SCHCT5_CODE");
			this.category6Code = extras.getString("SCHCT6_CODE");
			this.category7Code = extras.getString("SCHCT7_CODE");
			this.paymentCode = extras.getString("FACPAY_CODE");
			this.locationCode =  extras.getString("SCHLOC_CODE");
		    this.itemCode = extras.getString("INVITM_CODE");
			this.itemQty = extras.getDouble("INVITM_QTY");
			this.defaultWarehouseCode = extras.getString("INVWHA_CODE_DEF");
		}


		SharedPreferences prefs = getSharedPreferences("APP_DATA", Activity.MODE_PRIVATE);

		// The visibility code comes from preferences, not the intent; a missing key gives an empty
		// string.
		this.visibilityCode = prefs.getString("SCHVIS_CODE", "");

		try {

			// A fresh single-thread executor runs one PostRunnable. Calling shutdown right after
			// lets that queued task finish but accepts no more work, so the thread ends once it is
			// done.
			Executor executor = Executors.newSingleThreadExecutor();
			Handler handler = new Handler(Looper.getMainLooper());


			DataLoadTask dataLoadTask = new DataLoadTask();

			// Ejecuta la carga en segundo plano y publica el resultado en el hilo principal
			executor.execute( new PostRunnable( dataLoadTask ,handler,1) );
			((ExecutorService) executor).shutdown();

		}
		catch (Exception ex)
		{

		}

    }



	/**
	 * Hands every code this screen knows, plus the item, to the promotion adapter; buildListView
	 * casts the result back to PromoAdapter.
	 */
	public final BaseAdapter createItemDetailAdapter(SQLiteDatabase db, InventoryItem p)
	{
		BaseAdapter promoDetail = new PromoAdapter(this, db, entityCode, itemCode, subCode,
				conditionCode, paymentCode, category2Code, locationCode,category3Code,itemQty,
				category1Code, category4Code, category5Code, category6Code, category7Code, p);

		return promoDetail;
	}

	/**
	 * itemId is the value chosen in buildListView: the promotion adapter's getItemId(-1) value, or
	 * 1 for a category or item discount when there are no promotions.
	 */
	public final BaseAdapter createDiscountAdapter(int itemId, SQLiteDatabase db)
	{
		BaseAdapter discountDetail = new DiscountAdapter(this, db,  entityCode, itemCode, subCode,
				conditionCode, paymentCode, category1Code, category2Code,
				category3Code, category4Code,  category5Code, category6Code, category7Code,
				locationCode,  visibilityCode,itemId);

		return discountDetail;

	}

}
