/*
 * Shows and edits the lines of one sale inside a tab of a hosting activity, and prints a text
 * ticket over Bluetooth. onCreate reads the sale key, contact and header from the intent or from
 * saved state, loads pricing data from the local SQLite database, and starts a load only when the
 * header already has lines. Each load goes through reloadSales, which hands a SalesDetailTask to a
 * one-shot executor. The task's onStep calls reloadItems, which reads the lines and may re-price
 * them, and then recalculateTotals writes the sums back into saleHeader. Printing takes the
 * address of a bonded device, toggles discovery, and writes to an RFCOMM socket on a background
 * thread, while a receiver watches the discovery results.
 */
package com.syleza.aurorasfa.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.listeners.StepRunnable;
import app.queries.SqlQueryHelper;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;

import app.listeners.ViewActionClickListener;
import app.listeners.ActionClickListener3;
import app.listeners.ActionClickListener4;
import app.listeners.PostRunnable;
import app.listeners.UiUpdateRunnable;
import app.listeners.ViewClickDispatcher;
import app.listeners.SalesDetailLongClickListener;
import app.listeners.ClickListener;
import app.listeners.ItemLongClickListener3;
import app.listeners.ClickDispatcher;
import app.listeners.ClickDispatcher2;
import app.listeners.ActivityClickListener;

import app.database.AuroraDbHelper;
import app.helpers.TrackingHelper;
import app.ui.SalesItemAdapter;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.sales.InventoryItem2;
import app.sales.AccountValidator;
import app.sales.ParcelableDocument;
import app.sales.TruckOrderParcel;
import app.sales.TruckOrderDetail;
import app.sales.ContactInfo;
import app.sales.ContactData;
import app.sales.ItemSalesDb;
import app.sales.ContactDao;
import app.sales.ContactQuery;

import common.CameraUpdates;

/**
 * The public fields are state shared by the load task, the Bluetooth receiver, the static helpers
 * and the listener objects that each receive this activity.
 */
public class facp_sales_tab_detail_activity extends Activity {
    /**
     * reloadItems assigns a new list object here rather than filling the old one, so any holder of
     * an earlier reference does not see the new lines.
     */
    public ArrayList<TruckOrderDetail> items = new ArrayList<>();
    public ListView itemList;
    /**
     * Receives the totals from recalculateTotals, and its itemCount enables the save and delete
     * buttons. It is saved and restored under the key "facp_hsales".
     */
    public TruckOrderParcel saleHeader;
    public ImageButton menuButton;
    public ImageButton saveButton;
    public ImageButton deleteButton;
    public static final int DEFAULT_INDEX = 0;
    /**
     * Every query here is keyed by its entityCode, subentCode and visitCode. onCreate reads it
     * from the intent, and without it those queries throw into onCreate's catch.
     */
    public ParcelableDocument saleKey;
    /**
     * Loaded once in onCreate when a contact is known, then passed to every applyItemPromotions
     * call.
     */
    public String[] discountCodes = null;
    public InventoryItem2 settings;
    public ContactData priceList;
    /**
     * The load currently in progress. reloadSales releases it before replacing it.
     */
    public SalesDetailTask statusTask = null;
    public EditText filterField;
    public TextView statusLabel;
    public ProgressBar progressBar;
    public String schlinCode;
    /**
     * Overwritten by the SCHTSK_CMD extra, which is null when the extra is absent. isChangeMode
     * allows for that.
     */
    public String schtskCmd = "";
    public ContactInfo contact;
    /**
     * Set by startBluetoothPrint and then used by the receiver and by printTicket.
     */
    public BluetoothAdapter adapter; //declare the adapter
    /**
     * MAC address of the printer. The receiver compares discovered devices against it and
     * printTicket connects to it.
     */
    public String address;
    /**
     * True only when the parameter TRX_FAC_SHOWADDSERIES equals 1. It is passed on to
     * SalesItemAdapter.
     */
    public boolean mostrarAgregarSeries = false;

