/*
 * Edits the header of a sales order and shows its totals. The header comes from saved instance
 * state or from the launching intent, and the selectors are filled from the local SQLite database:
 * addresses, dispatch types, payment forms and tools, transports, warehouses, sales offices,
 * salesmen, categories and currencies. Loading runs through loadAsync, which hands a LoadParams
 * step and a main-looper Handler to a single-thread executor; LoadParams.onStep calls the static
 * loaders in a fixed order, because later loaders read the contact and customer that
 * checkContactAndMinValue sets. Each selector's listener writes the chosen code into a header
 * field, and some of them call recalculate, which runs RefreshTask to reread the totals. The
 * header and the warehouse position survive instance state, and the warehouse position is also
 * kept in default preferences under "cmbWH".
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.helpers.TrackingHelper;
import app.codes.AgentDao;
import app.listeners.StepRunnable;
import app.queries.SqlQueryHelper;
import app.contacts.ContactQueries;
import app.sales2.SqlQueries;

import app.listeners.ActionClickListener2;
import app.listeners.ActionClickListener3;
import app.listeners.ActivityRunnable;
import app.listeners.HandlerPostRunnable;
import app.listeners.SalesTabSelectRunnable;
import app.listeners.SalesTabSelectRunnable2;
import app.listeners.SpinnerRestoreTask;
import app.listeners.SpinnerSelectWithPrefsRunnable;
import app.listeners.TaskRunnable2;
import app.listeners.ViewActionClickListener;

import app.ui.DbSpinnerAdapter;
import app.ui.DropdownAdapter;
import app.ui.ItemSpinnerAdapter;
import app.ui.ItemSpinnerAdapter2;
import app.ui.LabelSpinnerAdapter;
import app.ui.CountSpinnerAdapter;
import app.ui.TextSpinnerAdapter2;
import app.ui.SpinnerItemAdapter;
import app.ui.SpinnerListAdapter;
import app.ui.SubSpinnerAdapter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.sales.AmountRecord;
import app.sales.CategoryQuery;
import app.sales.CodeName2;
import app.sales.ContactData;
import app.sales.ContactInfo;
import app.sales.ContactDao;
import app.sales.ContactQuery;
import app.sales.CodeNameItem;
import app.sales.CurrencyQuery;
import app.sales.CurrencyRate;
import app.sales.InventoryItem2;
import app.sales.ItemInfo;
import app.sales.ItemOption;
import app.sales.PaymentModeDao;
import app.sales.PositionQueries;
import app.sales.ProductInfo;
import app.sales.SalesmanQueries;
import app.sales.Transport;
import app.sales.TransportDao;
import app.sales.TruckOrderParcel;
import app.sales.Triplet;
import app.sales.WarehouseQuery;

/**
 * The static helpers below take the activity as a parameter and change its public fields directly.
 * Every one of them reads header, so header must be set before any of them runs. Each helper
 * catches its own exceptions, so a failure in one does not stop the loaders called after it.
 */
public class facp_sales_tab_header_activity extends Activity {
    public static final int DEFAULT_INDEX = 0;
    public LinearLayout cat1Layout;
    public TextView cat1Label;
    public Spinner cat1Spinner;
    public LinearLayout posLayout;
    public Spinner posSpinner;
    public TextView posLabel;
    public LinearLayout salesmanLayout;
    public Spinner salesmanSpinner;
    public ProgressBar progressBar;
    /**
     * The order header being edited. Loaders and listeners write the selected codes into its
     * fields, and the totals are copied into it by loadHeaderFromDb. onCreate takes it from saved
     * state first and only falls back to the intent extra when that is absent.
     */
    public TruckOrderParcel header = null;
    /**
     * Comes from the intent extra "contact". When it is still null at load time,
     * checkContactAndMinValue reads it from the database using the header's codes.
     */
    public ContactInfo contact = null;
    /**
     * Set at the start of every load from TrackingHelper. loadWarehouses uses its warehouseCode as
     * the second choice for the initial warehouse.
     */
    public InventoryItem2 storedHeader = null;
    /**
     * Read again from the database on every load. Its payment days, distribution code, payment
     * codes, state fields and department ids drive the defaults that the loaders pick.
     */
    public ContactData customer = null;
    public TextView deliveryDateLabel;
    public EditText salesmanText;
    public ImageButton menuButton;
    public EditText notesField;
    public Spinner standbySpinner;
    public Spinner dispFullSpinner;
    public ImageButton dateButton;
    public EditText buyNumField;
    public EditText pickId;
    public EditText pickWho;
    public EditText pickObs;
    public Spinner currencySpinner;
    public Spinner currencyToSpinner;
    public TextView currencyValueLabel;
    public Spinner payToolSpinner;
    public Spinner mpTypeSpinner;
    public Spinner modePaySpinner;
    public Spinner addresseeSpinner;
    public LinearLayout dispatchLayout;
    public Spinner dispatchSpinner;
    public TextView dispatchLabel;
    public LinearLayout transportLayout;
    public Spinner transportSpinner;
    public TextView transportLabel;
    public TextView deliveryDateCaption;
    public TextView subtotalLabel;
    public TextView discountLabel;
    public TextView taxLabel;
    public TextView totalLabel;
    public TextView bonusLabel;
    public TextView bonusCaption;
    public TextView subtotalLabel2;
    public TextView discountLabel2;
    public TextView taxLabel2;
    public TextView totalLabel2;
    public TextView bonusLabel2;
    public LinearLayout currencyLayout;
    public LinearLayout altCurrencyTotalLayout;
    public TextView standbyLabel;
    public TextView dispFullLabel;
    /**
     * Holds the intent's "SCHTSK_CMD" extra, which is null when the extras lack that key. The
     * value "CHANGE" makes checkContactAndMinValue skip the minimum-order notice.
     */
    public String scheduleCmd = "";
    public LinearLayout warehouseLayout;
    public Spinner warehouseSpinner;
    public TextView warehouseLabel;
    public TextView payToolLabel;
    public TextView modePayLabel;

