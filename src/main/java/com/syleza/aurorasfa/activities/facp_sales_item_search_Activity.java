package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;

import app.database.AuroraDbHelper;

import app.helpers.TrackingHelper;

import app.listeners.ActionClickListener;
import app.listeners.CheckChangeListener;
import app.listeners.ClickDispatcher2;
import app.listeners.ItemLongClickListener2;
import app.listeners.NoOpItemClickListener;
import app.listeners.SearchItemLongClickListener;
import app.listeners.ViewClickDispatcher;

import app.queries.SqlQueryHelper;

import app.sales.AreaDao;
import app.sales.AreaRecord;
import app.sales.BrandQueries;
import app.sales.CategoryDao;
import app.sales.CategoryLoader;
import app.sales.Category2Item;
import app.sales.Choice;
import app.sales.CodedValue;
import app.sales.FamilyBase;
import app.sales.FamilyQuery;
import app.sales.FeatureQueries;
import app.sales.InventoryItem2;
import app.sales.ItemBinding;
import app.sales.ModelQueries;
import app.sales.PairRecord;
import app.sales.ParcelableDocument;
import app.sales.ProductRef;
import app.sales.ReportData;
import app.sales.SettingRecord;
import app.sales.SubFamilyDao;
import app.sales.SubareaDao;
import app.sales.SubCategoryQuery;
import app.sales.TruckOrderParcel;