    /**
     * Prints toPrint on the bonded printer. Any exception, including a SecurityException from the
     * Bluetooth calls, ends in the "no Bluetooth" toast.
     */
    @SuppressLint("MissingPermission")
    public final void startBluetoothPrint(String toPrint){
        try {
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            if (defaultAdapter==null) {
                DeviceUtils.showToast(getApplicationContext(), "Bluetooth no disponible");
                return;
            }
            // On Android 12 and later a missing BLUETOOTH_CONNECT grant triggers a request with
            // code 2 and returns without printing, so the print has to be started again after the
            // grant. On older versions the check fails because the permission does not exist
            // there, and execution falls through.
            if (ContextCompat.checkSelfPermission(facp_sales_tab_detail_activity.this,
                    android.Manifest.permission.BLUETOOTH_CONNECT) !=           PackageManager.PERMISSION_GRANTED) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    ActivityCompat.requestPermissions(facp_sales_tab_detail_activity.this,
                            new String[]{android.Manifest.permission.BLUETOOTH_CONNECT},
                            2);
                    return;
                }
            }

                // Leaves address set to the last bonded device's MAC address. With no bonded
                // devices, address keeps its earlier value, which is null on first use.
                for (BluetoothDevice bt : defaultAdapter.getBondedDevices())
                    address=bt.getAddress();

            adapter = BluetoothAdapter.getDefaultAdapter();
            // Toggles discovery: a scan already running is cancelled, otherwise a new one is
            // started, and the receiver registered below handles its results.
            if (adapter.isDiscovering())  {
                adapter.cancelDiscovery();
            } else {

                adapter.startDiscovery();}

