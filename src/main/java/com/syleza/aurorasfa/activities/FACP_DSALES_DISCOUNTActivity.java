/*
 * Screen that applies one discount percentage to all selected sales items of an order in a single
 * pass. onCreate reads the order header and visit detail from the intent extras, clears the item
 * checks, fills the filter spinners through LoadFamilia3 and starts LoadItemsTask. Filter changes
 * and keystrokes call reloadItems, which cancels the running load and queries again with the
 * current code fields. Those code fields and the items list are shared state: LoadItemsTask fills
 * items, and ApplyDiscountTask walks the same list, checks the percentage against item,
 * price-schedule or promotion-rule limits, writes through ItemSalesDb and then reloads.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import app.queries.SqlQueryHelper;

import app.database.AuroraDbHelper;

import app.helpers.TrackingHelper;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;

import app.listeners.ViewActionClickListener;
import app.listeners.ActionClickListener2;
import app.listeners.UtilHelper;
import app.listeners.MultiActionClickListener2;
import app.listeners.TaskItemClickListener;

import app.ui.DiscountItemAdapter;

import java.util.ArrayList;
import java.util.Locale;

import app.sales.FamilyBase;
import app.sales.FamilyQuery;
import app.sales.InventoryItem;
import app.sales.ItemQuery;
import app.sales.PairRecord;
import app.sales.ItemBinding;
import app.sales.SubFamilyDao;
import app.sales.CategoryLoader;
import app.sales.Category2Item;
import app.sales.SubCategoryQuery;
import app.sales.ReportData;
import app.sales.ParcelableDocument;
import app.sales.CategoryDao;
import app.sales.ScheduleCategory;
import app.sales.TruckOrderParcel;
import app.sales.TruckOrderRecord;
import app.sales.ScheduleCategoryDao;
import app.sales.TruckOrderDetail;
import app.sales.ContactInfo;
import app.sales.ItemSalesDb;
import app.sales.ContactDao;
import app.sales.CodedValue;

import app.sales2.SqlQueries;

public class FACP_DSALES_DISCOUNTActivity extends Activity {
	/**
	 * Same value 0 as the inherited Activity constant; onCreate sets it as the result first, so
	 * closing the screen without another setResult reports a cancel.
	 */
	public static final int RESULT_CANCELED = 0;

	public ListView itemList;
	public EditText filterInput;
	public EditText discountInput;
	public Spinner comboCat1;
	public Spinner comboCat2;
	public Spinner comboCat3;
	public Spinner comboCatGen;

	public Spinner comboSubCats;
	public Spinner cmbPedidoSugerido;
	public TextView lblCatGen;
	public TextView lblSubCat;
	public TextView numitems;
	public ProgressBar progressBar;
	public ItemBinding[] categorias1 = null;
	public Category2Item[] categorias2 = null;
	public ReportData[] categorias3 = null;
	public FamilyBase[] categoriasGen = null;
	/**
	 * Suggestion list for the visit; unlike the category arrays its spinner has no leading entry,
	 * so row n is element n.
	 */
	public CodedValue[] codigoSugerido = null;
	public PairRecord[] subcategorias = null;
	/**
	 * Filter codes passed to ItemSalesDb.listItems, where an empty string turns that filter off.
	 * Listeners set them from the selected row, e.g. choosing row 3 of the family spinner stores
	 * categoriasGen[2].code.
	 */
	public String codCatGen = "";
	public String codSucCat = "";
	public String codCat1 = "";
	public String codCat2 = "";
	public String codCat3 = "";
	/**
	 * Replaced in onCreate by the parcelable extra; its entity, sub-entity and price codes scope
	 * the check resets, and its pay-mode and schedule codes feed the adapter and the discount
	 * calls.
	 */
	public TruckOrderParcel header = new TruckOrderParcel();
	/**
	 * Contact data loaded in onCreate; both tasks read its category and location codes without a
	 * null check, so a failed load sends them into their error paths.
	 */
	public ContactInfo summary = null;
	/**
	 * The list currently shown; LoadItemsTask swaps it together with the adapter in onPostExecute,
	 * and ApplyDiscountTask iterates it, so a discount run acts on the rows last displayed.
	 */
	public ArrayList<TruckOrderDetail> items = new ArrayList<TruckOrderDetail>();
	/**
	 * Kept so onDestroy can cancel runs still in flight.
	 */
	public ApplyDiscountTask applyTask = null;
	public LoadItemsTask loadTask = null;
	/**
	 * Visit detail from the intent; its entity, sub-entity and visit codes key the item query, the
	 * suggestion list and the suggested-discount updates.
	 */
	public ParcelableDocument detail;

	/**
	 * Fills the five filter spinners from a connection owned by the caller, which closes it
	 * afterwards. The inner try catches load failures so that arrays not yet assigned stay null
	 * and their rows get hidden below; the outer try shows an alert for anything else, such as a
	 * layout view that is not found.
	 */
	public final void LoadFamilia3(SQLiteDatabase dbSqlConn) {
		try {
			int cantidad;
			ArrayList<String> stringList = new ArrayList();
			stringList.add(0, "Todos");
			ArrayList<String> stringList2 = new ArrayList();
			stringList2.add(0, "Todos");
			ArrayList<String> stringList3 = new ArrayList();
			stringList3.add(0, "Todos");
			ArrayList<String> stringList4 = new ArrayList();
			stringList4.add(0, "Todos");
			ArrayList<String> stringList5 = new ArrayList();
			// Stays 0 if a load throws before countSubFamilies runs, which hides the subfamily
			// row.
			cantidad = 0;

			try {
				categorias1 = CategoryLoader.loadCategories(dbSqlConn);
				categorias2 = SubCategoryQuery.loadSubCategories(dbSqlConn, "");
				categorias3 = CategoryDao.loadCategories(dbSqlConn, "", "");
				categoriasGen = FamilyQuery.loadFamilies(dbSqlConn);
				cantidad = SubFamilyDao.countSubFamilies(dbSqlConn);
				codigoSugerido = SqlQueryHelper.loadSuggestions(dbSqlConn,
						detail.entityCode, detail.subentCode, detail.visitCode);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// With no suggestions both the row and the spinner are hidden; GONE on the layout also
			// removes the space it took.
			if (codigoSugerido != null && codigoSugerido.length > 0) {
				for (int i = 0; codigoSugerido != null
						&& i < codigoSugerido.length; i++) {
					stringList5.add(codigoSugerido[i].note);
				}
				ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this,
						R.layout.cat_row, R.id.lblCatGen, stringList5);
				cmbPedidoSugerido.setAdapter(adaptador);
			} else {
				((LinearLayout) this.findViewById(R.id.layFACR_HSUGG))
						.setVisibility(View.GONE);
				cmbPedidoSugerido.setVisibility(View.INVISIBLE);
			}

			if (categorias1 != null && categorias1.length > 0) {
				for (int i = 0; categorias1 != null
						&& i < categorias1.length; i++) {
					stringList.add(categorias1[i].name);
				}
				ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this,
						R.layout.cat_row, R.id.lblCatGen, stringList);
				comboCat1.setAdapter(adaptador);
			} else {
				((LinearLayout) this.findViewById(R.id.layINVM_CAT1))
						.setVisibility(View.GONE);
				comboCat1.setVisibility(View.INVISIBLE);
			}

			if (categorias2 != null && categorias2.length > 0) {
				for (int i = 0; categorias2 != null
						&& i < categorias2.length; i++) {
					if (categorias2.length > 0) {
						stringList2.add(categorias2[i].name);
					}
				}
				ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this,
						R.layout.cat_row, R.id.lblCatGen, stringList2);
				comboCat2.setAdapter(adaptador);
			} else {
				((LinearLayout) this.findViewById(R.id.layINVM_CAT2))
						.setVisibility(View.GONE);
				comboCat2.setVisibility(View.INVISIBLE);
			}
			if (categorias3 != null && categorias3.length > 0) {
				for (int i = 0; categorias3 != null
						&& i < categorias3.length; i++) {
					if (categorias3.length > 0) {

						stringList3.add(categorias3[i].name);
					}
				}
				ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this,
						R.layout.cat_row, R.id.lblCatGen, stringList3);

				comboCat3.setAdapter(adaptador);
			} else {
				((LinearLayout) this.findViewById(R.id.layINVM_CAT3))
						.setVisibility(View.GONE);
				comboCat3.setVisibility(View.INVISIBLE);
			}
			if (categoriasGen != null && categoriasGen.length > 0) {
				for (int i = 0; categoriasGen != null
						&& i < categoriasGen.length; i++) {
					if (categoriasGen.length > 0) {
						stringList4.add(categoriasGen[i].name);

					}
				}
				ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this,
						R.layout.cat_row, R.id.lblCatGen, stringList4);
				comboCatGen.setAdapter(adaptador);
				// Families exist but there are no subfamilies: only the subfamily row is hidden,
				// although LoadSubCatGeneral still fills its spinner when a family is chosen.
				if (cantidad == 0) {
					((LinearLayout) this.findViewById(R.id.layINVM_SUBFAMILY))
							.setVisibility(View.GONE);
					comboSubCats.setVisibility(View.INVISIBLE);
					lblSubCat.setVisibility(View.INVISIBLE);
				}
			} else {
				((LinearLayout) this.findViewById(R.id.layINVM_FAMILY))
						.setVisibility(View.GONE);
				((LinearLayout) this.findViewById(R.id.layINVM_SUBFAMILY))
						.setVisibility(View.GONE);
				comboCatGen.setVisibility(View.INVISIBLE);
				comboSubCats.setVisibility(View.INVISIBLE);
				lblCatGen.setVisibility(View.INVISIBLE);
				lblSubCat.setVisibility(View.INVISIBLE);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			DeviceUtils.showAlert(this,
					"Caargando categorias " + ex.getMessage(), "Error");
		}
	}

	public static void LoadSubCatGeneral(final FACP_DSALES_DISCOUNTActivity context) {
		try {

			ArrayList<String> stringList = new ArrayList();
			stringList.add(0, "Todos");

			AuroraDbHelper dbHelper = new AuroraDbHelper(context);
			SQLiteDatabase dbSqlConn = dbHelper.getReadableDatabase();
			try {
				context.subcategorias = SubFamilyDao.listSubFamilies(
						dbSqlConn, context.codCatGen);
				dbSqlConn.close();
				dbHelper.close();
			} catch (Exception ex) {
				ex.printStackTrace();
				dbSqlConn.close();
				dbHelper.close();
			}

			for (int i = 0; context.subcategorias != null
					&& i < context.subcategorias.length; i++) {
				// The spinner shows .second, while the subfamily listener stores .first of the
				// same element as the filter code.
				stringList.add(context.subcategorias[i].second);
			}

			ArrayAdapter<String> adaptador = new ArrayAdapter<String>(context,
					R.layout.cat_row, R.id.lblCatGen, stringList);
			context.comboSubCats.setAdapter(adaptador);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Writes the check flag, 1 for true and 0 for false, for all items matching the header's
	 * entity, sub-entity and price codes in one call, then reloads so the adapter shows the stored
	 * flag. The database work runs on the calling thread.
	 */
	public final void setAllChecked(boolean state) {
		try {
			AuroraDbHelper dbHelper = new AuroraDbHelper(this);
			SQLiteDatabase dbSqlConn = dbHelper.getReadableDatabase();
			ItemSalesDb.resetCheck(
					this.header.genentCode, this.header.gensubCode,
					this.header.priceCode, state ? 1 : 0, dbSqlConn);
			dbSqlConn.close();
			dbHelper.close();
			this.reloadItems();
			if (state) {

				DeviceUtils.showToast(this, "Todos los items Seleccionados");
			} else {

				DeviceUtils.showToast(this, "Todos los items Deseleccionados");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void reloadItems() {
		try {
			// Cancelling before replacing loadTask means the old task's onCancelled, which runs
			// later on the UI thread, sees a different loadTask and leaves the status text to the
			// new run.
			if (loadTask != null) {
				loadTask.cancel(true);
			}
			loadTask = new LoadItemsTask();
			// The thread pool executor lets the new load start without queueing behind a cancelled
			// one that is still finishing its query.
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Runs the item query for the current filters and returns a new list, leaving items untouched.
	 */
	private static ArrayList<TruckOrderDetail> queryItems(FACP_DSALES_DISCOUNTActivity context) {
		// Uses its own helper and connection on the worker thread, both closed before returning.
		final AuroraDbHelper dbHelper = new AuroraDbHelper(context);
		final SQLiteDatabase dbSqlConn = dbHelper.getReadableDatabase();
		// Starts as an empty list, so a failed query yields zero items rather than null and
		// LoadItemsTask still reports success.
		ArrayList<TruckOrderDetail> result = new ArrayList<TruckOrderDetail>();
		try {
			result = ItemSalesDb.listItems(
					context.detail.entityCode, context.detail.subentCode,
					context.detail.visitCode, context.filterInput.getText()
							.toString(), context.codCatGen, context.codSucCat,
					context.codCat1, context.codCat2, context.codCat3,
					dbSqlConn);
			dbSqlConn.close();
			dbHelper.close();
		} catch (Exception ex) {
			// On failure both resources are closed here and the exception does not propagate.
			UtilHelper.closeResources(ex, dbSqlConn, dbHelper);
		}
		return result;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.facp_masive_discount_activity_layout);

		itemList = (ListView) this.findViewById(R.id.listitems);
		ImageButton saveButton = (ImageButton) this
				.findViewById(R.id.btnDsctSave);
		ImageButton checkAllButton = (ImageButton) this
				.findViewById(R.id.btnCheckAll);
		ImageButton uncheckAllButton = (ImageButton) this
				.findViewById(R.id.btnUnCheckAll);

		discountInput = (EditText) this.findViewById(R.id.discount);
		this.filterInput = (EditText) this.findViewById(R.id.txtFiltro);
		this.cmbPedidoSugerido = (Spinner) this.findViewById(R.id.cmbFACR_HSUGG);
		this.comboCat1 = (Spinner) this.findViewById(R.id.cmbFiltroCat1);
		this.comboCat2 = (Spinner) this.findViewById(R.id.cmbFiltroCat2);
		this.comboCat3 = (Spinner) this.findViewById(R.id.cmbFiltroCat3);
		this.comboCatGen = (Spinner) this.findViewById(R.id.cmbINVM_FAMILY);
		this.lblCatGen = (TextView) this.findViewById(R.id.lblINVM_FAMILY);
		this.comboSubCats = (Spinner) this
				.findViewById(R.id.cmbINVM_SUBFAMILY);
		this.lblSubCat = (TextView) this
				.findViewById(R.id.lblINVM_SUBFAMILY);
		this.numitems = (TextView) this.findViewById(R.id.numitems);
		this.progressBar = (ProgressBar) this
				.findViewById(R.id.progressIndeter);
		// Shown until the first load finishes and hides it.
		progressBar.setVisibility(View.VISIBLE);

		// Without extras, detail stays null and header keeps its empty default instance.
		if (getIntent().getExtras() != null) {
			this.detail = getIntent().getExtras().getParcelable(
					"com.syleza.aurorasfa.detalle");
			this.header = getIntent().getExtras().getParcelable(
					"com.syleza.aurorasfa.facp_hsales");
		}

		setResult(RESULT_CANCELED);

		itemList.setOnItemClickListener(new TaskItemClickListener(this, 0));
		// Each keystroke restarts the load; cancelling the running task keeps only the result for
		// the latest filter text.
		this.filterInput.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				FACP_DSALES_DISCOUNTActivity.this.reloadItems();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		// Family selection clears the subfamily code, because the subfamily list depends on the
		// chosen family, maps row n to categoriasGen[n-1] with row 0 clearing the filter, and
		// reloads. When categoriasGen is empty nothing is changed or reloaded, yet the subfamily
		// list is rebuilt after every selection, even after an error.
		this.comboCatGen
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> adapter,
							View view, int pos, long id) {
						try {
							if (FACP_DSALES_DISCOUNTActivity.this.categoriasGen != null
									&& FACP_DSALES_DISCOUNTActivity.this.categoriasGen.length > 0) {
								FACP_DSALES_DISCOUNTActivity.this.codSucCat = "";
								// A position above the array length would index past the end, so
								// it is treated like row 0; e.g. with 4 families, row 5 would need
								// index 4.
								if (pos == 0
										|| pos > FACP_DSALES_DISCOUNTActivity.this.categoriasGen.length) {
									FACP_DSALES_DISCOUNTActivity.this.codCatGen = "";
								} else {
									FACP_DSALES_DISCOUNTActivity.this.codCatGen = FACP_DSALES_DISCOUNTActivity.this.categoriasGen[pos - 1].code;
								}
								FACP_DSALES_DISCOUNTActivity.this.reloadItems();
							}
						} catch (Exception ex) {
							// Any failure resets both codes so the next query runs without a
							// family filter.
							ex.printStackTrace();
							FACP_DSALES_DISCOUNTActivity.this.codCatGen = "";
							FACP_DSALES_DISCOUNTActivity.this.codSucCat = "";
							DeviceUtils
									.showAlert(
											FACP_DSALES_DISCOUNTActivity.this,
											"Fuera de rango de familia",
											"Error");
						}
						FACP_DSALES_DISCOUNTActivity.LoadSubCatGeneral(FACP_DSALES_DISCOUNTActivity.this);
					}

					public void onNothingSelected(AdapterView<?> arg0) {
						FACP_DSALES_DISCOUNTActivity.this.codCatGen = "";
						FACP_DSALES_DISCOUNTActivity.this.codSucCat = "";
						FACP_DSALES_DISCOUNTActivity.LoadSubCatGeneral(FACP_DSALES_DISCOUNTActivity.this);
					}
				});
		// Row n maps to subcategorias[n-1].first; when the array is null or empty the selection is
		// ignored and codSucCat keeps its current value.
		this.comboSubCats
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> adapter,
							View view, int pos, long id) {
						try {
							if (FACP_DSALES_DISCOUNTActivity.this.subcategorias != null
									&& FACP_DSALES_DISCOUNTActivity.this.subcategorias.length > 0) {
								if (pos == 0
										|| pos > FACP_DSALES_DISCOUNTActivity.this.subcategorias.length) {
									FACP_DSALES_DISCOUNTActivity.this.codSucCat = "";
								} else {
									FACP_DSALES_DISCOUNTActivity.this.codSucCat = FACP_DSALES_DISCOUNTActivity.this.subcategorias[pos - 1].first;
								}

								FACP_DSALES_DISCOUNTActivity.this.reloadItems();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							FACP_DSALES_DISCOUNTActivity.this.codSucCat = "";
							DeviceUtils.showAlert(
									FACP_DSALES_DISCOUNTActivity.this,
									"Fuera de rango de subfamilia", "Error");
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {
						FACP_DSALES_DISCOUNTActivity.this.codSucCat = "";
					}
				});

		// Selecting a suggestion only restarts the load, and only when suggestions exist; no
		// filter code is set from the chosen row.
		this.cmbPedidoSugerido
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> adapter,
							View view, int pos, long id) {
						try {
							if (FACP_DSALES_DISCOUNTActivity.this.codigoSugerido != null
									&& FACP_DSALES_DISCOUNTActivity.this.codigoSugerido.length > 0) {

								FACP_DSALES_DISCOUNTActivity.this.reloadItems();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							DeviceUtils
									.showAlert(
											FACP_DSALES_DISCOUNTActivity.this,
											"Fuera de rango pedido sugerido",
											"Error");
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		// The three category listeners follow one pattern: row 0 or an out-of-range row clears the
		// code, row n stores element n-1's code, then the list reloads; onNothingSelected clears
		// the code without reloading.
		this.comboCat1
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> adapter,
							View view, int pos, long id) {
						try {
							if (FACP_DSALES_DISCOUNTActivity.this.categorias1 != null
									&& FACP_DSALES_DISCOUNTActivity.this.categorias1.length > 0) {
								if (pos == 0
										|| pos > FACP_DSALES_DISCOUNTActivity.this.categorias1.length) {
									FACP_DSALES_DISCOUNTActivity.this.codCat1 = "";
								} else {
									FACP_DSALES_DISCOUNTActivity.this.codCat1 = FACP_DSALES_DISCOUNTActivity.this.categorias1[pos - 1].code;
								}
								FACP_DSALES_DISCOUNTActivity.this.reloadItems();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							FACP_DSALES_DISCOUNTActivity.this.codCat1 = "";
							DeviceUtils
									.showAlert(
											FACP_DSALES_DISCOUNTActivity.this,
											"Fuera de rango categoria 1",
											"Error");
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {
						FACP_DSALES_DISCOUNTActivity.this.codCat1 = "";
					}
				});
		this.comboCat2
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> adapter,
							View view, int pos, long id) {
						try {
							if (FACP_DSALES_DISCOUNTActivity.this.categorias2 != null
									&& FACP_DSALES_DISCOUNTActivity.this.categorias2.length > 0) {
								if (pos == 0
										|| pos > FACP_DSALES_DISCOUNTActivity.this.categorias2.length) {
									FACP_DSALES_DISCOUNTActivity.this.codCat2 = "";
								} else {
									FACP_DSALES_DISCOUNTActivity.this.codCat2 = FACP_DSALES_DISCOUNTActivity.this.categorias2[pos - 1].code;
								}
								FACP_DSALES_DISCOUNTActivity.this.reloadItems();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							FACP_DSALES_DISCOUNTActivity.this.codCat2 = "";
							DeviceUtils
									.showAlert(
											FACP_DSALES_DISCOUNTActivity.this,
											"Fuera de rango categoria 2",
											"Error");
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {
						FACP_DSALES_DISCOUNTActivity.this.codCat2 = "";
					}
				});
		this.comboCat3
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> adapter,
							View view, int pos, long id) {
						try {
							if (FACP_DSALES_DISCOUNTActivity.this.categorias3 != null
									&& FACP_DSALES_DISCOUNTActivity.this.categorias3.length > 0) {
								if (pos == 0
										|| pos > FACP_DSALES_DISCOUNTActivity.this.categorias3.length) {
									FACP_DSALES_DISCOUNTActivity.this.codCat3 = "";
								} else {
									FACP_DSALES_DISCOUNTActivity.this.codCat3 = FACP_DSALES_DISCOUNTActivity.this.categorias3[pos - 1].code;
								}
								FACP_DSALES_DISCOUNTActivity.this.reloadItems();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							FACP_DSALES_DISCOUNTActivity.this.codCat3 = "";
							DeviceUtils
									.showAlert(
											FACP_DSALES_DISCOUNTActivity.this,
											"Fuera de rango categoria 3",
											"Error");
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {
						FACP_DSALES_DISCOUNTActivity.this.codCat3 = "";
					}
				});

		checkAllButton.setOnClickListener(new MultiActionClickListener2(this, 2));
		
		uncheckAllButton.setOnClickListener(new ActionClickListener2(this, 3));
		saveButton.setOnClickListener(new ViewActionClickListener(this, 3));
		
		try {
			AuroraDbHelper dbHelper = new AuroraDbHelper(this);
			SQLiteDatabase dbSqlConn = dbHelper.getReadableDatabase();
			// Clears the check flag on all items matching the header's codes, so each opening of
			// the screen starts with nothing selected.
			ItemSalesDb.resetCheck(
					this.header.genentCode, this.header.gensubCode,
					this.header.priceCode, 0, dbSqlConn);
			// A configured label replaces the layout default only when the parameter is non-empty.
			String strLabel = SqlQueryHelper.getStringParameter(
					"TRX_INVM_FAMILY_LABEL", dbSqlConn);
			if (strLabel.length() > 0) {
				this.lblCatGen.setText(strLabel);
			}

			strLabel = SqlQueryHelper.getStringParameter(
					"TRX_INVR_SUBFAMILY_LABEL", dbSqlConn);
			if (strLabel.length() > 0) {
				this.lblSubCat.setText(strLabel);
			}

			strLabel = SqlQueryHelper.getCategory1Label(dbSqlConn);
			TextView lbl = (TextView) this.findViewById(R.id.lblCat1);
			if (strLabel.length() > 0) {
				lbl.setText(strLabel);
			}
			strLabel = SqlQueryHelper.getCategory2Label(dbSqlConn);
			lbl = (TextView) this.findViewById(R.id.lblCat2);
			if (strLabel.length() > 0) {
				lbl.setText(strLabel);
			}
			// Loaded before the first reloadItems, since both tasks read it.
			this.summary = ContactDao.loadContact(
					dbSqlConn, this.header.genentCode,
					this.header.gensubCode, this.header.priceCode);
			// LoadFamilia3 shares this connection without closing it; it is closed right after.
			this.LoadFamilia3(dbSqlConn);
			dbHelper.close();
			dbSqlConn.close();
		} catch (Exception ignored) {
		}
		// Runs even if the setup above failed, with all filter codes at their empty defaults.
		reloadItems();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.gen_back_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		// Only the back action finishes the screen; other items go to the default handling.
		if (id == R.id.actionBack) {

			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onDestroy() {
		// Both tasks are cancelled with interruption, so AsyncTask calls their onCancelled instead
		// of onPostExecute and their results are never applied to this destroyed screen.
		super.onDestroy();
		if (applyTask != null) {
			applyTask.cancel(true);
		}
		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}

	/**
	 * Queries the items and builds the adapter on a worker thread, then swaps both in on the UI
	 * thread, so the list view and items always change together. Progress codes are 0 at start, 1
	 * after the query, 2 after the adapter is built and 3 on failure.
	 */
	public final class LoadItemsTask extends AsyncTask<Void, Integer, Boolean> {
		public DiscountItemAdapter adapter = null;
		public ArrayList<TruckOrderDetail> list = null;

		@Override
		public final void onPreExecute() {
			FACP_DSALES_DISCOUNTActivity.this.numitems.setText(FACP_DSALES_DISCOUNTActivity.this
					.getString(R.string.loadingText));
			FACP_DSALES_DISCOUNTActivity.this.progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public final Boolean doInBackground(Void... params) {
			publishProgress(new Integer[] { Integer.valueOf(0) });
			try {

				list = FACP_DSALES_DISCOUNTActivity.queryItems(FACP_DSALES_DISCOUNTActivity.this);
				publishProgress(new Integer[] { Integer.valueOf(1) });
				// Building the adapter reads summary fields; if summary is null the
				// NullPointerException is caught below and the task returns false.
				adapter = new DiscountItemAdapter(FACP_DSALES_DISCOUNTActivity.this,
						list,
						FACP_DSALES_DISCOUNTActivity.this.header.payModeCode,
						FACP_DSALES_DISCOUNTActivity.this.summary.category1Code,
						FACP_DSALES_DISCOUNTActivity.this.summary.category2Code,
						FACP_DSALES_DISCOUNTActivity.this.summary.category4Code,
						FACP_DSALES_DISCOUNTActivity.this.summary.category5Code,
						FACP_DSALES_DISCOUNTActivity.this.summary.category6Code,
						FACP_DSALES_DISCOUNTActivity.this.summary.category7Code,
						FACP_DSALES_DISCOUNTActivity.this.summary.locationCode,
						FACP_DSALES_DISCOUNTActivity.this.header.schvisCode);

				publishProgress(new Integer[] { Integer.valueOf(2) });
			} catch (Exception ex) {

				publishProgress(new Integer[] { Integer.valueOf(3) });
				return Boolean.valueOf(false);
			}
			return Boolean.valueOf(true);
		}

		@Override
		public final void onProgressUpdate(Integer... progress) {
			// Code 0, sent at start, falls to the default branch and shows the adapting text.
			switch (progress[0].intValue()) {
			case 1:
				FACP_DSALES_DISCOUNTActivity.this.numitems.setText(FACP_DSALES_DISCOUNTActivity.this
						.getString(R.string.loadingText));
				break;
			case 2:
				FACP_DSALES_DISCOUNTActivity.this.numitems.setText(FACP_DSALES_DISCOUNTActivity.this
						.getString(R.string.endingText));
				break;
			case 3:
				FACP_DSALES_DISCOUNTActivity.this.numitems.setText("...");
				break;
			default:
				FACP_DSALES_DISCOUNTActivity.this.numitems.setText(FACP_DSALES_DISCOUNTActivity.this
						.getString(R.string.adaptingText));
			}
		}

		@Override
		public final void onPostExecute(Boolean result) {
			if (result.booleanValue()) {
				try {
					FACP_DSALES_DISCOUNTActivity.this.items = list;
					FACP_DSALES_DISCOUNTActivity.this.itemList.setAdapter(adapter);
					FACP_DSALES_DISCOUNTActivity.this.progressBar
							.setVisibility(View.INVISIBLE);
					FACP_DSALES_DISCOUNTActivity.this.progressBar.setVisibility(View.GONE);
					// Locale.US keeps the count in ASCII digits, e.g. the items label followed by
					// " 42" for 42 rows.
					FACP_DSALES_DISCOUNTActivity.this.numitems.setText(String.format(
							Locale.US,
							"%s %d",
							new Object[] {
									FACP_DSALES_DISCOUNTActivity.this.getString(R.string.itemsText),
									Integer.valueOf(FACP_DSALES_DISCOUNTActivity.this.items
											.size()) }));

				} catch (Exception ex) {

					FACP_DSALES_DISCOUNTActivity.this.numitems.setText(String.format(
							"%s:%s",
							new Object[] {
									FACP_DSALES_DISCOUNTActivity.this
											.getString(R.string.exceptionText),
									ex.getMessage() }));
					FACP_DSALES_DISCOUNTActivity.this.progressBar
							.setVisibility(View.INVISIBLE);
					FACP_DSALES_DISCOUNTActivity.this.progressBar.setVisibility(View.GONE);
				}
			} else {
				FACP_DSALES_DISCOUNTActivity.this.numitems
						.setText(FACP_DSALES_DISCOUNTActivity.this.getString(R.string.exceptionText));
				FACP_DSALES_DISCOUNTActivity.this.progressBar
						.setVisibility(View.INVISIBLE);
				FACP_DSALES_DISCOUNTActivity.this.progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public final void onCancelled() {
			try {
				// A superseded task returns early so it cannot overwrite the status of the run
				// that replaced it; a task still current, as after onDestroy, shows the cancel
				// marker.
				if (FACP_DSALES_DISCOUNTActivity.this.loadTask != this) {
					return;
				}
				FACP_DSALES_DISCOUNTActivity.this.numitems.setText("....");
				FACP_DSALES_DISCOUNTActivity.this.progressBar
						.setVisibility(View.GONE);
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Applies the entered percentage to each selected row of items. Without promotions for the
	 * entity, the percentage must fit the item's min/max range or the price-schedule category
	 * limits; with promotions, the row's rule sheet is scanned in order until a rule accepts it.
	 * processed counts rows that got a detail back, skipped counts all others, including
	 * unselected rows.
	 */
	public final class ApplyDiscountTask extends AsyncTask<Void, Integer, Boolean> {
		/**
		 * Set when doInBackground fails and shown by onPostExecute.
		 */
		public String errorMessage = "";
		public String porcentajetxt = "0";
		public int processed = 0;
		public int skipped = 0;

		@Override
		public final void onPreExecute() {
			try {
				FACP_DSALES_DISCOUNTActivity.this.numitems.setText(FACP_DSALES_DISCOUNTActivity.this
						.getString(R.string.loadingText));
				FACP_DSALES_DISCOUNTActivity.this.progressBar.setVisibility(View.VISIBLE);
				// Captured on the UI thread here so the worker never reads the EditText.
				this.porcentajetxt = FACP_DSALES_DISCOUNTActivity.this.discountInput
						.getText().toString();

			} catch (Exception ex) {
				FACP_DSALES_DISCOUNTActivity.this.numitems
						.setText(ex.getMessage());
			}
		}

		@Override
		public final Boolean doInBackground(Void... params) {
			AuroraDbHelper dbHelper = null;
			SQLiteDatabase dbSqlConn = null;
			publishProgress(new Integer[] { Integer.valueOf(0) });
			try {
				// Empty text or a value outside 0..100 skips all work and the task still returns
				// true, so the toast reports 0 and 0 and the list reloads; "15" passes as 15.0.
				if ((this.porcentajetxt.length() > 0)
						&& (DeviceUtils.parseDoubleSafe(this.porcentajetxt) >= 0.0D)
						&& (DeviceUtils.parseDoubleSafe(this.porcentajetxt) <= 100.0D)) {
					double porcentaje1 = DeviceUtils
							.parseDoubleSafe(this.porcentajetxt);
					FACP_DSALES_DISCOUNTActivity activity = FACP_DSALES_DISCOUNTActivity.this;
					dbHelper = new AuroraDbHelper(activity);
					dbSqlConn = dbHelper.getReadableDatabase();
					publishProgress(new Integer[] { Integer.valueOf(0) });
					// Counted once here, and checked again for each selected row before the branch
					// is chosen.
					int cantidad = SqlQueries.countPromotions(dbSqlConn,
							activity.detail.entityCode);
					this.processed = 0;
					this.skipped = 0;
					// Holds the list reference from the start; a reload finishing meanwhile
					// replaces the field but not this reference.
					ArrayList<TruckOrderDetail> lineas = activity.items;
					for (int i = 0; i < lineas.size(); i++) {
						TruckOrderDetail linea = lineas.get(i);
						TruckOrderDetail detalle = null;
						// Only selected items are processed
						if (linea.sequence == 1) {
							if (cantidad <= 0
									|| SqlQueries.countPromotions(dbSqlConn,
											activity.detail.entityCode) <= 0) {
								// Discount must fit the item's range or the price category limits
								TruckOrderDetail linea1 = lineas.get(i);
								// Rows with no weight are not discounted and count as skipped.
								if (linea1.weightKg > 0.0D) {
									InventoryItem item = ItemQuery.findItem(
											dbSqlConn, linea.orderCode,
											linea.dispatchCode);
									ScheduleCategory parcat = null;
									// A blank category3 code leaves parcat null, so only the
									// item's own range can allow the discount.
									String scheduleCategoryCode = activity.summary.category3Code;
									if ((scheduleCategoryCode != null)
											&& (scheduleCategoryCode.length() > 0)) {
										parcat = ScheduleCategoryDao.findByCode(
												dbSqlConn,
												activity.summary.category3Code);
									}
									// Entered only when the item has a non-negative range or a
									// schedule category was found.
									if (((item.minDiscount >= 0.0D) && (item.maxDiscount >= 0.0D))
											|| (parcat != null)) {
										// With item range 5..20 and 15 entered, isItemDiscount is
										// true. With parcat minimum 20 and maximum 0,
										// isParcatDiscount is true since 20 >= 15, while
										// isParcatMaximum is false because maximum must be above
										// 0. Any one true flag applies the discount.
										boolean isItemDiscount = (porcentaje1 >= item.minDiscount)
												&& (porcentaje1 <= item.maxDiscount);
										boolean isParcatDiscount = (parcat != null)
												&& (parcat.minimum > 0.0D)
												&& (parcat.minimum <= 100.0D)
												&& (parcat.minimum >= porcentaje1);
										boolean isParcatMaximum = (parcat != null)
												&& (parcat.maximum > 0.0D)
												&& (parcat.maximum >= porcentaje1);
										if (isItemDiscount || isParcatDiscount
												|| isParcatMaximum) {
											// Writes the discounted line; a null return means
											// nothing was applied and the row counts as skipped.
											detalle = ItemSalesDb.applyItemPromotions(
													linea.orderCode,
													linea.subCode,
													linea.scheduleCode,
													linea.dispatchCode,
													linea1.weightKg,
													activity.summary.category2Code,
													activity.summary.locationCode,
													activity.header.payModeCode,
													porcentaje1,
													linea1.volumeM3,
													activity.header.schvisCode,
													dbSqlConn,
													linea1,
													null,
													activity.summary.category1Code,
													activity.summary.category4Code,
													activity.summary.category5Code,
													activity.summary.category6Code,
													activity.summary.category7Code,
													null, -1L, -1L,
													null, true);
											if (detalle != null) {
												// The editing state on sales items is set once, on
												// the first row that succeeds.
												if (this.processed == 0) {
													TrackingHelper
															.setEditionStateOnSalesItems(
																	activity,
																	true);
												}
												this.processed += 1;
											}
										}
									}
								}
							} else {
								// Promotions exist: go through the discount rules until one applies
								ArrayList<TruckOrderRecord> codSugendo = TrackingHelper
										.buildSheet(
												dbSqlConn,
												linea.orderCode,
												linea.dispatchCode,
												linea.subCode,
												linea.scheduleCode,
												activity.header.payModeCode,
												activity.summary.category2Code,
												activity.summary.category3Code,
												activity.summary.category1Code,
												activity.summary.category4Code,
												activity.summary.category5Code,
												activity.summary.category6Code,
												activity.summary.category7Code,
												null,
												linea.weightKg);

								// Rows with no rules or no weight fall through with detalle null
								// and are skipped.
								if ((codSugendo.size() > 0)
										&& (linea.weightKg > 0.0D)) {
									boolean bnd = false;
									boolean proceso = false;
									// The scan ends after a rule applies (proceso) or after
									// visiting a rule whose remark is "Y" (bnd), even if that rule
									// did not apply.
									for (int x = 0; (!proceso) && (!bnd)
											&& (x < codSugendo.size()); x++) {
										TruckOrderRecord codsug = codSugendo.get(x);
										bnd = DeviceUtils.toStringSafe(
												codSugendo.get(x).remark)
												.equalsIgnoreCase("Y");
										// Rules with reference "Y" are skipped without any write;
										// bnd was already set from the same rule, so a rule marked
										// "Y" in both fields still ends the scan.
										if (DeviceUtils.toStringSafe(
												codSugendo.get(x).reference)
												.equalsIgnoreCase("Y")) {
											continue;
										}
										// A non-positive width becomes a floor of 0; NaN also
										// fails the 0 < test and becomes 0.
										double minimo = codsug.width;
										if (!(0.0D < minimo)) {
											minimo = 0.0D;
										}
										double descont;
										// For type "T" the suggested value is length unless length
										// is not above the floor: width 5 and length 10 give 10,
										// width 5 and length 3 give 5. Other types suggest the
										// floor.
										if (codsug.description.equals("T")) {
											descont = codsug.length;
											if (!(minimo < descont)) {
												descont = minimo;
											}
										} else {
											descont = minimo;
										}
										// Type "D" accepts any percentage up to loadKg; type "T"
										// accepts the closed band width..length, e.g. 5..10
										// accepts 7 but not 12.
										boolean porkilo = (porcentaje1 <= codsug.loadKg)
												&& codsug.description.equals("D");
										boolean portramo = (porcentaje1 >= codsug.width)
												&& (porcentaje1 <= codsug.length)
												&& codsug.description.equals("T");
										if (!porkilo && !portramo) {
											// When the rule rejects the percentage, the row's
											// suggested discount becomes descont if it exceeds
											// storage, else 0, and the next rule is tried; e.g.
											// descont 10 and storage 8 write 10. A later rule may
											// overwrite this value.
											if (descont > linea.storage) {
												ItemSalesDb.updateSuggestedDiscount(
														activity.detail.entityCode,
														activity.detail.subentCode,
														activity.detail.visitCode,
														linea.dispatchCode,
														descont, dbSqlConn);
											} else {
												ItemSalesDb.updateSuggestedDiscount(
														activity.detail.entityCode,
														activity.detail.subentCode,
														activity.detail.visitCode,
														linea.dispatchCode,
														0.0D, dbSqlConn);
											}
											continue;
										}

										// A rule that accepts the percentage applies it; a null
										// result leaves proceso false and the scan moves to the
										// next rule.
										detalle = ItemSalesDb
												.applyItemPromotions(
														activity.detail.entityCode,
														activity.detail.subentCode,
														activity.detail.visitCode,
														linea.dispatchCode,
														linea.weightKg,
														activity.summary.category2Code,
														activity.summary.locationCode,
														activity.header.payModeCode,
														porcentaje1,
														linea.volumeM3,
														activity.header.schvisCode,
														dbSqlConn,
														linea, null,
														activity.summary.category1Code,
														activity.summary.category4Code,
														activity.summary.category5Code,
														activity.summary.category6Code,
														activity.summary.category7Code,
														null, -1L, -1L, null,
														true);

										if (detalle != null) {
											if (this.processed == 0) {
												TrackingHelper
														.setEditionStateOnSalesItems(
																activity,
																true);
											}
											// Only this branch publishes the running count, which
											// onProgressUpdate shows as processing text and the
											// number.
											publishProgress(
													new Integer[] { Integer
															.valueOf(++this.processed) });
											proceso = true;
										}
									}
								}
							}
						}
						// Unselected rows and rows where no path applied a discount both land
						// here.
						if (detalle == null) {
							this.skipped += 1;
						}
					}
					dbSqlConn.close();
					dbHelper.close();
				}
			} catch (Exception ex) {
				// Closes whatever was opened before the failure; the message reaches the screen
				// through onPostExecute.
				if (dbSqlConn != null) {
					dbSqlConn.close();
				}
				if (dbHelper != null) {
					dbHelper.close();
				}

				this.errorMessage = ex.getMessage();
				return Boolean.valueOf(false);
			}
			return Boolean.valueOf(true);
		}

		@Override
		public final void onProgressUpdate(Integer... progress) {
			try {
				// Positive values are counts of applied rows, e.g. processing text followed by
				// "->3"; 0 marks the start and shows the adapting text.
				if (progress[0].intValue() > 0) {
					FACP_DSALES_DISCOUNTActivity.this.numitems.setText(String.format(Locale.US, "%s->%d",
							FACP_DSALES_DISCOUNTActivity.this.getString(R.string.processingText),
									progress[0]));
				} else {
					FACP_DSALES_DISCOUNTActivity.this.numitems.setText(FACP_DSALES_DISCOUNTActivity.this
							.getString(R.string.adaptingText));
				}
			} catch (Exception ignored) {
			}
		}

		@Override
		public final void onPostExecute(Boolean result) {
			FACP_DSALES_DISCOUNTActivity.this.progressBar.setVisibility(View.INVISIBLE);
			FACP_DSALES_DISCOUNTActivity.this.progressBar.setVisibility(View.GONE);
			if (result.booleanValue()) {
				try {

					// The counts come from doInBackground; after a rejected percentage both are 0.
					DeviceUtils.showToast(FACP_DSALES_DISCOUNTActivity.this,
							"Se Procesaron: " + this.processed
									+ ", No se procesaron: " + this.skipped);

					// Reloading rereads the items so the list shows the stored discounts and
					// flags.
					FACP_DSALES_DISCOUNTActivity.this.reloadItems();
				} catch (Exception ex) {
					FACP_DSALES_DISCOUNTActivity.this.numitems
							.setText(ex.getMessage());
				}
			} else {
				FACP_DSALES_DISCOUNTActivity.this.numitems.setText(String.format(
						"%s:%s",
						new Object[] {
								FACP_DSALES_DISCOUNTActivity.this
										.getString(R.string.exceptionText),
								this.errorMessage }));
			}
		}

		@Override
		public final void onCancelled() {
			try {
				// Only hides the progress bar; unlike LoadItemsTask it leaves the counter text as
				// it was.
				FACP_DSALES_DISCOUNTActivity.this.progressBar
						.setVisibility(View.GONE);
			} catch (Exception ignored) {
			}
		}
	}
}