import app.ui.FieldSpinnerAdapter;
import app.ui.ItemSearchAdapter;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class facp_sales_item_search_Activity extends Activity 
{
 public ItemBinding[] category1Items = null;
 public Category2Item[] category2Items = null;
 public ReportData[] category3Items = null;
 public FamilyBase[] familyItems = null;
 public PairRecord[] subfamilyItems=null;
 public Category2Item[] modelItems = null;
 public ItemBinding[] markItems = null;
 public AreaRecord[] areaItems = null;
 public ProductRef[] subareaItems = null;
 /**
  * Current tracking entry loaded in onCreate; its category3Code, category4Code and warehouseCode
  * are passed to every ItemSearchAdapter. If it is null while hsales is present, doInBackground
  * throws and the task reports failure.
  */
 public InventoryItem2 config = null;	
 public TextView countLabel;
 public EditText filterEdit;
 public ImageButton sortButton; 
 public ImageButton syncButton; 
 public ImageButton featuresButton;
 public Spinner category1Spinner;
 public TextView category1Label;
 public Spinner category2Spinner;
 public TextView category2Label;
 public Spinner category3Spinner;
 public TextView category3Label;
 public Spinner familySpinner;
 public TextView familyLabel;
 public Spinner subfamilySpinner;
 public TextView subfamilyLabel;
 public Spinner markSpinner;
 public Spinner modelSpinner;
 public TextView modelLabel;
 public Spinner areaSpinner;
 public Spinner subareaSpinner;
 public  TextView subareaLabel;
 public Spinner searchTypeSpinner;
 public Spinner  suggestedOrderSpinner;
 public CodedValue[]  suggestedOrders=null;
 /**
  * -1 means no suggested order; otherwise it holds the quantity field of the selected suggestion
  * and is passed to the adapter.
  */
 public int suggestedOrderId=-1;
 public CheckBox stockCheck;
 public ListView itemList;
 public ProgressBar progressBar;
 /**
  * Entity and subentity codes from the APP_DATA preferences (GENENT_CODE, GENSUB_CODE); entityCode
  * feeds each feature-filter subquery.
  */
 public String entityCode="";
 public String subentityCode="";
 public String familyCode="";
 public String subfamilyCode="";
 public String markCode="";
 public String modelCode="";
 public String areaCode="";
 public String subareaCode="";
 /**
  * Document passed in the intent extra; it supplies the entity, subentity, visit codes and debt id
  * for the suggestion lookup and for every search. It stays null when the intent has no extras.
  */
 public ParcelableDocument detail;	
 public String category1Code="";
 public String category2Code="";
 public String category3Code="";
 /**
  * Note of the Choice selected in the search-type spinner, passed to the adapter as the sort
  * field.
  */
 public String sortOrder="";
 /**
  * List scroll state. It is refreshed in onPause and onSaveInstanceState, and reapplied in
  * onResume and after every finished search, so new results keep the previous scroll position.
  */
 public Parcelable savedState=null;
 /**
  * Becomes true once a search result has been installed. It travels in the bundle as "bLoadView",
  * and onResume reruns the search only when it is set.
  */
 public boolean viewLoaded=false;
 public final static int ZERO=0;
 /**
  * Latest search task. startSearch and the text watcher cancel it before replacing it, so only the
  * newest task's onPostExecute updates the list.
  */
 public SearchTask searchTask=null;
 /**
  * Saved feature filters parsed from the INVR_ITM_FEATURE_FILTER preference. It is reassigned both
  * by updateFeatureButton on the UI thread and by SearchTask in the background.
  */
 public List<SettingRecord> featureFilters=new ArrayList<SettingRecord>();

	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		// requestWindowFeature must run before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.facp_sales_item_search);
		countLabel = (TextView) findViewById(R.id.lblItemCount);
		itemList = (ListView) findViewById(R.id.listaItemsBusqueda);
		filterEdit = (EditText) findViewById(R.id.txtFiltro);
		sortButton = (ImageButton) findViewById(R.id.btnSearch);			
		syncButton = (ImageButton) findViewById(R.id.btnSync);
		featuresButton= (ImageButton) findViewById(R.id.btnSearchFeatures);
		suggestedOrderSpinner = (Spinner) findViewById(R.id.cmbFACR_HSUGG);
		category1Spinner = (Spinner) findViewById(R.id.cmbFiltroCat1);
		category1Label = (TextView) findViewById(R.id.lblCat1);
		category2Spinner = (Spinner) findViewById(R.id.cmbFiltroCat2);
		category2Label = (TextView) findViewById(R.id.lblCat2);
		category3Spinner = (Spinner) findViewById(R.id.cmbFiltroCat3);
		category3Label = (TextView) findViewById(R.id.lblCat3);
		searchTypeSpinner = (Spinner) findViewById(R.id.cmbSearchType);
		familySpinner = (Spinner)findViewById(R.id.cmbINVM_FAMILY);
		familyLabel=(TextView) findViewById(R.id.lblINVM_FAMILY);
		subfamilySpinner=(Spinner)findViewById(R.id.cmbINVM_SUBFAMILY);
		subfamilyLabel=(TextView) findViewById(R.id.lblINVM_SUBFAMILY);
		markSpinner = (Spinner)findViewById(R.id.cmbINVM_MARK);
		modelSpinner=(Spinner)findViewById(R.id.cmbINVM_MODEL);
		modelLabel=(TextView) findViewById(R.id.lblINVM_MODEL);
		areaSpinner=(Spinner)findViewById(R.id.cmbINVM_AREA);
		subareaSpinner=(Spinner)findViewById(R.id.cmbINVM_SUBAREA);
		subareaLabel=(TextView) findViewById(R.id.lblINVM_SUBAREA);

		stockCheck = (CheckBox) findViewById(R.id.chkStock);
		progressBar = (ProgressBar) findViewById(R.id.progressIndeter);
		// The progress bar stays visible until the first search finishes or fails.
		progressBar.setVisibility(View.VISIBLE);
        SharedPreferences settings = getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
        entityCode= settings.getString("GENENT_CODE","");
        subentityCode= settings.getString("GENSUB_CODE","");
        countLabel.setText(getString(R.string.loadingText));
		// Without extras, detail stays null; later dereferences then throw inside the surrounding
		// try blocks.
		if(getIntent().getExtras()!=null)
			detail=getIntent().getExtras().getParcelable("com.syleza.aurorasfa.detalle");  
		DeviceUtils.syncOrientation(this);        
		try {
			List<String> category1= new ArrayList<String>();
			category1.add(0, "Todos");
			List<String> category2= new ArrayList<String>();
			category2.add(0,"Todos");
			List<String> category3= new ArrayList<String>();
			category3.add(0,"Todos");
			List<String> families= new ArrayList<String>();
			families.add(0,"Todos");
			List<String> marks=new ArrayList<String>();
			marks.add(0, "Todos");
			List<String> areas=new ArrayList<String>();
			areas.add(0, "Todos");
			List<String> suggestedOrderNames= new ArrayList<String>();
			AuroraDbHelper db = new AuroraDbHelper(this); 
			// the counts stay 0 (hiding the dependent filters) if loading the catalogs fails
			int modelCount=0;					
			int subareaCount=0;
			int subfamilyCount=0;
			SQLiteDatabase localDb;
			Cursor result;
			localDb=db.getReadableDatabase();
			// The feature filter button is shown only when the database holds at least one feature
			// row.
			if(FeatureQueries.countFeatures(localDb)==0)
	        	featuresButton.setVisibility(View.GONE);
	        else
	        	featuresButton.setVisibility(View.VISIBLE);
			config=TrackingHelper.loadCurrentEntryFrom(this, localDb);
			// A configured caption replaces the layout's label text only when the parameter is
			// non-empty.
			String familyLabelCaption = SqlQueryHelper.getStringParameter("TRX_INVM_FAMILY_LABEL",localDb); 
			if(familyLabelCaption.length()>0)
				familyLabel.setText(familyLabelCaption);
			String subfamilyLabelCaption = SqlQueryHelper.getStringParameter("TRX_INVR_SUBFAMILY_LABEL",localDb); 
			if(subfamilyLabelCaption.length()>0)
				subfamilyLabel.setText(subfamilyLabelCaption);
			String category1Caption = SqlQueryHelper.getCategory1Label(localDb); 
			if(category1Caption.length()>0)
				category1Label.setText(category1Caption);
			String category2Caption = SqlQueryHelper.getCategory2Label(localDb);  
			if(category2Caption.length()>0)
				category2Label.setText(category2Caption);

			String category3Caption = SqlQueryHelper.getStringParameter("TRX_INVM_CAT3_LABEL",localDb);  
			if(category3Caption.length()>0)
				category3Label.setText(category3Caption);
			// If any catalog load throws, the loads after it are skipped: their arrays stay null
			// and their counts stay 0, so those rows are hidden below. The database is closed on
			// both paths.
			try {
				category1Items =  CategoryLoader.loadCategories(localDb);
				category2Items = SubCategoryQuery.loadSubCategories(localDb, "");
				category3Items = CategoryDao.loadCategories(localDb, "","");
				markItems = BrandQueries.loadBrands(localDb);
				areaItems = AreaDao.listAreas(localDb);	
				familyItems = FamilyQuery.loadFamilies(localDb);
				subfamilyCount=SubFamilyDao.countSubFamilies(localDb);
				// The count starts at -1, so a failing count query leaves the model row visible.
				// Only a successful count of exactly 0 hides it.
				modelCount=-1;
				try {
					result=localDb.rawQuery("SELECT count(*) FROM INVM_MODEL", null);
					if(result.moveToNext())
						modelCount=result.getInt(0);
					result.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}

				subareaCount=-1;
				try {
					result=localDb.rawQuery("SELECT count(*) FROM INVM_SUBAREA", null);
					if(result.moveToNext())
						subareaCount=result.getInt(0);
					result.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}

				// Suggestions are looked up for the entity, subentity and visit carried by detail.
				suggestedOrders=SqlQueryHelper.loadSuggestions(localDb,detail.entityCode,detail.subentCode, detail.visitCode);
				localDb.close();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
				localDb.close();
				db.close();
			}   
			// When there are no suggestions, the whole row layout is set to GONE and the spinner
			// to INVISIBLE, so it takes no space.
			if(suggestedOrders!=null && suggestedOrders.length > 0){			
				for (int i=0; suggestedOrders!=null && 	i < suggestedOrders.length; i++) 
				{
					suggestedOrderNames.add(suggestedOrders[i].note);
				}
				ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,R.layout.cat_row, R.id.lblCatGen, suggestedOrderNames);
				suggestedOrderSpinner.setAdapter(spinnerArrayAdapter);	
			}
			else
			{
				LinearLayout relative = (LinearLayout) findViewById(R.id.layFACR_HSUGG);			
				relative.setVisibility(View.GONE);
				suggestedOrderSpinner.setVisibility(View.INVISIBLE);
			}

			// The same pattern repeats for every catalog: a non-empty array fills the spinner,
			// while a null or empty array hides its row.
			if(category1Items!= null && category1Items.length>0){			
				for (int i=0; category1Items!= null && 	i < category1Items.length && category1Items.length>0; i++) 
				{
					category1.add(category1Items[i].name);
				}
				ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,R.layout.cat_row, R.id.lblCatGen, category1);
				category1Spinner.setAdapter(spinnerArrayAdapter);	
			}
			else
			{
				LinearLayout relative = (LinearLayout) findViewById(R.id.layINVM_CAT1);			
				relative.setVisibility(View.GONE);
				category1Spinner.setVisibility(View.INVISIBLE);
			}
			if(category2Items!= null && category2Items.length>0){			
				for (int i=0; category2Items!= null && 	i < category2Items.length && category2Items.length>0; i++) 
				{
					category2.add(category2Items[i].name);
				}
				ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,R.layout.cat_row, R.id.lblCatGen, category2);
				category2Spinner.setAdapter(spinnerArrayAdapter);
			}
			else
			{
				LinearLayout relative = (LinearLayout) findViewById(R.id.layINVM_CAT2);			
				relative.setVisibility(View.GONE);
				category2Spinner.setVisibility(View.INVISIBLE);
			}

			if(category3Items!= null && category3Items.length>0){			
				for (int i=0; category3Items!= null && 	i < category3Items.length && category3Items.length>0; i++) 
				{
					category3.add(category3Items[i].name);
				}
				ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,R.layout.cat_row, R.id.lblCatGen, category3);
				category3Spinner.setAdapter(spinnerArrayAdapter);
			}
			else
			{
				LinearLayout relative = (LinearLayout) findViewById(R.id.layINVM_CAT3);			
				relative.setVisibility(View.GONE);
				category3Spinner.setVisibility(View.INVISIBLE);
			}
			if(markItems!=null && markItems.length > 0){			
				for (int i=0; markItems!= null && 	i < markItems.length && 	markItems.length>0; i++) 
				{
					marks.add(markItems[i].name);
				}
				ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,R.layout.cat_row, R.id.lblCatGen, marks);
				markSpinner.setAdapter(spinnerArrayAdapter);
				// The model row is hidden here only when marks exist but the model table is empty.
				// When there are no marks, the else branch hides it along with the mark row.
				if(modelCount==0)
				{
					LinearLayout relative = (LinearLayout) findViewById(R.id.layINVM_MODEL);			
					relative.setVisibility(View.GONE);
					modelSpinner.setVisibility(View.INVISIBLE);
					modelLabel.setVisibility(View.INVISIBLE);
				}
			}
			else
			{
				LinearLayout relative = (LinearLayout) findViewById(R.id.layINVM_MARK);			
				relative.setVisibility(View.GONE);
				markSpinner.setVisibility(View.INVISIBLE);   
				relative = (LinearLayout) findViewById(R.id.layINVM_MODEL);			
				relative.setVisibility(View.GONE);
				modelSpinner.setVisibility(View.INVISIBLE);
				modelLabel.setVisibility(View.INVISIBLE);
			}

			if(areaItems!=null && areaItems.length > 0){			
				for (int i=0; areaItems!= null && 	i < areaItems.length && 	areaItems.length>0; i++) 
				{
					areas.add((String) areaItems[i].name);
				}
				ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,R.layout.cat_row, R.id.lblCatGen, areas);
				areaSpinner.setAdapter(spinnerArrayAdapter);
				// Subareas follow the same rule as models: the row is hidden when areas exist but
				// the subarea count is 0.
				if(subareaCount==0)
				{
					LinearLayout relative = (LinearLayout) findViewById(R.id.layINVM_SUBAREA);			
					relative.setVisibility(View.GONE);
					subareaSpinner.setVisibility(View.INVISIBLE);
					subareaLabel.setVisibility(View.INVISIBLE);
				}
			}
			else
			{
				LinearLayout relative = (LinearLayout) findViewById(R.id.layINVM_AREA);			
				relative.setVisibility(View.GONE);
				areaSpinner.setVisibility(View.INVISIBLE);   
				relative = (LinearLayout) findViewById(R.id.layINVM_SUBAREA);			
				relative.setVisibility(View.GONE);
				subareaSpinner.setVisibility(View.INVISIBLE);
				subareaLabel.setVisibility(View.INVISIBLE);
			}

			if(familyItems!=null && familyItems.length > 0){			
				for (int i=0; familyItems!= null && 	i < familyItems.length && 	familyItems.length>0; i++) 
				{
					families.add(familyItems[i].name);
				}
				ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,R.layout.cat_row, R.id.lblCatGen, families);
				familySpinner.setAdapter(spinnerArrayAdapter);
				// subfamilyCount stays 0 when the load failed before reaching it, which also hides
				// the subfamily row.
				if(subfamilyCount==0)
				{
					LinearLayout relative = (LinearLayout) findViewById(R.id.layINVM_SUBFAMILY);			
					relative.setVisibility(View.GONE);
					subfamilySpinner.setVisibility(View.INVISIBLE);
					subfamilyLabel.setVisibility(View.INVISIBLE);
				}
			}
			else
			{
				LinearLayout relative = (LinearLayout) findViewById(R.id.layINVM_FAMILY);			
				relative.setVisibility(View.GONE);
				familySpinner.setVisibility(View.INVISIBLE);
				relative = (LinearLayout) findViewById(R.id.layINVM_SUBFAMILY);			
				relative.setVisibility(View.GONE);
				subfamilySpinner.setVisibility(View.INVISIBLE);
				familyLabel.setVisibility(View.INVISIBLE);                           
				subfamilyLabel.setVisibility(View.INVISIBLE);
			}
			// The search-type adapter yields Choice objects; the listener copies their note into
			// sortOrder.
			searchTypeSpinner.setAdapter(new FieldSpinnerAdapter(this)); 
		}
		catch(Exception ex){
			ex.printStackTrace();
			DeviceUtils.showAlert(this, "Caargando categorias " + ex.getMessage(), "Error");
		}
		// After recreation, the list scroll state and viewLoaded are taken from the bundle written
		// by onSaveInstanceState.
		if(savedInstanceState!=null){
			savedState = savedInstanceState.getParcelable("state");
			viewLoaded=savedInstanceState.getBoolean("bLoadView",false);
			itemList.onRestoreInstanceState(savedState);
		}
		// Captures the list's current state, which is the restored one when a bundle was present.
		savedState = itemList.onSaveInstanceState();
		// Any text change cancels the running task before the edit, and afterTextChanged starts a
		// fresh search, so each keystroke restarts the search.
		filterEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				startSearch();
			}
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				try{
					if(searchTask!=null){
						searchTask.cancel(true);
						searchTask=null;						
					}
				}
				catch(Exception ex){}
			}
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try{
					if(searchTask!=null){
						searchTask.cancel(true);
						searchTask=null;						
					}
				}
				catch(Exception ex){}
			}
		});
		stockCheck.setOnCheckedChangeListener(new CheckChangeListener(this,1));
		markSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,long arg3) {
				try{
					if (markItems != null && markItems.length > 0) 
					{
						if(position == 0 || position > markItems.length)
						{
							markCode = "";
							modelCode = "";
						}
						else markCode = markItems[position-1].code;
						loadModels();
						startSearch();
					}

				}
				catch(Exception ex){
					ex.printStackTrace();
					markCode = "";
					modelCode = "";
					DeviceUtils.showAlert(facp_sales_item_search_Activity.this, "Fuera de rango de marca", "Error");
				}
			}

			// With no selection, the mark and model are cleared and the model spinner is refilled
			// with all models for an empty mark code.
			public void onNothingSelected(AdapterView<?> arg0) {
				markCode = "";
				modelCode = "";
				loadModels();
			}
		});

		areaSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,long arg3) {
				try{
					if (areaItems != null && areaItems.length > 0) 
					{
						if(position == 0 || position > areaItems.length)
						{
							areaCode = "";
							subareaCode = "";
						}
						else areaCode = (String) areaItems[position-1].code;
						loadSubareas();
						startSearch();
					}

				}
				catch(Exception ex){
					ex.printStackTrace();
					areaCode = "";
					subareaCode = "";
					DeviceUtils.showAlert(facp_sales_item_search_Activity.this, "Fuera de rango de area", "Error");
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				areaCode = "";
				subareaCode = "";
				loadSubareas();
			}
		});

		familySpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,long arg3) {
				try{
					if (familyItems != null && familyItems.length > 0) 
					{
						if(position == 0 || position > familyItems.length)
						{
							familyCode = "";
							subfamilyCode = "";
						}
						else familyCode = familyItems[position-1].code;
						startSearch();
					}

				}
				catch(Exception ex){
					ex.printStackTrace();
					familyCode = "";
					subfamilyCode = "";
					DeviceUtils.showAlert(facp_sales_item_search_Activity.this, "Fuera de rango de familia", "Error");
				}
				loadSubfamilies();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				familyCode = "";
				subfamilyCode = "";
				loadSubfamilies();
			}
		});

		// Subfamily rows are pairs: first is the code stored here, and second is the name
		// loadSubfamilies shows in the spinner.
		subfamilySpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,long arg3) {
				try{
					if (subfamilyItems != null && subfamilyItems.length > 0) 
					{
						if(position == 0 || position > subfamilyItems.length)
						{
							subfamilyCode = "";
						}
						else subfamilyCode = subfamilyItems[position-1].first;
						startSearch();
					}

				}
				catch(Exception ex){
					ex.printStackTrace();
					subfamilyCode = "";
					DeviceUtils.showAlert(facp_sales_item_search_Activity.this, "Fuera de rango de subfamilia", "Error");
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				subfamilyCode = "";
			}
		});

		modelSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,long arg3) {
				try{
					if (modelItems != null && modelItems.length > 0) 
					{
						if(position == 0 || position > modelItems.length)
						{
							modelCode = "";
						}
						else modelCode = modelItems[position-1].code;
						startSearch();
					}

				}
				catch(Exception ex){
					ex.printStackTrace();
					modelCode = "";
					DeviceUtils.showAlert(facp_sales_item_search_Activity.this, "Fuera de rango de Modelo", "Error");
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				modelCode = "";
			}
		});

		subareaSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,long arg3) {
				try{
					if (subareaItems != null && subareaItems.length > 0) 
					{
						if(position == 0 || position > subareaItems.length)
						{
							subareaCode = "";
						}
						else subareaCode = subareaItems[position-1].code;
						startSearch();
					}

				}
				catch(Exception ex){
					ex.printStackTrace();
					subareaCode = "";
					DeviceUtils.showAlert(facp_sales_item_search_Activity.this, "Fuera de rango de subarea", "Error");
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				subareaCode = "";
			}
		});          
		// Position 0 means no suggested order (-1). Any other position reads
		// suggestedOrders[position].quantity, for example position 2 gives
		// suggestedOrders[2].quantity.
		suggestedOrderSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,long arg3) {
				try{
					if (suggestedOrders != null && suggestedOrders.length > 0) 
					{
						if(position == 0 || position > suggestedOrders.length)
						{
							suggestedOrderId = -1;
						}
						else suggestedOrderId = suggestedOrders[position].quantity;
						startSearch();	
					}
				}
				catch(Exception ex){
					ex.printStackTrace();
					suggestedOrderId = -1;
					DeviceUtils.showAlert(facp_sales_item_search_Activity.this, "Fuera de rango pedido sugerido", "Error");
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				suggestedOrderId = -1;
			}
		});     
		// Choosing a first-level category reloads the second-level spinner for that code, then
		// searches.
		category1Spinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,long arg3) {
				try{
					if (category1Items != null && category1Items.length > 0) 
					{
						if(position == 0 || position > category1Items.length)
						{
							category1Code = "";
						}
						else category1Code = category1Items[position-1].code;
						loadCategory2();
						startSearch();
					}

				}
				catch(Exception ex){
					ex.printStackTrace();
					category1Code = "";
					DeviceUtils.showAlert(facp_sales_item_search_Activity.this, "Fuera de rango categoria 1", "Error");
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				category1Code = "";
			}
		});


		// Choosing a second-level category reloads the third level, filtered by both the first-
		// and second-level codes.
		category2Spinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,long arg3) {
				try{
					if (category2Items != null && category2Items.length > 0) 
					{
						if(position == 0 || position > category2Items.length)
						{
							category2Code = "";
						}
						else category2Code = category2Items[position-1].code;
						loadCategory3();
						startSearch();   
					}

				}
				catch(Exception ex){
					ex.printStackTrace();
					category2Code = "";
					DeviceUtils.showAlert(facp_sales_item_search_Activity.this, "Fuera de rango categoria 2", "Error");
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				category2Code = "";
			}
		});

		category3Spinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,long arg3) {
				try{
					if (category3Items != null && category3Items.length > 0) 
					{
						if(position == 0 || position > category3Items.length)
						{
							category3Code = "";
						}
						else category3Code = category3Items[position-1].code;
						startSearch();   
					}

				}
				catch(Exception ex){
					ex.printStackTrace();
					category3Code = "";
					DeviceUtils.showAlert(facp_sales_item_search_Activity.this, "Fuera de rango categoria 3", "Error");
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				category3Code = "";
			}
		});

		// The sort field comes from the adapter's Choice at the selected position, not from an
		// array offset.
		searchTypeSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,long arg3) {
				try{
					Choice tmp = (Choice) searchTypeSpinner.getAdapter().getItem(position);
					sortOrder = tmp.note;
					startSearch();
				}
				catch(Exception ex){
					ex.printStackTrace();
					sortOrder = "";
					DeviceUtils.showAlert(facp_sales_item_search_Activity.this, "Fuera de rango datos de ordenamiento", "Error");
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				sortOrder = "";
			}
		});


		// The features button opens the feature filter flow on click and has a separate long-click
		// action. The sync button has its own dispatcher.
		featuresButton.setOnClickListener(new ActionClickListener(this, 11));		
		syncButton.setOnClickListener(new ClickDispatcher2(this, 6));
		featuresButton.setOnLongClickListener(new ItemLongClickListener2(this,settings,0));

		// The sort button's tag holds a drawable id. onPreExecute treats the "top" arrow as
		// ascending, so this initial "bottom" tag means descending.
		sortButton.setTag(R.drawable.ic_vertical_align_bottom_black_24dp);
		sortButton.setOnClickListener(new ViewClickDispatcher(this, 7));
		// Plain item clicks do nothing; item actions are bound to long click.
		itemList.setOnItemClickListener(NoOpItemClickListener.instance);          
		itemList.setOnItemLongClickListener(new SearchItemLongClickListener(this));
		// The screen returns RESULT_CANCELED unless something later sets another result.
		setResult(RESULT_CANCELED);
		try {
			// Restores the last searched text. setText fires the TextWatcher, which starts the
			// first search, and selectAll lets new typing replace it.
			filterEdit.setText(settings.getString("facp_sales_aciivity_filter",""));
			filterEdit.selectAll();
		} catch (Exception e) {
		}
		// Tints the features button to show whether saved feature filters exist.
		updateFeatureButton();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Cancelling stops the task from updating views after the activity is destroyed, because
		// AsyncTask calls onCancelled instead of onPostExecute.
		if(searchTask!=null)
			searchTask.cancel(true);
	}

	/**
	 * Reloads second-level categories for the current category1Code. If the query fails, the
	 * previous array is kept. If the result is null or empty, the spinner keeps its old adapter.
	 */
	public void loadCategory2()
	{
		try {
			List<String> category2= new ArrayList<String>();
			category2.add(0, "Todos");
			AuroraDbHelper db = new AuroraDbHelper(this); 
			SQLiteDatabase localDb;
			localDb=db.getReadableDatabase();
			try {
				category2Items = SubCategoryQuery.loadSubCategories(localDb, category1Code);
				localDb.close();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
				localDb.close();
				db.close();
			}
			if(category2Items!= null && category2Items.length>0){
				for (int i=0; category2Items!= null && 	i < category2Items.length; i++) 
					category2.add(category2Items[i].name);
				ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,R.layout.cat_row, R.id.lblCatGen, category2);
				category2Spinner.setAdapter(spinnerArrayAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads third-level categories for the current first- and second-level codes, following the
	 * same keep-old-on-empty rule as loadCategory2.
	 */
	public void loadCategory3()
	{
		try {
			List<String> category3= new ArrayList<String>();
			category3.add(0, "Todos");
			AuroraDbHelper db = new AuroraDbHelper(this); 
			SQLiteDatabase localDb;
			localDb=db.getReadableDatabase();
			try {
				category3Items = CategoryDao.loadCategories(localDb, category1Code, category2Code);
				localDb.close();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
				localDb.close();
				db.close();
			}
			if(category3Items!= null && category3Items.length>0){
				for (int i=0; category3Items!= null && 	i < category3Items.length; i++) 
					category3.add(category3Items[i].name);
				ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,R.layout.cat_row, R.id.lblCatGen, category3);
				category3Spinner.setAdapter(spinnerArrayAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}           

	public void loadModels()
	{
		try {
			List<String> models= new ArrayList<String>();
			models.add(0, "Todos");
			AuroraDbHelper db = new AuroraDbHelper(this); 
			SQLiteDatabase localDb;
			localDb=db.getReadableDatabase();
			try {
				modelItems = ModelQueries.loadModels(localDb, markCode);
				localDb.close();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
				localDb.close();
				db.close();
			}
			for (int i=0; modelItems!= null && 	i < modelItems.length; i++) 
			{
				models.add(modelItems[i].name);
			}
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,R.layout.cat_row, R.id.lblCatGen, models);
			modelSpinner.setAdapter(spinnerArrayAdapter);  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}   


	public void loadSubareas()
	{
		try {
			List<String> subareas= new ArrayList<String>();
			subareas.add(0, "Todos");
			AuroraDbHelper db = new AuroraDbHelper(this); 
			SQLiteDatabase localDb;
			localDb=db.getReadableDatabase();
			try {
				subareaItems = SubareaDao.listSubareas(localDb, areaCode);
				localDb.close();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
				localDb.close();
				db.close();
			}
			for (int i=0; subareaItems!= null && 	i < subareaItems.length; i++) 
			{
				subareas.add(subareaItems[i].name);
			}
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,R.layout.cat_row, R.id.lblCatGen, subareas);
			subareaSpinner.setAdapter(spinnerArrayAdapter);  
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 


	/**
	 * Refills the subfamily spinner for familyCode, showing each pair's second value. The matching
	 * code is read from first in the listener.
	 */
	public void loadSubfamilies()
	{
		try {
			List<String> subfamilies= new ArrayList<String>();
			subfamilies.add(0, "Todos");
			AuroraDbHelper db = new AuroraDbHelper(this); 
			SQLiteDatabase localDb;
			localDb=db.getReadableDatabase();
			try {
				subfamilyItems = SubFamilyDao.listSubFamilies(localDb,familyCode);
				localDb.close();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
				localDb.close();
				db.close();
			}
			for (int i=0; subfamilyItems!= null && 	i < subfamilyItems.length; i++) 
			{
				subfamilies.add(subfamilyItems[i].second);
			}
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,R.layout.cat_row, R.id.lblCatGen, subfamilies);
			subfamilySpinner.setAdapter(spinnerArrayAdapter);  
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	@Override
	public final void onPause() {
		super.onPause();
		// Keeps the scroll position so onResume can put it back.
		savedState= itemList.onSaveInstanceState();
	}
	@Override
	public final void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		savedState = savedInstanceState.getParcelable("state");
		itemList.onRestoreInstanceState(savedState);
		// Setting the text fires the watcher, which starts a search. CADENA holds the same trimmed
		// text, so a non-empty value starts a second search as well.
		filterEdit.setText(savedInstanceState.getString("FILTRO"));
		String searchText=savedInstanceState.getString("CADENA");
		if(searchText!=null && searchText.trim().length()>0)
			startSearch();

	}

	@Override
	public final void onResume() {
		super.onResume();
		try{
			// The search is rerun on resume only after an earlier result was loaded, which
			// refreshes the list when returning from another screen.
			if(savedState!=null)
			{
				itemList.onRestoreInstanceState(savedState);
				if(viewLoaded)
					startSearch();
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		savedState = itemList.onSaveInstanceState();
		outState.putParcelable("state", savedState);
		// FILTRO and CADENA both store the trimmed filter text. onRestoreInstanceState uses the
		// first to refill the field and the second to decide whether to search.
		outState.putString("FILTRO", filterEdit.getText().toString().trim());
		outState.putBoolean("bLoadView", viewLoaded);
		outState.putString("CADENA", filterEdit.getText().toString().trim());
	}

	/**
	 * The previous task is cancelled before the new one is created, so only the last started task
	 * installs its adapter. THREAD_POOL_EXECUTOR lets a cancelled background run overlap with the
	 * new one, and exceptions here are dropped.
	 */
	public final void startSearch()
	{
		try{
			if(searchTask!=null)
				searchTask.cancel(true);
			searchTask=new SearchTask();
			searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		catch (Exception e) {}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Request code 0 only refreshes the feature button tint, code 1 reruns the search, and
		// other codes do nothing here.
		if(requestCode == 0) updateFeatureButton();
		else if(requestCode == 1) startSearch();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reads the saved feature filter JSON and tints the button red when it holds at least one
	 * record. Otherwise it uses the light primary color. Parse errors are printed and leave the
	 * tint unchanged.
	 */
	public final void updateFeatureButton(){
		try{
			String filter = getSharedPreferences("APP_DATA", Context.MODE_PRIVATE)
					.getString("INVR_ITM_FEATURE_FILTER","");
			Type type = new FeatureFilterType().getType();
			featureFilters = (List<SettingRecord>) new Gson()
					.fromJson(filter, type);
			if(featureFilters!=null && featureFilters.size()>0)
				featuresButton.setColorFilter(ContextCompat.getColor(this, R.color.red), PorterDuff.Mode.SRC_IN);
			else
				featuresButton.setColorFilter(ContextCompat.getColor(this, 
						R.color.colorPrimaryLight), PorterDuff.Mode.SRC_IN);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public final class SearchTask extends AsyncTask<Void, Integer, Boolean> 
	{
		/**
		 * Order parcel from the intent. The adapter is built only when it is present, and its
		 * payModeCode is passed along.
		 */
		public TruckOrderParcel hsales;
		public ItemSearchAdapter adapter=null;
		public String filterText;
		/**
		 * 1 when the stock check is ticked, otherwise 0.
		 */
		public int stockOnly=0;
		/**
		 * True only when the sort button's tag is the "top" drawable.
		 */
		public boolean sortAscending=false;
		@Override
		public final void onProgressUpdate(Integer... values) {
			// Progress codes: 0 (the default branch) shows the adapting text, 1 loading, 2 ending,
			// and 3 marks a failure with "...". The progress bar is kept visible in every case.
			switch(values[0])
			{
			case 1: countLabel.setText(getString(R.string.loadingText));

			break;
			case 2  : countLabel.setText(getString(R.string.endingText));				
			break;
			case 3:countLabel.setText("...");
			break;
			default:
				countLabel.setText(getString(R.string.adaptingText));
			}
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public final void onPostExecute(Boolean result) {
			if(result)
			{
				try{
					viewLoaded=true;
					// When hsales was absent, adapter is null, so getAdapter() returns null. The
					// resulting exception is caught below and shown in the count label.
					itemList.setAdapter(adapter);  
					int count = itemList.getAdapter().getCount();
					// A search with non-empty text and no matches sends the text through
					// TrackingHelper asynchronously.
					if(count == 0 && filterText.length()>0)
						TrackingHelper.sendTrackingAsync(facp_sales_item_search_Activity.this, false, 1091
								, 0.0, 0.0, 0.0, 0, "", filterText, true, 5000, 0, null);
					// Locale.US keeps the count digits in ASCII whatever the device locale.
					countLabel.setText(String.format(Locale.US,"%s %d", getString(R.string.itemsText),count));						
					// Reapplies the stored scroll position to the new adapter.
					if(savedState!=null)
						itemList.onRestoreInstanceState(savedState);
					progressBar.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.GONE);	
					// Saves the searched text so onCreate can refill the field on the next launch.
					SharedPreferences.Editor ed = getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).edit();
					ed.putString("facp_sales_aciivity_filter",filterText);      
					ed.apply();

				}
				catch(Exception ex){
					countLabel.setText(String.format("%s:%s", getString(R.string.exceptionText),ex.getMessage()));
					progressBar.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.GONE);
				}
			}
			else
			{				
				countLabel.setText(getString(R.string.exceptionText));
				progressBar.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public final void onPreExecute() {				
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);																
			progressBar.setVisibility(View.VISIBLE);
			countLabel.setText(getString(R.string.loadingText));
			// Text, stock and sort inputs are read here on the UI thread. The category, family,
			// mark, model, area and order codes are read from the fields later, in the background.
			filterText=filterEdit.getText().toString().trim();
			stockOnly=stockCheck.isChecked() ? 1: 0;
			sortAscending= (int) sortButton.getTag()==R.drawable.ic_vertical_align_top_black_24dp;
			if(getIntent().getExtras()!=null)
				hsales = (TruckOrderParcel) getIntent().getExtras().getParcelable("com.syleza.aurorasfa.facp_hsales");
		}

		@Override
		public final Boolean doInBackground(Void... params) {
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
			// Code 0 falls to the default branch of onProgressUpdate.
			publishProgress(0);
			try{
				// Each saved feature filter adds one " AND itm.INVITM_CODE IN (...) " clause built
				// from its key, enabled, value, label and description. For example, two filters
				// yield two AND clauses, so an item must match both.
				StringBuilder filter = new StringBuilder();
				try{
					Gson json= new Gson();
					String filterStr=getSharedPreferences("APP_DATA", Context.MODE_PRIVATE)
							.getString("INVR_ITM_FEATURE_FILTER","");
					Type type = new FeatureFilterType().getType();
					featureFilters = (List<SettingRecord>) 	json.fromJson(filterStr, type);
					for(int i=0; featureFilters!=null && i < featureFilters.size(); i++){
						filter.append(" AND itm.INVITM_CODE IN (");
						filter.append(FeatureQueries.buildFeatureFilter(entityCode, 
								featureFilters.get(i).key, 
								featureFilters.get(i).enabled, 
								featureFilters.get(i).value, 
								featureFilters.get(i).label, 
								featureFilters.get(i).description));
						filter.append(") ");
					}
				}
				catch(Exception ex){
					// A failure while building feature clauses keeps the clauses appended so far,
					// and the search goes on.
					ex.printStackTrace();
				}
				if(hsales!=null)
				{
					publishProgress(1);
					adapter=new ItemSearchAdapter(facp_sales_item_search_Activity.this,detail.entityCode,
							detail.subentCode, detail.visitCode,hsales.payModeCode, filterText, category1Code, category2Code, category3Code, familyCode, subfamilyCode, markCode, modelCode, areaCode, subareaCode, config.category3Code,stockOnly,suggestedOrderId,filter.toString(),sortOrder,detail.debtId,sortAscending,config.category4Code,config.warehouseCode);
				}
				publishProgress(2);
			}
			catch(Exception ex){
				// Any failure reports code 3 and returns false, so onPostExecute shows the
				// exception text.
				publishProgress(3);
				return false;
			}
			return true;
		}

		@Override
		public final void onCancelled() {				
			try{
				countLabel.setText("....");				
				progressBar.setVisibility(View.GONE);
			}
			catch(Exception ex){}
		}
	}
}