            if (adapter==null) {
                DeviceUtils.showToast(getApplicationContext(), "Bluetooth no disponible");
            } else if (!adapter.isEnabled()) {
                DeviceUtils.showToast(getApplicationContext(), "Active el Bluetooth para poder imprimir");
            } else {
                // The receiver is registered for ACTION_FOUND, and printTicket runs right away on
                // its own thread without waiting for it.
                IntentFilter filter=new IntentFilter(BluetoothDevice.ACTION_FOUND);
                // Registered again on every print call. onDestroy unregisters it once.
                registerReceiver(BReceiver, filter);
                Executor executor = Executors.newSingleThreadExecutor();
                executor.execute(() -> printTicket(toPrint));
                ((ExecutorService) executor).shutdown();
            }
        }catch (Exception ex){
            ex.printStackTrace();
            DeviceUtils.showToast(this,"Este dispositivo no tiene Bluetooth");
        }
    }

    /**
     * Carries a reference to the enclosing activity into the UiUpdateRunnable that the receiver
     * starts.
     */
    public final class PrintJob {
        public final facp_sales_tab_detail_activity activity = facp_sales_tab_detail_activity.this;
    }

    /**
     * ACTION_FOUND arrives once for each nearby device. Only the device whose address matches
     * address case-insensitively stops discovery and starts the print job, and every other device
     * shows the "not detected" toast and hides the progress bar.
     */
    public final android.content.BroadcastReceiver BReceiver =new BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if(BluetoothDevice.ACTION_FOUND.equals(action)){
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device != null && device.getAddress() != null
                            && device.getAddress().equalsIgnoreCase(address)) {
                        // Without BLUETOOTH_SCAN, handling of this device ends here without a
                        // message, and discovery is not cancelled.
                        if (ContextCompat.checkSelfPermission(facp_sales_tab_detail_activity.this,
                                android.Manifest.permission.BLUETOOTH_SCAN) !=
                                PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        adapter.cancelDiscovery();
                        PrintJob job = new PrintJob();
                        final Executor executor = Executors.newSingleThreadExecutor();
                        Handler handler = new Handler(Looper.getMainLooper());
                        // Handed the job, a main-thread Handler and the number 1.
                        executor.execute( new UiUpdateRunnable( job, handler, 1));
                        ((ExecutorService) executor).shutdown();
                        DeviceUtils.showToast(facp_sales_tab_detail_activity.this, device.getName() + " Imprimiendo...");
                    } else {
                        DeviceUtils.showToast(getApplicationContext(),"Impresora Bluetooth no detectada");
                        adapter.cancelDiscovery();
                        progressBar.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }

                }
            } catch (Exception ex) {
                DeviceUtils.showToast(facp_sales_tab_detail_activity.this, "Error: " + ex.getMessage());
            }
        }
    };

    /**
     * Reads the sale's lines matching the filter text. When keepOpen is false and lines exist, it
     * re-prices each line, and it then always recomputes the header totals. The caller owns
     * database and closes it.
     */
    public static void reloadItems(
            final facp_sales_tab_detail_activity parent,
            final boolean keepOpen,
            final SQLiteDatabase database) {
        final var key = parent.saleKey;
        parent.items = ItemSalesDb.listItems(key.entityCode, key.subentCode, key.visitCode, parent.filterField.getText().toString(), "", "", "", "", "", database);
        if (!parent.items.isEmpty() && !keepOpen) {
            try {
                // Cleared so the alert at the end shows only what this pass left in lastError.
                ItemSalesDb.lastError = "";
                var key2 = parent.saleKey;
                // When the sale has documents, each line's own document count decides the storage
                // value. For example, if the sale count is 2 and a line's dispatch count is 1,
                // that line is priced with storage 0.0. If the sale count is 0, the per-line count
                // is not queried and detail.storage is passed.
                var pedidoSf = AccountValidator.countDocuments(key2.entityCode, key2.subentCode, key2.visitCode, database);
                boolean hasError = false;
                for (var index = 0; index < parent.items.size(); ++index) {
                    var detail = parent.items.get(index);
                    var detailCount = 0;
                    if (pedidoSf > 0) {
                        var key3 = parent.saleKey;
                        detailCount = AccountValidator.countDocumentsByDispatch(key3.entityCode, key3.subentCode, key3.visitCode, detail.dispatchCode, database);
                    }
                    var remark = detail.remark;
                    var vehicleCode = detail.vehicleCode;
                    var key4 = parent.saleKey;
                    //@formatter:off
                    final var saveResult = ItemSalesDb.applyItemPromotions(
                            key4.entityCode,
                            key4.subentCode,
                            key4.visitCode,
                            detail.dispatchCode,
                            detail.weightKg,
                            parent.contact.category2Code,
                            parent.contact.locationCode,
                            parent.saleHeader.payModeCode,
                            detailCount == 0 ? detail.storage : 0.0, detail.volumeM3, parent.saleHeader.schvisCode,
                            database,
                            detail,
                            parent.priceList,
                            parent.contact.category1Code,
                            parent.contact.category4Code,
                            parent.contact.category5Code,
                            parent.contact.category6Code,
                            parent.contact.category7Code,
                            parent.discountCodes, -1, -1, null, true);
                    //@formatter:on
                    if (saveResult == null) {
                        // A line that fails keeps its old detail in items. Failures are collected
                        // into a single alert after the loop.
                        hasError = true;
                    } else {
                        // The re-priced detail takes over remark and vehicleCode from the line it
                        // replaces, so these values survive re-pricing.
                        saveResult.remark = remark;
                        saveResult.vehicleCode = vehicleCode;
                        parent.items.set(index, saveResult);
                    }
                }
                if (hasError) {
                    DeviceUtils.showAlert(parent, ItemSalesDb.lastError, "se ah violado alguna regla");
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // Runs in every case: an empty list, keepOpen, or an exception while re-pricing.
        parent.recalculateTotals();
    }

    /**
     * Sums the sale's lines and stores the totals in header fields whose names differ from the
     * amounts. For example, lines with volumeM3 2, weightKg 3 and exchangeRate 1, and with
     * volumeM3 1, weightKg 5 and exchangeRate 2, give a subtotal of 2*3*1 + 1*5*2 = 16, which is
     * stored in width.
     */
    public final void recalculateTotals() {
        try {
            var grandTotal = 0.0;
            var subtotal = 0.0;
            var taxes = 0.0;
            var freight = 0.0;
            var tradeDiscount = 0.0;
            var exemption = 0.0;
            var weight = 0.0;
            // With filter text, items holds only the matching lines, so the totals are summed
            // over the sale's lines read again without the filter.
            var lines = items;
            if (filterField.getText().length() > 0) {
                // Opens and closes its own helper, independent of any database the caller holds
                // open.
                var dbHelper = new AuroraDbHelper(this);
                var database = dbHelper.getReadableDatabase();
                lines = ItemSalesDb.listItems(saleKey.entityCode, saleKey.subentCode, saleKey.visitCode, "", "", "", "", "", "", database);
                database.close();
                dbHelper.close();
            }

            for (var index = 0; index < lines.size(); ++index) {
                var detail = lines.get(index);
                grandTotal = grandTotal + detail.netAmount;
                subtotal = subtotal + detail.volumeM3 * detail.weightKg * detail.exchangeRate;
                taxes = taxes + detail.tax;
                freight = freight + detail.freight;
                tradeDiscount = tradeDiscount + detail.insurance;
                exemption = exemption + detail.handling;
                weight = weight + detail.subtotal;
            }

            // itemCount counts all the sale's lines, filtered or not, so the save and delete
            // buttons follow the sale. While filtered it differs from items.size(), and the save
            // check in ActionClickListener4 refuses to save only the shown lines.
            saleHeader.itemCount = lines.size();
            // The assignments come after the loop, so an exception inside the loop leaves the
            // header unchanged.
            saleHeader.width = subtotal;
            saleHeader.depth = taxes;
            saleHeader.height = freight;
            saleHeader.weight = tradeDiscount;
            saleHeader.loadCapacity = exemption;
            saleHeader.volume = weight;
            saleHeader.maxLoad = grandTotal;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Starts a new load. keepItemsOpen true skips re-pricing, and errors are swallowed.
     */
    public final void reloadSales(boolean keepItemsOpen) {
        try {
            if (statusTask != null) {
                statusLabel.setText(":)");
                // Release closes the earlier task's database and hides the progress bar before the
                // new task replaces it.
                statusTask.release();
            }
            statusTask = new SalesDetailTask();
            statusTask.keepOpen = keepItemsOpen;
            Executor executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());
            // PostRunnable receives the task, a main-thread Handler and the number 2. The task's
            // work itself is in onStep.
            executor.execute( new PostRunnable(this.statusTask, handler, 2));
            ((ExecutorService) executor).shutdown();
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs on the executor thread started by startBluetoothPrint. On any failure, including a null
     * or malformed address that makes getRemoteDevice throw, it sets RESULT_CANCELED and finishes
     * the activity.
     */
    @SuppressLint("MissingPermission")
    public final void printTicket(String toPrint) {
        try {
            BluetoothDevice device = adapter.getRemoteDevice(address);
            // RFCOMM socket on channel 1 through the hidden createRfcommSocket method
            BluetoothSocket socket = (BluetoothSocket) device.getClass()
                    .getMethod("createRfcommSocket", int.class).invoke(device, 1);
            if (socket != null) {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.BLUETOOTH_CONNECT}, 2);
                        return;
                    }
                }
                socket.connect();
                OutputStream outputStream = socket.getOutputStream();
                // getBytes uses the platform default charset, so characters outside it may not
                // print as written.
                outputStream.write(toPrint.getBytes());
                // The feed bytes are written three times after the text.
                byte[] feed = CameraUpdates.feedSequence;
                outputStream.write(feed);
                outputStream.write(feed);
                outputStream.write(feed);
                // Two one-second sleeps keep the socket open for about two seconds after the last
                // write before it is closed.
                Thread.sleep(1000L);
                Thread.sleep(1000L);
                socket.close();
                setResult(RESULT_OK);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Works in order: binding views, reading extras, loading data from the database, choosing the
     * header, starting the first load, then attaching listeners. The listeners come after the try
     * block, so they are attached even when loading fails.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facp_sales_tab_detail_layout);

        itemList = (ListView) findViewById(R.id.listItemForSale);
        menuButton = (ImageButton) findViewById(R.id.btn_menucontext);
        saveButton = (ImageButton) findViewById(R.id.btnSaveSale);
        var refreshButton = (ImageButton) findViewById(R.id.btnRefresh);
        deleteButton = (ImageButton) findViewById(R.id.btnDeleteSale);
        var rotateButton = (ImageButton) findViewById(R.id.btnRotate);
        var discountButton = (ImageButton) findViewById(R.id.btnMasiveDiscotunt);
        statusLabel = (TextView) findViewById(R.id.lblNumItemSel);
        var openDiscountButton = (ImageButton) findViewById(R.id.btnSearchItem);
        var summaryButton = (ImageButton) findViewById(R.id.btnTotal);
        filterField = (EditText) findViewById(R.id.txtFiltro);
        progressBar = (ProgressBar) findViewById(R.id.progressIndeter);
        // Stays visible until a task's release hides it or the no-lines branch below does.
        progressBar.setVisibility(View.VISIBLE);
        try {
            statusLabel.setText(getString(R.string.loadingText));
            if (getIntent() != null && getIntent().getExtras() != null) {
                saleKey = getIntent().getExtras().getParcelable("com.syleza.aurorasfa.detalle");
                contact = getIntent().getExtras().getParcelable("contact");
                schlinCode = getIntent().getExtras().getString("SCHLIN_CODE");
                schtskCmd = getIntent().getExtras().getString("SCHTSK_CMD");
            }
            var dbHelper = new AuroraDbHelper(this);
            var database = dbHelper.getReadableDatabase();
            if (contact == null) {
                // Used only when the intent carried no contact.
                contact = ContactDao.loadContact(database, saleKey.entityCode, saleKey.subentCode, saleKey.visitCode); //Recupera los datos del contacto
            }
            // Kept as priceList, which reloadItems passes to applyItemPromotions.
            priceList = ContactQuery.findContact(database, saleKey.entityCode, saleKey.subentCode, saleKey.visitCode);
            if (discountCodes == null && contact != null) {
                discountCodes = ItemSalesDb.getFamilyCodes(contact.entityCode, contact.subsidiaryCode, contact.code, database);
            }
            settings = TrackingHelper.loadCurrentEntryFrom(this, database);
            mostrarAgregarSeries = SqlQueryHelper.getLongParameter("TRX_FAC_SHOWADDSERIES", database, 0L) == 1L;
            // Closed before any load starts, because each task opens its own database.
            database.close();
            dbHelper.close();
            // On recreation the header comes from the saved state (the same key as
            // onSaveInstanceState); the header and the first load come from the intent only on a
            // fresh start.
            if (savedInstanceState != null) {
                saleHeader = savedInstanceState.getParcelable("facp_hsales");
            }
            if (savedInstanceState == null) {
                if (getIntent() != null && getIntent().getExtras() != null && saleHeader == null) {
                    saleHeader = getIntent().getExtras().getParcelable("com.syleza.aurorasfa.facp_hsales");
                }
                statusLabel.setText(getString(R.string.loadingDetails));
                // Re-pricing on the first load depends on the header's depth, which
                // recalculateTotals fills with the tax total. A depth of 12.5 gives
                // reloadSales(false) and re-prices the lines, while a depth of 0.0 gives
                // reloadSales(true) and only reads them. After recreation no load is started here.
                if (saleHeader.itemCount > 0) {
                    reloadSales(!(saleHeader.depth > 0.0));
                } else {
                    statusLabel.setText(R.string.AddItems);
                    progressBar.setVisibility(View.GONE);
                }
            }
            // Only warns: the screen stays usable without a sequence number.
            if (saleHeader.sequence <= 0) {
                DeviceUtils.showAlert(this,"Transaccional sin Secuencial definido, no podra continuar","SyleZa");
            }
        } catch (Exception exception) {
            DeviceUtils.showAlert(this, "Errar al cargar Activity :" + exception.getMessage(), "SyleZa");
        }
        // Each edit releases the running task twice and then starts a new load with keepOpen true,
        // so filtering never re-prices.
        filterField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (statusTask != null) {
                    statusTask.release();
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (statusTask != null) {
                    statusTask.release();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                reloadSales(true);
            }
        });
        // Each listener object receives this activity and an action number. Save and delete both
        // use 7 but are different classes.
        itemList.setOnItemLongClickListener(new ItemLongClickListener3(this));
        menuButton.setOnClickListener(new ViewActionClickListener(this, 11));
        rotateButton.setOnClickListener(new ActionClickListener3(this, 6));
        refreshButton.setOnClickListener(new ClickListener(this, 10));
        openDiscountButton.setOnClickListener(new ClickDispatcher(this, 12));
        openDiscountButton.setOnLongClickListener(new SalesDetailLongClickListener(this));
        // Enabled from the header's line count. Each finished load sets it again.
        deleteButton.setEnabled(saleHeader.itemCount > 0);
        deleteButton.setOnClickListener(new ClickDispatcher2(this, 7));
        summaryButton.setOnClickListener(
                new ActivityClickListener(this, 9));
        discountButton.setOnClickListener(new ViewClickDispatcher(this, 8));
        saveButton.setOnClickListener(new ActionClickListener4(this, 7));
        saveButton.setEnabled(saleHeader.itemCount > 0);
    }

    /**
     * For request codes 1 and 99, EditionStateOnSalesItems (default true) forces a reload. When it
     * is false, a reload happens only on RESULT_OK with no adapter or an empty one, because &&
     * binds tighter than ||. For example, a false preference, RESULT_OK and 3 rows give no reload.
     * An exception on this path reloads anyway.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 || requestCode == 99) {
            try{
                boolean mosaicState = false;
                try {
                    SharedPreferences preferences = getSharedPreferences("APP_DATA", android.content.Context.MODE_PRIVATE);
                    mosaicState = preferences.getBoolean("EditionStateOnSalesItems", true);
                } catch (Exception ignored) {ignored.printStackTrace();}

                if (mosaicState){reloadSales(true);}else{
                    if (resultCode == RESULT_OK && itemList.getAdapter() == null
                            || resultCode == RESULT_OK && itemList.getAdapter().getCount() == 0)
                        reloadSales(true);

                }
            }catch (Exception ex){reloadSales(true);}
        } else if (requestCode == 98) {
            // For request code 98, a reload happens only on RESULT_OK with the preference true.
            try{
                if (resultCode == Activity.RESULT_OK) {
                    SharedPreferences preferences = getSharedPreferences("APP_DATA", this.MODE_PRIVATE);
                    boolean mosaicState = preferences.getBoolean("EditionStateOnSalesItems", true);
                    if(mosaicState)reloadSales(true);
                }
            }catch (Exception ex){ex.printStackTrace();}
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            if (statusTask != null) {
                statusTask.release();
            }
            // Registered by startBluetoothPrint; when no print registered it, this throws and is
            // ignored.
            unregisterReceiver(BReceiver);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate and replaces the header with the same saved value.
        saleHeader = (TruckOrderParcel) savedInstanceState.getParcelable("facp_hsales");
    }

    @Override
    public final void onResume() {
        // A "reload" flag set elsewhere triggers one reload without re-pricing. It is cleared on
        // every resume, so it takes effect once.
        SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(facp_sales_tab_detail_activity.this);
        if (preferences.getBoolean("reload", false)){
            reloadSales(true);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("reload", false);
        editor.apply();
        super.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("facp_hsales", saleHeader);
    }

    /**
     * Rounds the quantity up to a whole number of packets and prices the item. For example, with a
     * factor of 6, a quantity of 14 leaves a remainder of 2, so 4 is added, giving 18. A factor of
     * 1 or less leaves the quantity as given.
     */
    public final void adjustItemQuantity(String itemCode, double jitems, SQLiteDatabase database) {
        try {
            var item = ItemSalesDb.findItem(saleKey.entityCode, saleKey.subentCode, saleKey.visitCode, itemCode, database);
            var packetSize = item.factor;
            if (packetSize > 1.0) {
                var remainder = (int) (jitems % packetSize);
                if (remainder > 0) {
                    jitems = jitems + (double) (int) (packetSize - (double) remainder);
                }
            }
            var detail = ItemSalesDb.applyItemPromotions(
                    saleKey.entityCode,
                    saleKey.subentCode,
                    saleKey.visitCode,
                    itemCode,
                    jitems,
                    contact.category2Code,
                    contact.locationCode,
                    saleHeader.payModeCode,
                    item.storage,
                    item.volumeM3,
                    saleHeader.schvisCode,
                    database,
                    item,
                    null,
                    contact.category1Code,
                    contact.category4Code,
                    contact.category5Code,
                    contact.category6Code,
                    contact.category7Code,
                    discountCodes, -1, -1, null, true);
            if (detail == null) {
                // When pricing reports "retry", it is repeated once with storage 0.0 instead of
                // the item's storage.
                if (ItemSalesDb.lastError.equals("retry")) {
                    detail = ItemSalesDb.applyItemPromotions(
                            saleKey.entityCode,
                            saleKey.subentCode,
                            saleKey.visitCode,
                            itemCode,
                            jitems,
                            contact.category2Code,
                            contact.locationCode,
                            saleHeader.payModeCode,
                            0.0,
                            item.volumeM3,
                            saleHeader.schvisCode,
                            database,
                            item,
                            null,
                            contact.category1Code,
                            contact.category4Code,
                            contact.category5Code,
                            contact.category6Code,
                            contact.category7Code,
                            discountCodes, -1, -1, null, true);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Null-safe: a missing SCHTSK_CMD extra counts as not change mode.
     */
    public static boolean isChangeMode(final facp_sales_tab_detail_activity activity) {
        return activity.schtskCmd != null && activity.schtskCmd.equals("CHANGE");
    }

    @Override
    public final void onBackPressed() {
        // Back presses go to the hosting activity's handler.
        getParent().onBackPressed();
    }

    /**
     * One load of the sale's lines. It keeps its helper and database so release can close them.
     */
    public final class SalesDetailTask implements StepRunnable.Step {
        public SQLiteDatabase database;
        public boolean keepOpen;
        public AuroraDbHelper dbHelper;
        public SalesItemAdapter printer = null;
        public String statusText = "";

        /**
         * Negative codes select fixed texts, and any other value shows a count. For example, 15
         * shows "<loadingText> 15 items". Every call makes the progress bar visible.
         */
        public final void showProgress(int progress) {
            switch (progress) {
                case -2:
                    statusLabel.setText(getString(R.string.adaptingtext));
                    break;
                case -4:
                    statusLabel.setText("...");
                    break;
                case -3:
                    statusLabel.setText(statusText);
                    break;
                case -1:
                    statusLabel.setText(getString(R.string.adaptingText));
                    break;
                default:
                    statusLabel.setText(String.format(Locale.US, "%s %d items", getString(R.string.loadingText), progress));
                    break;
            }

            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Runs on the main thread (posted with kind 4): reads the order lines, re-prices them
         * unless keepOpen, shows them in the list and refreshes the buttons and the tab title.
         */
        @Override
        public void onStep(int kind) {
            final facp_sales_tab_detail_activity activity = facp_sales_tab_detail_activity.this;
            try {
                showProgress(-4);
                dbHelper = new AuroraDbHelper(activity);
                // A writable database, which the finally block closes through release.
                database = dbHelper.getWritableDatabase();
                reloadItems(activity, keepOpen, database);
                showProgress(-2);
                printer = new SalesItemAdapter(activity, items, saleHeader.payModeCode,
                        contact.category1Code, contact.category2Code, contact.category4Code,
                        contact.category5Code, contact.category6Code, contact.category7Code,
                        contact.locationCode, settings, mostrarAgregarSeries, saleHeader.distruCode);
                itemList.setAdapter(printer);
                // Follows itemCount, which counts all of the sale's lines even while a filter is
                // applied.
                saveButton.setEnabled(saleHeader.itemCount > 0);
                deleteButton.setEnabled(saleHeader.itemCount > 0);
                // The tab title gets items.size(), which is the filtered count, unlike the buttons
                // above.
                if (getParent() instanceof FACP_SALESActivity) {
                    ((FACP_SALESActivity) getParent()).updateItemsTabTitle(items.size());
                }
            } catch (Exception ex) {
                // On failure, the exception's message is shown through code -3.
                statusText = ex.getMessage();
                showProgress(-3);
            } finally {
                release();
                // Overwrites the "processing" text that release just set. For example, 3 shown
                // lines give "3 <itemsText>".
                statusLabel.setText(String.format(Locale.US, "%d %s", items.size(), getString(R.string.itemsText)));
            }
        }

        /**
         * Also called from reloadSales, from the filter watcher and from onDestroy before onStep
         * has opened anything. The null database then throws after the label and progress bar have
         * been updated, and the catch ignores it.
         */
        public final void release() {
            try {
                statusLabel.setText(getString(R.string.processingText));
                progressBar.setVisibility(View.GONE);
                database.close();
                dbHelper.close();
            } catch (Exception ignored) {
            }
        }
    }
}