    /**
     * Rebuilds the salesman list, filtered by the text typed in salesmanText. It does nothing
     * unless both the spinner and the text field are visible, so it relies on
     * updateSalesmanVisibility having run first. It is called on every keystroke in salesmanText
     * and once during the load.
     */
    public static void loadSalesmen(final facp_sales_tab_header_activity activity) {
        try {
            if (activity.salesmanSpinner.getVisibility() == View.VISIBLE && activity.salesmanText.getVisibility() == View.VISIBLE) {
                activity.salesmanSpinner.setAdapter(new TextSpinnerAdapter2(activity, activity.header.genentCode, activity.header.gensubCode, activity.header.schvisCode, activity.salesmanText.getText().toString()));
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
            DeviceUtils.showAlert(activity, "Excepcion al cargar vemdedores:" + ex.getMessage(), "Error");
        }
    }

    /**
     * Loads the contact only if it is missing, but reloads the customer every time. The two try
     * blocks behave differently: a failure in the inner checks is only printed, while a failure
     * loading the contact or customer shows a toast.
     */
    public static void checkContactAndMinValue(final facp_sales_tab_header_activity activity, final SQLiteDatabase db) {
        try {
            if (activity.contact == null) {
                activity.contact = ContactDao.loadContact(db, activity.header.genentCode, activity.header.gensubCode, activity.header.priceCode);
            }
            activity.customer = ContactQuery.findContact(db, activity.header.genentCode, activity.header.gensubCode, activity.header.priceCode);
            try {
                // A customer whose lockCatalog is "Y" only gets a warning, and only when
                // TRX_FAC_BLOCKCONTACT_ONSALE is 1. Nothing in this class stops the order here.
                if (activity.customer != null && activity.customer.lockCatalog != null && activity.customer.lockCatalog.equals("Y")) {
                    final boolean longParameter = SqlQueryHelper.getLongParameter("TRX_FAC_BLOCKCONTACT_ONSALE", db, 0) == 1;
                    if (longParameter) {
                        DeviceUtils.showToast(activity, "Cliente Bloqueado, no podra guardar la transaccion");
                    }
                }
                if (activity.customer != null && activity.customer.paymentCode != null && activity.customer.paymentCode.length() > 0) {
                    // A customer with zero payment days takes the level of its payment mode when
                    // that level is positive. For example, level 30 sets paymentDays to 30, while
                    // level 0 leaves it at 0. loadPaymentForm later passes this value to its
                    // adapter.
                    if (activity.customer.paymentDays == 0) {
                        final int defaultPayment = PaymentModeDao.findPaymentMode(db, activity.customer.paymentCode).level;
                        if (defaultPayment > 0) {
                            activity.customer.paymentDays = defaultPayment;
                        }
                    }
                }
                // The early return skips only the minimum-value notice. The customer and
                // payment-day changes above have already been made.
                final boolean flag = activity.scheduleCmd != null && activity.scheduleCmd.equals("CHANGE");
                if (flag) {
                    return;
                }
                final double longParameter2 = SqlQueryHelper.getLongParameter("TRX_FAC_MINVALUE_ONSALE", db, 0);
                Double.isNaN(longParameter2);
                // The parameter is divided by 100 before it is shown. For example, 2550 is shown
                // as 25.5. The default of 0 gives 0, and no toast appears.
                final double minValue = longParameter2 / 100;
                if (minValue > 0) {
                    DeviceUtils.showToast(activity, "Valor minimo del pedido:" + minValue);
                }
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        } catch (final Exception ex2) {
            ex2.printStackTrace();
            DeviceUtils.showToast(activity, "Error al cargar datos de Contacto:" + ex2.getMessage());
        }
    }

    /**
     * Fills the delivery address selector from the contact's entity, subsidiary and code, so
     * contact must be set. destinationCode is cleared first so that an address from an earlier
     * contact does not survive a reload that finds none.
     */
    public static void loadAddresses(final facp_sales_tab_header_activity activity, final SQLiteDatabase db) {
        int count;
        try {
            activity.header.destinationCode = "";
            activity.addresseeSpinner.setAdapter(new ItemSpinnerAdapter(activity, AgentDao.getAddresses(db, activity.contact.entityCode, activity.contact.subsidiaryCode, activity.contact.code)));
            count = activity.addresseeSpinner.getAdapter().getCount();
            int visibility;
            // With no addresses the spinner is hidden and destinationCode stays empty. The later
            // GONE replaces the INVISIBLE set just before it.
            if (count == 0) {
                visibility = View.INVISIBLE;
                activity.addresseeSpinner.setVisibility(visibility);
                visibility = View.GONE;
                activity.addresseeSpinner.setVisibility(visibility);
                return;
            }
        } catch (final Exception ex) {
            // The return is required because count is assigned only inside the try. It also keeps
            // the code below from reading an adapter that was never set.
            DeviceUtils.showAlert(activity, "Excepcion al cargar direcciones:" + ex.getMessage(), "Error");
            return;
        }
        try {
            activity.addresseeSpinner.setVisibility(View.VISIBLE);
            // The first address becomes the default destination before the user picks one. The
            // addressee listener overwrites it once a selection is delivered.
            final ItemOption item = (ItemOption)activity.addresseeSpinner.getAdapter().getItem(0);
            activity.header.destinationCode = item.code;
            // When there are several addresses and the first has a blank code, an ActivityRunnable
            // with argument 4 is posted to the spinner's queue. It therefore runs after the
            // current load step returns.
            if (count > 1 && activity.header.destinationCode.trim().equals("")) {
                activity.addresseeSpinner.post(new ActivityRunnable(activity, 4));
            }
        } catch (final Exception ex2) {}
    }

    /**
     * Builds the dispatch-type list from contact and customer codes. If customer is null, the
     * constructor's exception is swallowed and the finally block works with whatever adapter the
     * spinner already had.
     */
    public static void loadDispatchTypes(final facp_sales_tab_header_activity activity, final SQLiteDatabase db) {
        try {
            activity.dispatchSpinner.setAdapter(new SpinnerItemAdapter(activity, activity.contact.entityCode, activity.contact.subsidiaryCode, activity.customer.departmentId, activity.customer.sucursalId, activity.customer.officeId, activity.contact.category2Code, activity.contact.category3Code, db));
        } catch (final Exception ex) {
        } finally {
            // The dispatch selector is refreshed even when the adapter could not be built
            try {
                final int count = activity.dispatchSpinner.getAdapter().getCount();
                // An empty list hides the whole dispatch row. In that case originCode keeps
                // whatever value the header already carried.
                if (count == 0) {
                    activity.dispatchLayout.setVisibility(View.GONE);
                    activity.dispatchLabel.setVisibility(View.GONE);
                    activity.dispatchSpinner.setVisibility(View.GONE);
                } else if (count > 0) {
                    activity.dispatchLayout.setVisibility(View.VISIBLE);
                    activity.dispatchLabel.setVisibility(View.VISIBLE);
                    activity.dispatchSpinner.setVisibility(View.VISIBLE);
                    // originCode defaults to the first entry so that the header has a dispatch
                    // type even before any selection event.
                    final ProductInfo originadefault = (ProductInfo)activity.dispatchSpinner.getAdapter().getItem(0);
                    activity.header.originCode = originadefault.code;
                    // The customer's distributionCode wins when a matching entry exists. If
                    // nothing matches, the first entry and its code stay in place.
                    if (activity.customer != null && activity.customer.distributionCode != null && activity.customer.distributionCode.trim().length() > 0) {
                        for (int i = 0; i < activity.dispatchSpinner.getAdapter().getCount(); ++i) {
                            final ProductInfo del = (ProductInfo)activity.dispatchSpinner.getAdapter().getItem(i);
                            if (del.code.equals(activity.customer.distributionCode)) {
                                activity.dispatchSpinner.setSelection(i);
                                activity.header.originCode = del.code;
                                break;
                            }
                        }
                    } else if (originadefault.pos != 1) {
                        for (int i = 0; i < activity.dispatchSpinner.getAdapter().getCount(); ++i) {
                            final ProductInfo del = (ProductInfo)activity.dispatchSpinner.getAdapter().getItem(i);
                            if (del.pos == 1) {
                                activity.dispatchSpinner.setSelection(i);
                                break;
                            }
                        }
                    }
                }
            } catch (final Exception ex) {
            }
        }
    }

    /**
     * preparePaymentModes runs before getPayTools reads the list for the same company. When the
     * list is null or empty, the spinner and its label are left as they were.
     */
    public static void loadPayTools(final facp_sales_tab_header_activity activity, final SQLiteDatabase db) {
        try {
            ContactQueries.preparePaymentModes(db, activity.header.genentCode);
            final ItemInfo[] list = ContactQueries.getPayTools(db, activity.header.genentCode);
            if (list != null && list.length > 0) {
                activity.payToolSpinner.setAdapter(new DropdownAdapter(activity, list, 1));
                if (activity.payToolSpinner.getAdapter().getCount() == 0) {
                    activity.payToolLabel.setVisibility(View.INVISIBLE);
                    activity.payToolSpinner.setVisibility(View.INVISIBLE);
                    activity.payToolLabel.setVisibility(View.GONE);
                    activity.payToolSpinner.setVisibility(View.GONE);
                } else if (activity.customer != null && activity.customer.cxcPaymentCode != null && activity.customer.cxcPaymentCode.length() > 0) {
                    int index = -1;
                    for (int i = 0; i < list.length; ++i) {
                        if (list[i].code != null && list[i].code.equals(activity.customer.cxcPaymentCode)) {
                            index = i;
                            i = list.length;
                        }
                    }
                    activity.payToolSpinner.post(new SalesTabSelectRunnable2(activity, index));
                }
            }
        } catch (final Exception ex) {
            DeviceUtils.showAlert(activity, "Excepcion al cargar herramienta de pago:" + ex.getMessage(), "Error");
        }
    }

    /**
     * The placeholder with an empty code is inserted at index 0 only when real transports exist.
     * Its first selection therefore writes an empty carrierCode.
     */
    public static void loadTransports(final facp_sales_tab_header_activity activity, final SQLiteDatabase db) {
        final Transport dis_TRANSPORT_DEFAULT = new Transport();
        dis_TRANSPORT_DEFAULT.code = "";
        dis_TRANSPORT_DEFAULT.name = activity.getString(R.string.noText);
        try {
            ArrayList<Transport> List_Dis_TRANSPORTS = null;
            // A customer with a creditState gets transports filtered by that value. All other
            // customers get every transport of the contact's entity.
            if (activity.customer != null && activity.customer.creditState != null && activity.customer.creditState.length() > 0) {
                List_Dis_TRANSPORTS = TransportDao.findTransportsByCity(db, activity.contact.entityCode, activity.customer.creditState);
            } else {
                List_Dis_TRANSPORTS = TransportDao.findTransports(db, activity.contact.entityCode);
            }
            if (List_Dis_TRANSPORTS.size() > 0) {
                List_Dis_TRANSPORTS.add(0, dis_TRANSPORT_DEFAULT);
                activity.transportSpinner.setAdapter(new DropdownAdapter(activity, List_Dis_TRANSPORTS, 0));
            } else {
                activity.transportLayout.setVisibility(View.GONE);
                activity.transportLabel.setVisibility(View.GONE);
                activity.transportSpinner.setVisibility(View.GONE);
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
            DeviceUtils.showAlert(activity, "Excepcion al cargar trasnportes:" + ex.getMessage(), "Error");
        }
    }

    /**
     * Picks the initial warehouse in this order: the header's distruCode, then the stored entry's
     * warehouseCode, then the position last saved in preferences. For example, with codes [A, B,
     * C] and distruCode B, index 1 is restored. When TRX_FAC_BLOCKWH_ONSALE is 1, the spinner is
     * then disabled.
     */
    public static void loadWarehouses(final facp_sales_tab_header_activity activity, final SQLiteDatabase db) {
        try {
            final CodeNameItem[] wh = WarehouseQuery.loadWarehouses(db, activity.contact.entityCode, activity.contact.subsidiaryCode);
            final boolean longParameter = SqlQueryHelper.getLongParameter("TRX_FAC_BLOCKWH_ONSALE", db, 0) == 1.0;
            if (wh != null && wh.length > 0) {
                activity.warehouseLayout.setVisibility(View.VISIBLE);
                activity.warehouseLabel.setVisibility(View.VISIBLE);
                activity.warehouseSpinner.setVisibility(View.VISIBLE);
                final SharedPreferences sharedPref = android.preference.PreferenceManager.getDefaultSharedPreferences(activity);
                // Returns -1 when no warehouse position has ever been saved.
                final int pos = sharedPref.getInt("cmbWH", -1);
                activity.warehouseSpinner.setAdapter(new ItemSpinnerAdapter2(activity, wh));
                if (activity.warehouseSpinner.getAdapter().getCount() == 0) {
                    activity.warehouseLayout.setVisibility(View.GONE);
                    activity.warehouseLabel.setVisibility(View.GONE);
                    activity.warehouseSpinner.setVisibility(View.GONE);
                } else {
                    // With no code from either source and no saved position, the method returns
                    // here. The adapter's own default selection is kept, and the block parameter
                    // is never applied, so the spinner stays enabled.
                    if ((activity.storedHeader == null || activity.storedHeader.warehouseCode == null || activity.storedHeader.warehouseCode.trim().length() <= 0) && (activity.header == null || activity.header.distruCode == null || activity.header.distruCode.trim().length() <= 0) && pos < 0) {
                        return;
                    }
                    // Falls back to the last position saved in preferences when no code matches
                    int index = pos;
                    if (activity.header != null && activity.header.distruCode != null && activity.header.distruCode.trim().length() > 0) {
                        for (int i = 0; i < wh.length; ++i) {
                            if (wh[i].code.equals(activity.header.distruCode)) {
                                index = i;
                                i = wh.length;
                            }
                        }
                    } else if (activity.storedHeader != null && activity.storedHeader.warehouseCode != null && activity.storedHeader.warehouseCode.trim().length() > 0) {
                        for (int j = 0; j < wh.length; ++j) {
                            if (wh[j].code.equals(activity.storedHeader.warehouseCode)) {
                                index = j;
                                j = wh.length;
                            }
                        }
                    }
                    if (index >= 0) {
                        // Selection goes through a posted SpinnerRestoreTask with the preferences
                        // rather than a direct setSelection, so it runs after this load step has
                        // returned.
                        activity.warehouseSpinner.post(new SpinnerRestoreTask(activity, index, sharedPref));
                    }
                    if (longParameter) {
                        activity.warehouseSpinner.setEnabled(false);
                    }
                }
            } else {
                activity.warehouseLayout.setVisibility(View.GONE);
                activity.warehouseLabel.setVisibility(View.GONE);
                activity.warehouseSpinner.setVisibility(View.GONE);
            }
        } catch (final Exception ex) {
            DeviceUtils.showAlert(activity, "Excepcion al cargar bodega LoadWH:" + ex.getMessage(), "Error");
            ex.printStackTrace();
        }
    }

    /**
     * Shows the sales-office row only when positions exist for the company and subsidiary. When
     * the customer's shelfState matches an entry, that entry is selected and its code becomes
     * cityCode. Otherwise cityCode is left unchanged.
     */
    public static void loadSalesOffices(final facp_sales_tab_header_activity activity, final SQLiteDatabase db) {
        try {
            final int positions = PositionQueries.countPositions(db, activity.header.genentCode, activity.header.gensubCode);
            if (positions > 0) {
                activity.posLayout.setVisibility(View.VISIBLE);
                activity.posLabel.setVisibility(View.VISIBLE);
                activity.posSpinner.setVisibility(View.VISIBLE);
                activity.posSpinner.setAdapter(new SubSpinnerAdapter(activity, activity.header.genentCode, activity.header.gensubCode));
                if (activity.customer != null && activity.customer.shelfState != null && activity.customer.shelfState.trim().length() > 0) {
                    // The loop condition re-checks the adapter on every pass, so a null adapter
                    // ends the loop instead of throwing.
                    for (int i = 0; activity.posSpinner.getAdapter() != null && i < activity.posSpinner.getAdapter().getCount(); ++i) {
                        final Triplet del = (Triplet)activity.posSpinner.getAdapter().getItem(i);
                        if (del.code.equals(activity.customer.shelfState)) {
                            activity.posSpinner.setSelection(i);
                            activity.header.cityCode = del.code;
                            return;
                        }
                    }
                }
            } else {
                activity.posLayout.setVisibility(View.GONE);
                activity.posLabel.setVisibility(View.GONE);
                activity.posSpinner.setVisibility(View.GONE);
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
            DeviceUtils.showAlert(activity, "Excepcion al cargar oficinas de venta:" + ex.getMessage(), "Error");
        }
    }

    /**
     * Counts salesmen with an empty filter and shows or hides the salesman row. LoadParams calls
     * this before loadSalesmen, which depends on the visibility set here.
     */
    public static void updateSalesmanVisibility(final facp_sales_tab_header_activity activity, final SQLiteDatabase db) {
        try {
            final int salesmen = SalesmanQueries.countSalesmen(db, activity.header.genentCode, activity.header.gensubCode, activity.header.schvisCode, "");
            if (salesmen == 0) {
                activity.salesmanLayout.setVisibility(View.GONE);
                activity.salesmanText.setVisibility(View.GONE);
                activity.salesmanSpinner.setVisibility(View.GONE);
            } else {
                activity.salesmanLayout.setVisibility(View.VISIBLE);
                activity.salesmanText.setVisibility(View.VISIBLE);
                activity.salesmanSpinner.setVisibility(View.VISIBLE);
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
            DeviceUtils.showAlert(activity, "Excepcion al cargar vemdedores:" + ex.getMessage(), "Error");
        }
    }

    /**
     * Shows the first category selector only when CategoryQuery reports categories. Its adapter
     * reads from the same open database.
     */
    public static void loadCarriers(final facp_sales_tab_header_activity activity, final SQLiteDatabase db) {
        try {
            final int categorias = CategoryQuery.countCategories(db);
            if (categorias > 0) {
                activity.cat1Layout.setVisibility(View.VISIBLE);
                activity.cat1Label.setVisibility(View.VISIBLE);
                activity.cat1Spinner.setVisibility(View.VISIBLE);
                activity.cat1Spinner.setAdapter(new DbSpinnerAdapter(activity, db));
            } else {
                activity.cat1Layout.setVisibility(View.GONE);
                activity.cat1Label.setVisibility(View.GONE);
                activity.cat1Spinner.setVisibility(View.GONE);
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
            DeviceUtils.showAlert(activity, "Excepcion al cargar trasnportes:" + ex.getMessage(), "Error");
        }
    }

    /**
     * Sets the expected delivery date to today plus TRX_FAC_ADDDAYS_2_RECV_DISPATCH days. A
     * negative value, including the default of -1, leaves the date untouched. Every failure here
     * is silently ignored.
     */
    public static void updateDeliveryDate(final facp_sales_tab_header_activity activity, final SQLiteDatabase db) {
        try {
            int days = -1;
            try {
                days = (int)SqlQueryHelper.getLongParameter("TRX_FAC_ADDDAYS_2_RECV_DISPATCH", db, -1);
            } catch (final Exception ex2) {
                ex2.printStackTrace();
            }
            if (days >= 0) {
                final DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                final String fecha = DeviceUtils.getDateTime();
                if (!fecha.isEmpty()) {
                    final Calendar c = Calendar.getInstance();
                    Date date;
                    try {
                        // parse reads only a leading yyyy-MM-dd from the device date-time. Text
                        // that does not start that way fails to parse and leaves the date
                        // unchanged.
                        date = format.parse(fecha);
                    } catch (ParseException parseEx) {
                        date = null;
                    }

                    if (date != null) {
                        c.setTime(date);
                        // Field 5 is Calendar.DATE, so the addition rolls over months and years.
                        // For example, day 30 of a 31-day month plus 3 days gives day 2 of the
                        // next month. The time stays at midnight because only the date part was
                        // parsed.
                        c.add(5, days);
                        date = new Date(c.getTimeInMillis());
                        String b = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)).format(date);
                        // The label shows only the first ten characters, which are the yyyy-MM-dd
                        // date.
                        activity.deliveryDateLabel.setText(b.substring(0, 10));
                        // Stored in ISO-8601 form, e.g. 2020-01-31T00:00:00Z
                        b = b.replace(" ", "T");
                        b = b + "Z";
                        // The ISO form of the delivery date is stored in the header's contactPhone
                        // field.
                        activity.header.contactPhone = b;
                    }
                }
            }

        } catch (final Exception ex) {

        }
    }

    /**
     * Shows the currency row only when the company has currencies, and gives the spinner an
     * adapter for the company code. loadCurrencyTo reads this spinner's selection right
     * afterwards, so it must run after this method.
     */
    public static void loadCurrencies(final facp_sales_tab_header_activity activity, final SQLiteDatabase db) {
        try {
            final int currencies = CurrencyQuery.countCurrencies(activity.header.genentCode, db);
            if (currencies > 0) {
                activity.currencyLayout.setVisibility(View.VISIBLE);
                activity.currencySpinner.setVisibility(View.VISIBLE);
                activity.currencySpinner.setAdapter(new CountSpinnerAdapter(activity, activity.header.genentCode));
            } else {
                activity.currencyLayout.setVisibility(View.GONE);
                activity.currencySpinner.setVisibility(View.GONE);
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
            DeviceUtils.showAlert(activity, "Excepcion al cargar Moneda: LoadGENM_CURRENCY :" + ex.getMessage(), "Error");
        }
    }

    /**
     * Uses the source currency that currencySpinner has selected; right after a new non-empty
     * adapter is set, that is its first entry. When conversions exist, lotNumber gets the source
     * code, batchNumber the target code and totalAmount the target's rate. Without conversions,
     * all three are cleared and the target views are hidden.
     */
    public static void loadCurrencyTo(final facp_sales_tab_header_activity activity, final SQLiteDatabase db) {
        try {
            if (activity.currencySpinner.getAdapter() != null && activity.currencySpinner.getAdapter().getCount() > 0) {
                final CurrencyRate currency = (CurrencyRate)activity.currencySpinner.getSelectedItem();
                final int currencies = CurrencyQuery.countConvertibleCurrencies(currency.code, db);
                if (currencies > 0) {
                    activity.currencyToSpinner.setVisibility(View.VISIBLE);
                    activity.currencyValueLabel.setVisibility(View.VISIBLE);
                    activity.header.lotNumber = currency.code;
                    activity.currencyToSpinner.setAdapter(new LabelSpinnerAdapter(activity, activity.header.lotNumber));
                    final CurrencyRate target = (CurrencyRate)activity.currencyToSpinner.getSelectedItem();
                    activity.header.batchNumber = target.code;
                    activity.header.totalAmount = target.value;
                    // Locale.US fixes the decimal point. For example, a rate of 0.0456 is shown as
                    // "0.05".
                    activity.currencyValueLabel.setText(String.format(Locale.US, "%.2f", Double.valueOf(activity.header.totalAmount)));
                } else {
                    activity.header.lotNumber = "";
                    activity.header.batchNumber = "";
                    activity.header.totalAmount = 0.0;
                    activity.currencyToSpinner.setVisibility(View.GONE);
                    activity.currencyValueLabel.setVisibility(View.GONE);
                }
            } else {
                activity.currencyToSpinner.setVisibility(View.GONE);
                activity.currencyValueLabel.setVisibility(View.GONE);
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
            DeviceUtils.showAlert(activity, "Excepcion al cargar Moneda destino LoadGENM_CURRENCY_TO:" + ex.getMessage(), "Error");
        }
    }

    /**
     * Each call creates its own single-thread executor. Calling shutdown right after execute lets
     * the queued load finish and then lets the thread end. The Handler is bound to the main
     * looper, and any exception raised while setting this up is ignored.
     */
    public final void loadAsync() {
        try {
            final LoadParams loadParams = this.new LoadParams();
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new HandlerPostRunnable(loadParams, new Handler(Looper.getMainLooper())));
            executor.shutdown();
        } catch (final Exception ex) {}
    }

    /**
     * Fills the payment-form list for the customer's payment days. The flag is true only when the
     * type spinner has items and its selected item id is 1. Unless TRX_FAC_DEFAULT_PAYFORM_EMPTY
     * is 1, the customer's default form is then preselected. customer and mpTypeSpinner's adapter
     * must already be set, otherwise the alert below is shown.
     */
    public final void loadPaymentForm(final SQLiteDatabase db) {
        try {
            boolean longParameter = SqlQueryHelper.getLongParameter("TRX_FAC_DEFAULT_PAYFORM_EMPTY", db, 0L) == 1L;
            final AbsSpinner typeSpinner = this.mpTypeSpinner;
            final boolean flag = typeSpinner != null && typeSpinner.getAdapter().getCount() > 0 && this.mpTypeSpinner.getSelectedItemId() == 1L;
            this.modePaySpinner.setAdapter(new SpinnerListAdapter(db, this, this.customer.paymentDays, flag));
            if (this.modePaySpinner.getAdapter() != null) {
                int visibility;
                // An empty list hides both the label and the spinner, and no default is looked up.
                if (this.modePaySpinner.getAdapter().getCount() == 0) {
                    visibility = View.GONE;
                    this.modePayLabel.setVisibility(visibility);
                    visibility = View.GONE;
                    this.modePaySpinner.setVisibility(visibility);
                } else if (!longParameter) {
                    this.selectDefaultPayForm();
                }
            }

        } catch (final Exception ex) {
            DeviceUtils.showAlert(this, "Excepcion al cargar forma de pago:" + ex.getMessage(), "Error");
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Reloads only for request code 0 with RESULT_OK.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            this.loadAsync();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks up every view first, then reads the header, the contact and scheduleCmd. A header
     * whose sequence is not positive returns from onCreate entirely, so no listener is attached
     * and nothing is loaded. Any other exception, including one from a missing header, only shows
     * a toast, and setup continues with the listeners.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.facp_sales_tab_header_layout);
        try {
            DeviceUtils.syncOrientation(this);
            this.pickId = (EditText)this.findViewById(R.id.txtIdPick);
            this.pickWho = (EditText)this.findViewById(R.id.txtWhoPick);
            this.pickObs = (EditText)this.findViewById(R.id.txtObsPick);
            this.dateButton = (ImageButton)this.findViewById(R.id.btnSetFecha);
            this.cat1Layout = (LinearLayout)this.findViewById(R.id.lyFACM_CAT1);
            this.cat1Label = (TextView)this.findViewById(R.id.lblFACM_CAT1);
            this.cat1Spinner = (Spinner)this.findViewById(R.id.cmbFACM_CAT1);
            this.posLayout = (LinearLayout)this.findViewById(R.id.lyFACM_POS);
            this.posSpinner = (Spinner)this.findViewById(R.id.cmbFACM_POS);
            this.posLabel = (TextView)this.findViewById(R.id.lblFACM_POS);
            this.salesmanLayout = (LinearLayout)this.findViewById(R.id.lyFACM_SALESMAN);
            this.salesmanSpinner = (Spinner)this.findViewById(R.id.cmbFACM_SALESMAN);
            this.salesmanText = (EditText)this.findViewById(R.id.lblFACM_SALESMAN);
            this.addresseeSpinner = (Spinner)this.findViewById(R.id.cmbFACM_ADDRESSEE);
            this.menuButton = (ImageButton)this.findViewById(R.id.imgMenu);
            this.standbySpinner = (Spinner)this.findViewById(R.id.cmbCHK_STANDBY);
            this.dispFullSpinner = (Spinner)this.findViewById(R.id.cmbCHK_DISPFULL);
            this.mpTypeSpinner = (Spinner)this.findViewById(R.id.cmbFACM_MPTYPE);
            final LinearLayout modePayLayout = (LinearLayout)this.findViewById(R.id.lyFACM_MODEPAY);
            this.modePayLabel = (TextView)this.findViewById(R.id.lblFACM_MODEPAY);
            this.modePaySpinner = (Spinner)this.findViewById(R.id.cmbFACM_MODEPAY);
            final LinearLayout payToolLayout = (LinearLayout)this.findViewById(R.id.lyPayTool);
            this.payToolLabel = (TextView)this.findViewById(R.id.lblPayTool);
            this.payToolSpinner = (Spinner)this.findViewById(R.id.cmbPayTool);
            this.deliveryDateLabel = (TextView)this.findViewById(R.id.lblDeliberyDate);
            this.dispFullLabel = (TextView)this.findViewById(R.id.lblCHK_DISPFULL);
            this.altCurrencyTotalLayout = (LinearLayout)this.findViewById(R.id.lyalterGENR_CURREMCY_TOTAL);
            this.currencyLayout = (LinearLayout)this.findViewById(R.id.lyGENM_CURRENCY);
            this.currencySpinner = (Spinner)this.findViewById(R.id.cmbGENM_CURRENCY);
            this.currencyToSpinner = (Spinner)this.findViewById(R.id.cmbGENM_CURRENCY_TO);
            this.currencyValueLabel = (TextView)this.findViewById(R.id.lblGENCCO_VALUE);
            this.warehouseSpinner = (Spinner)this.findViewById(R.id.cmbWH);
            this.warehouseLabel = (TextView)this.findViewById(R.id.lblWH);
            this.warehouseLayout = (LinearLayout)this.findViewById(R.id.lyWH);
            this.dispatchLayout = (LinearLayout)this.findViewById(R.id.lyFACM_TDISPATCH);
            this.dispatchLabel = (TextView)this.findViewById(R.id.lblFACM_TDISPATCH);
            this.dispatchSpinner = (Spinner)this.findViewById(R.id.cmbFACM_TDISPATCH);
            this.transportLayout = (LinearLayout)this.findViewById(R.id.lyDISM_TRANSPORT);
            this.transportSpinner = (Spinner)this.findViewById(R.id.cmbDISM_TRANSPORT);
            this.transportLabel = (TextView)this.findViewById(R.id.lblDISM_TRANSPORT);
            this.deliveryDateCaption = (TextView)this.findViewById(R.id.lblDeliberyDateLabel);
            this.subtotalLabel = (TextView)this.findViewById(R.id.lblSubtotal);
            this.discountLabel = (TextView)this.findViewById(R.id.lblDescuento);
            this.taxLabel = (TextView)this.findViewById(R.id.lblIVA);
            this.totalLabel = (TextView)this.findViewById(R.id.lblTotal);
            this.bonusLabel = (TextView)this.findViewById(R.id.lblBonus);
            this.bonusCaption = (TextView)this.findViewById(R.id.lblBonusLabel);
            this.subtotalLabel2 = (TextView)this.findViewById(R.id.lblSubtotal2);
            this.discountLabel2 = (TextView)this.findViewById(R.id.lblDescuento2);
            this.taxLabel2 = (TextView)this.findViewById(R.id.lblIVA2);
            this.totalLabel2 = (TextView)this.findViewById(R.id.lblTotal2);
            this.bonusLabel2 = (TextView)this.findViewById(R.id.lblBonus2);
            this.standbyLabel = (TextView)this.findViewById(R.id.lblCHK_STANDBY);
            this.notesField = (EditText)this.findViewById(R.id.txtObservaciones);
            this.buyNumField = (EditText)this.findViewById(R.id.txtBuyNum);
            this.progressBar = (ProgressBar)this.findViewById(R.id.progressIndeter);
            final TextView customerNameLabel = (TextView)this.findViewById(R.id.lblNombreCliente);
            final Intent intent = this.getIntent();
            // A header from saved state takes priority; the intent's header is used only when none
            // was restored.
            if (savedInstanceState != null) {
                this.header = (TruckOrderParcel)savedInstanceState.getParcelable("facp_hsales");
            }
            if (intent.getExtras() != null) {
                if (this.header == null) {
                    this.header = (TruckOrderParcel)intent.getExtras().getParcelable("com.syleza.aurorasfa.facp_hsales");
                }
                this.contact = (ContactInfo)intent.getExtras().getParcelable("contact");
                if ((this.contact != null) && (this.contact.name != null)) {
                    customerNameLabel.setText(this.contact.name);
                }
            }
            // Tapping the customer name runs ActionClickListener2 with argument 12.
            customerNameLabel.setOnClickListener(new ActionClickListener2(this, 12));
            if (intent.getExtras() != null) {
                this.scheduleCmd = intent.getExtras().getString("SCHTSK_CMD");
            }
            // This check runs inside the try, so a null header throws here and falls into the
            // toast below instead of returning.
            if (this.header.sequence <= 0) {
                DeviceUtils.showToast(this, "Transaccional sin Secuencial definido, no podra continuar, comuniquese con el administrador del sistema");
                return;
            }
        } catch (final Exception ex2) {
            DeviceUtils.showToast(this, ex2.getMessage());
        }
        // Every change to the salesman filter text rebuilds the salesman adapter through
        // loadSalesmen.
        this.salesmanText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(final Editable s) {
            }

            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                loadSalesmen(facp_sales_tab_header_activity.this);
            }
        });
        // The purchase-number text is copied into routeName on every change. An exception, such as
        // one from a missing header, silently drops that change.
        this.buyNumField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(final Editable arg0) {
            }

            public void beforeTextChanged(final CharSequence arg0, final int arg1, final int arg2, final int arg3) {
            }

            public void onTextChanged(final CharSequence s, final int arg1, final int arg2, final int arg3) {
                try {
                    facp_sales_tab_header_activity.this.header.routeName = s.toString();
                } catch (Exception e) {}
            }
        });
        // The three pick fields feed vehicleCode, vehicleName and transportCode in the same way,
        // one keystroke at a time.
        this.pickId.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(final Editable arg0) {
            }

            public void beforeTextChanged(final CharSequence arg0, final int arg1, final int arg2, final int arg3) {
            }

            public void onTextChanged(final CharSequence s, final int arg1, final int arg2, final int arg3) {
                try {
                    facp_sales_tab_header_activity.this.header.vehicleCode = s.toString();
                } catch (Exception e) {}
            }
        });
        this.pickWho.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(final Editable arg0) {
            }

            public void beforeTextChanged(final CharSequence arg0, final int arg1, final int arg2, final int arg3) {
            }

            public void onTextChanged(final CharSequence s, final int arg1, final int arg2, final int arg3) {
                try {
                    facp_sales_tab_header_activity.this.header.vehicleName = s.toString();
                } catch (Exception e) {}
            }
        });
        this.pickObs.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(final Editable arg0) {
            }

            public void beforeTextChanged(final CharSequence arg0, final int arg1, final int arg2, final int arg3) {
            }

            public void onTextChanged(final CharSequence s, final int arg1, final int arg2, final int arg3) {
                try {
                    facp_sales_tab_header_activity.this.header.transportCode = s.toString();
                } catch (Exception e) {}
            }
        });
        // The menu button runs ViewActionClickListener and the date button runs
        // ActionClickListener3, with arguments 12 and 7.
        this.menuButton.setOnClickListener(new ViewActionClickListener(this, 12));
        this.dateButton.setOnClickListener(new ActionClickListener3(this, 7));
        // Position 0 stores "N" and any other position stores "Y" in contactName. The payment-form
        // list is then rebuilt with its own database, because loadPaymentForm's flag depends on
        // this spinner's selected id.
        this.mpTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                if (position >= 0) {
                    if (position == 0) {
                        facp_sales_tab_header_activity.this.header.contactName = "N";
                    } else {
                        facp_sales_tab_header_activity.this.header.contactName = "Y";
                    }
                    try {
                        SQLiteOpenHelper dbHelper = new AuroraDbHelper(facp_sales_tab_header_activity.this);
                        SQLiteDatabase db = dbHelper.getReadableDatabase();
                        facp_sales_tab_header_activity.this.loadPaymentForm(db);
                        db.close();
                        dbHelper.close();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            
            public void onNothingSelected(final AdapterView<?> view) {
            }
        });
        this.modePaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                if (position >= 0) {
                    AmountRecord d = (AmountRecord)facp_sales_tab_header_activity.this.modePaySpinner.getAdapter().getItem(position);
                    // Only a real change of code updates payModeCode and recalculates, so
                    // reselecting the current item does nothing.
                    if (d != null && d.code != null && !d.code.equals(facp_sales_tab_header_activity.this.header.payModeCode)) {
                        facp_sales_tab_header_activity.this.header.payModeCode = d.code;
                        facp_sales_tab_header_activity.this.recalculate();

                    }
                }
            }
            
            public void onNothingSelected(final AdapterView<?> view) {
            }
        });
        // Only a change of code updates the header. The office code goes to cityCode and its note
        // to documentNumber, and then the totals are recalculated.
        this.posSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                if (position >= 0 && facp_sales_tab_header_activity.this.posSpinner.getAdapter() != null) {
                    final Triplet d = (Triplet)facp_sales_tab_header_activity.this.posSpinner.getAdapter().getItem(position);
                    if (d != null && d.code != null && d.code.compareTo(facp_sales_tab_header_activity.this.header.cityCode) != 0) {
                        facp_sales_tab_header_activity.this.header.cityCode = d.code;
                        facp_sales_tab_header_activity.this.header.documentNumber = d.note;
                        facp_sales_tab_header_activity.this.recalculate();
                    }
                }
            }
            
            public void onNothingSelected(final AdapterView<?> view) {
            }
        });
        this.salesmanSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                if (position >= 0) {
                    final CodeName2 d = (CodeName2)facp_sales_tab_header_activity.this.salesmanSpinner.getAdapter().getItem(position);
                    // Recalculation happens only when the salesman code changes.
                    if (d != null && d.code != null && d.code.compareTo(facp_sales_tab_header_activity.this.header.salesmanCode) != 0) {
                        facp_sales_tab_header_activity.this.header.salesmanCode = d.code;
                        facp_sales_tab_header_activity.this.recalculate();

                    }
                }
            }
            
            public void onNothingSelected(final AdapterView<?> view) {
            }
        });

        // Stores the selected payment tool's code in priceName without recalculating the totals.
        this.payToolSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {

                if (position >= 0) {
                    final ItemInfo d = (ItemInfo)facp_sales_tab_header_activity.this.payToolSpinner.getAdapter().getItem(position);
                    if (d.code.compareTo(facp_sales_tab_header_activity.this.header.priceName) != 0) {
                        facp_sales_tab_header_activity.this.header.priceName = d.code;
                    }
                }


            }

            public void onNothingSelected(final AdapterView<?> view) {
            }
        });

        // Stores the selected transport's code in carrierCode; the leading placeholder stores an
        // empty code.
        this.transportSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {

                if (position >= 0) {
                    final Transport d = (Transport)facp_sales_tab_header_activity.this.transportSpinner.getAdapter().getItem(position);
                    if (d !=null) {
                        if (d.code != null) {
                            if (d.code.compareTo(facp_sales_tab_header_activity.this.header.carrierCode) != 0) {
                                facp_sales_tab_header_activity.this.header.carrierCode = d.code;
                            }
                        }
                    }
                }
            }

            public void onNothingSelected(final AdapterView<?> view) {
            }
        });

        // Every selection overwrites destinationCode, including the first one delivered after
        // loadAddresses sets the adapter.
        this.addresseeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                if (position >= 0) {
                    final ItemOption d = (ItemOption)facp_sales_tab_header_activity.this.addresseeSpinner.getAdapter().getItem(position);
                    facp_sales_tab_header_activity.this.header.destinationCode = d.code;
                }
            }

            public void onNothingSelected(final AdapterView<?> view) {
            }
        });

        // Saves the position under "cmbWH" on every selection, so the next load can fall back to
        // it. "reload" is set only when the code differs from the current distruCode; that
        // comparison must happen before distruCode is overwritten, or it would never see a change.
        // apply writes the preferences asynchronously.
        this.warehouseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                if (position >= 0) {
                    final CodeNameItem d = (CodeNameItem)facp_sales_tab_header_activity.this.warehouseSpinner.getAdapter().getItem(position);
                    final SharedPreferences.Editor editor = android.preference.PreferenceManager.getDefaultSharedPreferences(facp_sales_tab_header_activity.this).edit();
                    editor.putInt("cmbWH", position);
                    if (!Objects.equals(facp_sales_tab_header_activity.this.header.distruCode, d.code)) {
                        editor.putBoolean("reload", true);
                    }
                    editor.apply();
                    facp_sales_tab_header_activity.this.header.distruCode = d.code;
				}
            }
            
            public void onNothingSelected(final AdapterView<?> view) {
            }
        });
        this.dispatchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                if (position >= 0) {
                    final ProductInfo d = (ProductInfo)facp_sales_tab_header_activity.this.dispatchSpinner.getAdapter().getItem(position);
                    facp_sales_tab_header_activity.this.header.originCode = d.code;
                }
            }
            
            public void onNothingSelected(final AdapterView<?> view) {
            }
        });
        // Position 0 stores "N" and any other position stores "Y" in statusText.
        this.dispFullSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                if (position >= 0) {
                    facp_sales_tab_header_activity.this.header.statusText = ((position == 0) ? "N" : "Y");
                }
            }
            
            public void onNothingSelected(final AdapterView<?> view) {
            }
        });
        // Here position 0 stores an empty string rather than "N", and any other position stores
        // "Y", in invoiceNumber.
        this.standbySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                if (position >= 0) {
                    try{
                        facp_sales_tab_header_activity.this.header.invoiceNumber = ((position == 0) ? "" : "Y");
                    }catch(final Exception ex2) {

                    }
                }
            }
            
            public void onNothingSelected(final AdapterView<?> view) {
            }
        });
        // Garbage collection is requested only on a fresh start, not when the activity is
        // recreated from saved state.
        if (savedInstanceState == null) {
            try {
                System.gc();
            } catch (Exception ex99) {
            }
        }
        // The load starts only after every listener is attached, so selections made by the loaders
        // reach the listeners and update the header.
        this.loadAsync();
    }
    
    /**
     * The notes text reaches the header's observation field only here, since notesField has no
     * text watcher. The totals refresh is also started before the activity leaves the foreground.
     */
    @Override
    public final void onPause(){
        this.recalculate();
        this.header.observation = this.notesField.getText().toString();
        super.onPause();
    }
    
    /**
     * After a stop, both onRestart and onResume run, so two refresh tasks are started.
     */
    @Override
    public final void onRestart(){
        this.recalculate();
        super.onRestart();
    }
    
    /**
     * Restores the header a second time and posts the saved warehouse position through
     * SpinnerSelectWithPrefsRunnable. getInt returns 0 when "cmbWH" is absent.
     */
    @Override
    public final void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.header = (TruckOrderParcel)savedInstanceState.getParcelable("facp_hsales");
        final int warehousePos = savedInstanceState.getInt("cmbWH");
        try {
            this.warehouseSpinner.post(new SpinnerSelectWithPrefsRunnable(this, warehousePos));
        } catch (final Exception ex) {
        }
    }
    
    @Override
    public final void onResume() {
        this.recalculate();
        super.onResume();
    }
    
    /**
     * getSelectedItemPosition gives -1 when nothing is selected, and that value is saved as it is.
     */
    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("facp_hsales", this.header);
        outState.putInt("cmbWH", this.warehouseSpinner.getSelectedItemPosition());
    }
    
    /**
     * Looks for the modePay entry whose code equals the customer's paymentCode and whose item id
     * equals its position. It posts that selection and stops at the first such entry. For example,
     * a match at index 2 with id 2 posts index 2, while a match whose id differs is skipped and
     * the search continues. An exception on one entry skips only that entry.
     */
    public final void selectDefaultPayForm() {
        try {
            if (this.customer != null && this.customer.paymentCode != null && this.customer.paymentCode.trim().length() > 0) {
                if (this.modePaySpinner.getAdapter().getCount() > 0) {
                    for (int i = 0; i < this.modePaySpinner.getAdapter().getCount(); ++i) {
                        try {
                            final AmountRecord del = (AmountRecord)this.modePaySpinner.getAdapter().getItem(i);
                            if (del.code != null && del.code.length() > 0 && del.code.equals(this.customer.paymentCode) && this.modePaySpinner.getAdapter().getItemId(i) == i) {
                                this.modePaySpinner.post(new SalesTabSelectRunnable(this, i));
                                return;
                            }
                        }
                        catch (Exception e) {}
                    }
                }
            }
        }
        catch (final Exception ex2) {
            DeviceUtils.showAlert(this, "Excepcion al cargar default forma de pago:" + ex2.getMessage(), "Error");
        }
    }
    
    /**
     * Shows width, height, depth and weight as subtotal, discount, tax and total. loadCapacity is
     * shown as the bonus only when it is positive. Errors are only printed.
     */
    public final void updateTotals() {
        try {
            this.subtotalLabel.setText(DeviceUtils.formatTwoDecimals(this.header.width));
            this.discountLabel.setText(DeviceUtils.formatTwoDecimals(this.header.height));
            this.taxLabel.setText(DeviceUtils.formatTwoDecimals(this.header.depth));
            this.totalLabel.setText(DeviceUtils.formatTwoDecimals(this.header.weight));
            int visibility = 0;
            if (this.header.loadCapacity > 0) {
                this.bonusCaption.setVisibility(View.VISIBLE); 
                this.bonusLabel.setVisibility(View.VISIBLE);
                this.bonusLabel.setText(DeviceUtils.formatTwoDecimals(this.header.loadCapacity));
            }
            else {
                visibility = View.GONE;
                this.bonusLabel.setVisibility(View.GONE);
                this.bonusCaption.setVisibility(visibility); 
            }
            // The second set of totals is handled only while both the currency row and the target
            // currency are visible; otherwise the alternate layout keeps its previous visibility.
            // Each amount is multiplied by the selected target rate. For example, a width of 100
            // at rate 0.5 shows 50.00. A subtotal of zero or less hides the alternate totals.
            if (this.currencyLayout.getVisibility() == View.VISIBLE && this.currencyToSpinner.getVisibility() == View.VISIBLE) {
                if (this.header.width > 0) {
                    final CurrencyRate rate = (CurrencyRate)this.currencyToSpinner.getSelectedItem();
                    this.altCurrencyTotalLayout.setVisibility(View.VISIBLE);
                    this.subtotalLabel2.setText(DeviceUtils.formatTwoDecimals(this.header.width * rate.value));
                    this.discountLabel2.setText(DeviceUtils.formatTwoDecimals(this.header.height * rate.value));
                    this.taxLabel2.setText(DeviceUtils.formatTwoDecimals(this.header.depth * rate.value));
                    this.totalLabel2.setText(DeviceUtils.formatTwoDecimals(this.header.weight * rate.value));
                    if (this.header.loadCapacity > 0) {
                        this.bonusLabel2.setVisibility(View.VISIBLE);
                        this.bonusLabel2.setText(DeviceUtils.formatTwoDecimals(this.header.loadCapacity * rate.value));
                    }
                    else {
                        this.bonusLabel2.setVisibility(View.GONE);
                    }
                }
                else {
                    this.altCurrencyTotalLayout.setVisibility(View.GONE);
                }
            }
        }
        catch (final Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    /**
     * Copies the eight total fields from the sale stored under the header's company, subsidiary
     * and priceCode. When no totals are found, the previous values stay, and no other header field
     * is touched.
     */
    public final void loadHeaderFromDb(final SQLiteDatabase db) {
        try {
            final TruckOrderParcel saleTotals = SqlQueries.getSaleTotals(this.header.genentCode, this.header.gensubCode, this.header.priceCode, db);
            if (saleTotals != null) {
                this.header.width = saleTotals.width;
                this.header.depth = saleTotals.depth;
                this.header.height = saleTotals.height;
                this.header.weight = saleTotals.weight;
                this.header.volume = saleTotals.volume;
                this.header.maxLoad = saleTotals.maxLoad;
                this.header.loadCapacity = saleTotals.loadCapacity;
                this.header.itemCount = saleTotals.itemCount;
            }
        }
        catch (final Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Works like loadAsync but queues RefreshTask through TaskRunnable2 with argument 0. Each call
     * gets its own executor, so refreshes started close together are not ordered against each
     * other.
     */
    public final void recalculate() {
        try {
            final RefreshTask refreshTask = this.new RefreshTask();
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new TaskRunnable2(refreshTask, new Handler(Looper.getMainLooper()), 0));
            executor.shutdown();
        } catch (final Exception ex) {
        }
    }
    
    @Override
    public final void onBackPressed() {
        // Back presses are handed to the parent activity. getParent() returns null unless this
        // activity is embedded in another.
        this.getParent().onBackPressed();
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public final void onStart() {
        super.onStart();
    }
    
    @Override
    public final void onStop() {
        super.onStop();
    }
    
    /**
     * The full header load. The database and its helper are kept in fields so that the finally
     * block can close whatever was opened, even after a failure part-way through.
     */
    public final class LoadParams implements StepRunnable.Step
    {
        public AuroraDbHelper dbHelper;
        public SQLiteDatabase database;
        /**
         * Copied from header.priceCode at the start of each load.
         */
        public String key;
        public boolean forceReload;

        /**
         * Runs on the main thread (posted with kind 3): reads the visitor, contact and customer,
         * fills every selector of the header and shows the totals.
         */
        @Override
        public void onStep(final int kind) {
            final facp_sales_tab_header_activity activity = facp_sales_tab_header_activity.this;
            try {
                this.dbHelper = new AuroraDbHelper(activity);
                this.database = this.dbHelper.getReadableDatabase();
                this.key = activity.header.priceCode;
                // storedHeader is read before loadWarehouses, which uses it as a fallback.
                activity.storedHeader = TrackingHelper.loadCurrentEntryFrom(activity, this.database);
                // contact and customer must be set before any loader below, since almost all of
                // them read one or both.
                checkContactAndMinValue(activity, this.database);
                activity.standbySpinner.setAdapter(new ItemSpinnerAdapter(activity));
                activity.dispFullSpinner.setAdapter(new ItemSpinnerAdapter(activity));
                // mpTypeSpinner gets its adapter before loadPaymentForm, which reads that
                // adapter's count and selected id.
                activity.mpTypeSpinner.setAdapter(new ItemSpinnerAdapter(activity));
                loadAddresses(activity, this.database);
                loadDispatchTypes(activity, this.database);
                activity.loadPaymentForm(this.database);
                loadPayTools(activity, this.database);
                loadTransports(activity, this.database);
                loadWarehouses(activity, this.database);
                loadSalesOffices(activity, this.database);
                // Salesman visibility is settled before loadSalesmen, which fills the list only
                // when both views are visible.
                updateSalesmanVisibility(activity, this.database);
                loadSalesmen(activity);
                loadCarriers(activity, this.database);
                updateDeliveryDate(activity, this.database);
                // The source currency list is filled before loadCurrencyTo reads its selection.
                loadCurrencies(activity, this.database);
                loadCurrencyTo(activity, this.database);
                // Totals are read from the database before updateTotals shows them, and after the
                // currency views are set, so the alternate totals use the current rate.
                activity.loadHeaderFromDb(this.database);
                activity.updateTotals();
            } catch (final Exception ex) {
                DeviceUtils.showAlert(activity, "Excepcion al cargar cabecera:" + ex.getMessage(), "Error");
            } finally {
                // Closing and hiding the progress bar happen whether the load succeeded or not. An
                // alert is shown only for exceptions that the individual loaders did not catch.
                if (this.database != null) {
                    this.database.close();
                }
                if (this.dbHelper != null) {
                    this.dbHelper.close();
                }
                activity.progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The refresh step opens its own database on every run and closes it in the finally block. It
     * has no catch, so a failure still closes the database and then propagates to the runnable
     * that invoked it.
     */
    public final class RefreshTask implements StepRunnable.Step {
        /**
         * Runs on the main thread (posted with kind 3): reloads the order totals and shows them.
         */
        @Override
        public void onStep(final int kind) {
            final facp_sales_tab_header_activity activity = facp_sales_tab_header_activity.this;
            final AuroraDbHelper helper = new AuroraDbHelper(activity);
            final SQLiteDatabase db = helper.getReadableDatabase();
            try {
                activity.loadHeaderFromDb(db);
                activity.updateTotals();
            } finally {
                db.close();
                helper.close();
            }
        }
    }
}
