/*
 * Shows a bundled HTML page in a WebView and lets its script call JsBridge methods, which open
 * other screens, dial, run a backup, start tracking or scanning, show a QR code or print; the
 * options menu reaches most of the same actions. For Bluetooth printing, startBluetoothPrint puts
 * the last bonded device's address in printerAddress, starts discovery unless it was running,
 * registers TheReceiver and starts one PrintTask. TheReceiver starts a second PrintTask if
 * discovery finds that address. PrintTask calls printViaBluetooth off the UI thread, and
 * receiverRegistered tells onDestroy whether the receiver is still registered.
 */
package com.syleza.aurorasfa.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;

import app.database.AuroraDbHelper;
import app.database.ScanIntegrator;
import app.database.ScanResult;
import app.helpers.ActivityLauncher;
import app.helpers.TrackingHelper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import app.listeners.ProgressChromeClient;
import app.listeners.AboutPageClient;

import java.io.OutputStream;
import java.util.Iterator;

/**
 * Allows setJavaScriptEnabled in onCreate without a lint warning.
 */
@SuppressLint({"SetJavaScriptEnabled"})
public class AuroraAboutUs extends Activity {
    // Used as the array offset and as the x and y origin in showQrCode's setPixels call.
    public static final int DEFAULT_INDEX = 0;
    // Handles ACTION_FOUND and ACTION_DISCOVERY_FINISHED broadcasts once startBluetoothPrint
    // registers it. Only a device whose address matches printerAddress, ignoring case, starts a
    // PrintTask; other devices found are ignored and discovery goes on. The printer is reported
    // as not detected only when discovery finishes without it.
    public final BroadcastReceiver TheReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                // A DISCOVERY_FINISHED intent carries no device extra, so for it bluetoothDevice
                // is null and only the else branch can run.
                if ("android.bluetooth.device.action.FOUND".equals(intent.getAction())
                        || "android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(intent.getAction())) {
                    BluetoothDevice bluetoothDevice = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    // A null printerAddress makes equalsIgnoreCase return false, so then no device
                    // ever matches.
                    if (bluetoothDevice != null && bluetoothDevice.getAddress().equalsIgnoreCase(printerAddress)) {
                        // Unregistered first, so the end of discovery that cancelDiscovery brings
                        // does not report the printer just found as not detected.
                        receiverRegistered = false;
                        unregisterReceiver(this);
                        // Discovery is stopped before the print task tries its connection.
                        bluetoothAdapter.cancelDiscovery();
                        new PrintTask().execute(new Void[0]);
                        DeviceUtils.showToast(AuroraAboutUs.this, bluetoothDevice.getName() + " Imprimiendo...");
                    } else if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(intent.getAction())) {
                        DeviceUtils.showToast(AuroraAboutUs.this.getApplicationContext(), "Impresora Bluetooth no detectada");
                        bluetoothAdapter.cancelDiscovery();
                        // Setting INVISIBLE then GONE leaves the bar GONE, taking no layout space.
                        progressBar.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                // Any exception in the handler is shown as a toast rather than thrown.
                DeviceUtils.showToast(AuroraAboutUs.this, "Error: " + e.getMessage());
            }
        }
    };
    // Set in startBluetoothPrint; stays null until the first print attempt, which onDestroy checks
    // before unregistering.
    public BluetoothAdapter bluetoothAdapter;
    public ProgressBar progressBar;
    // Address of the last bonded device seen by startBluetoothPrint, or null if none was ever
    // seen.
    public String printerAddress;
    // Set before registerReceiver and cleared by TheReceiver before it unregisters itself, so it
    // is true only while the receiver may still be registered.
    public boolean receiverRegistered = false;
    public WebView webView;

    // Exposed to the page as JSInterface; methods marked @JavascriptInterface are called from page
    // script on a WebView thread rather than the UI thread.
    public final class JsBridge {
        /**
         * The activity itself, as passed in onCreate.
         */
        public Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void exit() {
            AuroraAboutUs.this.finish();
        }

        @JavascriptInterface
        public void menuAuroraContacts() {
            ActivityLauncher.startContactList(this.context);
        }

        @JavascriptInterface
        public void menuAuroraInGmapApp() {
            AuroraAboutUs.this.openAuroraInMaps();
        }

        @JavascriptInterface
        public void menuAuroraMyProfile() {
            ActivityLauncher.startVisitorList(this.context);
        }

        @JavascriptInterface
        public void menuAuroraOptions() {
            ActivityLauncher.startOptions(this.context);
        }

        @JavascriptInterface
        public void menuAuroraSync() {
            ActivityLauncher.startClientSite(this.context);
        }

        @JavascriptInterface
        public void menuAuroraVisitorTask() {
            ActivityLauncher.startTaskVisitList(this.context);
        }

        @JavascriptInterface
        public void menuBackup() {
            // From Android 6.0, write permission is requested first with code 99, then read with
            // code 98; each request returns at once, so the backup runs only on a later call with
            // both granted.
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(AuroraAboutUs.this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(AuroraAboutUs.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 99);
                return;
            }
            if (sdkInt >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(AuroraAboutUs.this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(AuroraAboutUs.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 98);
                return;
            }
            DeviceUtils.showToast(AuroraAboutUs.this, "Backing up");
            try {
                String result = AuroraDbHelper.backupDatabase(this.context);
                // A non-empty string from backupDatabase is shown as a toast; an empty one instead
                // starts tracking with code 1011.
                if (result.length() > 0) {
                    DeviceUtils.showToast(this.context, result);
                } else {
                    TrackingHelper.startTracking(this.context, true, 1011);
                }
            } catch (Exception unused) {
            }
        }

        @JavascriptInterface
        public void menuBluetoohPrint() {
            AuroraAboutUs.this.startBluetoothPrint();
        }

        @JavascriptInterface
        public void menuHoneyWeelPrint() {
            AuroraAboutUs.this.startActivity(new Intent(AuroraAboutUs.this, HoneywellPrintActivity.class));
        }

        @JavascriptInterface
        public void menuRateMe() {
            Context context = this.context;
            String packageName = context.getPackageName();
            // The market link names the app's own listing by its package name.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
            PackageManager packageManager = context.getPackageManager();
            boolean opened = false;
            // Prefer the Play Store app when it can handle the link
            for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
                // Handlers other than the Play Store app are skipped; the first Play Store match
                // is used.
                if (!info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                    continue;
                }
                ActivityInfo activityInfo = info.activityInfo;
                // Pointing the intent at that exact activity keeps a chooser from appearing.
                ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                // The store opens in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // With NEW_TASK, these reuse an existing store task and clear activities above the
                // target in it.
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(componentName);
                context.startActivity(intent);
                opened = true;
                break;
            }
            // Without the store app, the listing opens over https in whatever handles web links.
            if (!opened) {
                context.startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }

        @JavascriptInterface
        public void menuSendtracking() {
            TrackingHelper.startTracking(this.context, true, 1010);
        }

        @JavascriptInterface
        public void menucallToPhone() {
            // The number comes from the phoneInfo string resource.
            DeviceUtils.dialPhone(this.context, AuroraAboutUs.this.getString(R.string.phoneInfo));
        }

        @JavascriptInterface
        public void menuinitScan() {
            try {
                // The scan result comes back through onActivityResult, which parses it with
                // ScanIntegrator.parseResult.
                new ScanIntegrator(AuroraAboutUs.this).startScan();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void menushowActivitySign() {
            AuroraAboutUs.this.openSignaturePad();
        }

        @JavascriptInterface
        public void menushowGoogleMap() {
            try {
                AuroraAboutUs.this.startActivity(new Intent(AuroraAboutUs.this.getApplicationContext(), GoogleMap2Activity.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void menushowQR() {
            AuroraAboutUs.this.showQrCode();
        }

        @JavascriptInterface
        public void menushowWebMap() {
            AuroraAboutUs.this.openWebMap();
        }
    }

    // onPreExecute shows the progress bar, doInBackground prints off the UI thread, and
    // onPostExecute hides the bar and reports the outcome. Any return from printViaBluetooth
    // without an exception counts as success, including when no socket was made.
    public final class PrintTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        public final Boolean doInBackground(Void... params) {
            try {
                AuroraAboutUs.this.printViaBluetooth();
                return Boolean.TRUE;
            } catch (Exception e) {
                e.printStackTrace();
                return Boolean.FALSE;
            }
        }

        @Override
        public final void onPostExecute(Boolean success) {
            // The bar ends GONE whichever result came back.
            AuroraAboutUs.this.progressBar.setVisibility(View.INVISIBLE);
            AuroraAboutUs.this.progressBar.setVisibility(View.GONE);
            if (success.booleanValue()) {
                DeviceUtils.showToast(AuroraAboutUs.this.getApplicationContext(), "Impresion exitosa");
            } else {
                DeviceUtils.showToast(AuroraAboutUs.this.getApplicationContext(), "Fallo al imprimir");
            }
        }

        @Override
        public final void onPreExecute() {
            AuroraAboutUs.this.progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    public final void openAuroraInMaps() {
        // The fixed coordinate pair and the short name string resource are handed to the maps
        // helper.
        DeviceUtils.openMapsNavigation(this, -2.154877d, -79.890642d, getString(R.string.sylezaNameShort));
    }

    public final void openSignaturePad() {
        try {
            startActivity(new Intent(this, FingerPaint.class));
            // The toast shows right after the FingerPaint activity is launched; if the launch
            // throws, no toast appears.
            DeviceUtils.showToast(this, "firmar");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void openWebMap() {
        // The same two coordinates as openAuroraInMaps are passed here in the opposite order, with
        // an empty final argument.
        TrackingHelper.openFleetActivity(this, -79.890642d, -2.154877d, getString(R.string.sylezaNameShort), "");
    }

    // Needs bluetoothAdapter and printerAddress to be set by startBluetoothPrint first. It blocks
    // for the connect and at least two seconds of sleep. On failure it sets RESULT_CANCELED,
    // finishes the activity and throws, so that PrintTask reports the failure.
    public final void printViaBluetooth() {
        try {
            // An invalid or null printerAddress makes this throw, which takes the failure path
            // below.
            BluetoothDevice remoteDevice = this.bluetoothAdapter.getRemoteDevice(this.printerAddress);
            // RFCOMM socket on channel 1, obtained through reflection
            BluetoothSocket bluetoothSocket = (BluetoothSocket) remoteDevice.getClass()
                    .getMethod("createRfcommSocket", int.class).invoke(remoteDevice, 1);
            // With a null socket nothing is sent, no result is set and the method returns
            // normally.
            if (bluetoothSocket != null) {
                // connect blocks until the link is up or throws on failure, which is why this runs
                // inside PrintTask.
                bluetoothSocket.connect();
                OutputStream outputStream = bluetoothSocket.getOutputStream();
                // getBytes() with no argument encodes in the platform default charset.
                outputStream.write("Demo Company\n\n\nhttp://company.example".getBytes());
                // The same byte sequence from CameraUpdates is written three times after the text.
                byte[] feedSequence = common.CameraUpdates.feedSequence;
                outputStream.write(feedSequence);
                outputStream.write(feedSequence);
                outputStream.write(feedSequence);
                // Two one-second sleeps keep the socket open for two seconds after the last write
                // before it is closed.
                Thread.sleep(1000);
                Thread.sleep(1000);
                bluetoothSocket.close();
                // RESULT_OK becomes this activity's result only when the activity later finishes.
                setResult(RESULT_OK);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The failure result is set and the activity finished from the background thread; the
            // rethrow then makes PrintTask report the failure.
            setResult(RESULT_CANCELED);
            finish();
            throw new RuntimeException(e);
        }
    }

    // Encodes a fixed URL as a QR code, turns it into a black-on-white bitmap and opens
    // ShowPrintQR with it; an encoding failure shows a toast instead.
    public final void showQrCode() {
        Bitmap bitmap;
        try {
            // A requested size of 0 by 0 sets no minimum, so the matrix has one pixel per module
            // plus the quiet zone.
            BitMatrix matrix = new QRCodeWriter().encode("http://company.example", BarcodeFormat.QR_CODE, 0, 0);
            // Pixels are stored row by row: index = row * width + column. For example, with width 21,
            // column 3 of row 2 is index 45.
            int[] pixels = new int[(matrix.getWidth() * matrix.getHeight())];
            for (int row = 0; row < matrix.getHeight(); row++) {
                int rowOffset = matrix.getWidth() * row;
                for (int column = 0; column < matrix.getWidth(); column++) {
                    // BitMatrix.get takes the column first and the row second; set bits become
                    // black, clear bits white.
                    pixels[rowOffset + column] = matrix.get(column, row) ? Color.BLACK : Color.WHITE;
                }
            }
            bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
            // The stride equals the width, so rows are packed with no padding.
            bitmap.setPixels(pixels, DEFAULT_INDEX, matrix.getWidth(), DEFAULT_INDEX, DEFAULT_INDEX, matrix.getWidth(), matrix.getHeight());
        } catch (WriterException e) {
            e.printStackTrace();
            bitmap = null;
        }
        // bitmap is null only when encode threw WriterException.
        if (bitmap == null) {
            DeviceUtils.showToast(this, "Unable to generate code!");
        } else {
            Intent intent = new Intent(this, ShowPrintQR.class);
            // The bitmap travels as a Parcelable extra under the key bitmap.
            intent.putExtra("bitmap", bitmap);
            startActivity(intent);
        }
    }

    // Entry point for Bluetooth printing from both the options menu and the page.
    public final void startBluetoothPrint() {
        try {
            // A null default adapter means the device has no Bluetooth.
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            if (defaultAdapter == null) {
                DeviceUtils.showToast(getApplicationContext(), "Bluetooth no disponible");
                return;
            }
            Iterator it = defaultAdapter.getBondedDevices().iterator();
            // The last bonded device wins. With no bonded devices, printerAddress keeps its
            // previous value.
            while (it.hasNext()) {
                this.printerAddress = ((BluetoothDevice) it.next()).getAddress();
            }
            // The same default adapter is fetched again and kept in the field for PrintTask,
            // TheReceiver and onDestroy.
            this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // If a discovery is already running it is cancelled and none is started; only
            // otherwise does a new one begin.
            if (this.bluetoothAdapter.isDiscovering()) {
                this.bluetoothAdapter.cancelDiscovery();
            } else {
                this.bluetoothAdapter.startDiscovery();
            }
            if (this.bluetoothAdapter == null) {
                DeviceUtils.showToast(getApplicationContext(), "Bluetooth no disponible");
                return;
            }
            // On a disabled adapter the method returns before registering the receiver or
            // printing.
            if (!this.bluetoothAdapter.isEnabled()) {
                DeviceUtils.showToast(getApplicationContext(), "Active el Bluetooth para poder imprimir");
                return;
            }
            // Set before registering so that onDestroy later knows to unregister.
            this.receiverRegistered = true;
            IntentFilter intentFilter = new IntentFilter("android.bluetooth.device.action.FOUND");
            // FOUND reports each device seen; DISCOVERY_FINISHED lets the receiver report a
            // printer that was never found.
            intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
            registerReceiver(this.TheReceiver, intentFilter);
            // Also prints right away through a PrintTask without waiting for discovery. The
            // receiver may start a second attempt through another PrintTask. The page's link calls
            // this on the WebView's thread, so the task is started on the UI thread.
            runOnUiThread(() -> new PrintTask().execute(new Void[0]));
        } catch (Exception e) {
            // Any exception here, whatever its cause, is reported as the device having no
            // Bluetooth.
            e.printStackTrace();
            DeviceUtils.showToast(this, "Este dispositivo no tiene Bluetooth");
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            ScanResult result = ScanIntegrator.parseResult(requestCode, resultCode, data);
            if (result != null) {
                DeviceUtils.showAlert(this, result.contents, "Resultado");
            }
        } catch (Exception e) {
            e.printStackTrace();
            DeviceUtils.showToast(this, "No se obtuvieron datos");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DeviceUtils.getScreenDiagonalInches(this) < 6.0d) {
            // No title bar on screens under 6 inches. It must come before setContentView or
            // Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.aurora_acercade_layout);
        this.progressBar = (ProgressBar) findViewById(R.id.progressbar);
        // The bar starts visible before the page loads.
        this.progressBar.setVisibility(View.VISIBLE);
        this.webView = (WebView) findViewById(R.id.webViewInfo);
        // JavaScript must be on for the page's script to call JSInterface methods.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        // Page script reaches JsBridge under the global name JSInterface.
        this.webView.addJavascriptInterface(new JsBridge(this), "JSInterface");
        this.webView.setWebChromeClient(new ProgressChromeClient(this));
        this.webView.setWebViewClient(new AboutPageClient(this));
        // The page is loaded from the app's assets folder.
        this.webView.loadUrl("file:///android_asset/aboutUs.html");
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.about_activity_menu, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        // super.onDestroy runs first, and receiver cleanup follows it.
        super.onDestroy();
        try {
            // Unregisters only if startBluetoothPrint got as far as registering and the receiver
            // has not unregistered itself on finding the printer, so unregisterReceiver is not
            // called on a receiver that is not registered.
            if (this.bluetoothAdapter != null && this.receiverRegistered) {
                // Discovery is cancelled before the receiver is removed.
                this.bluetoothAdapter.cancelDiscovery();
                unregisterReceiver(this.TheReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DeviceUtils.showToast(this,
                    "Error al cerrar la ventana: " + e.getMessage());
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Ids are compared in an if-else chain; each handled item returns true to consume the
        // selection.
        if (itemId == R.id.printtest) {
            startBluetoothPrint();
            return true;
        } else if (itemId == R.id.honeywellprinttest) {
            startActivity(new Intent(this, HoneywellPrintActivity.class));
            return true;
        } else if (itemId == R.id.qrtest) {
            try {
                new ScanIntegrator(this).startScan();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (itemId == R.id.qrshow) {
            showQrCode();
            return true;
        } else if (itemId == R.id.singtest) {
            openSignaturePad();
            return true;
        } else if (itemId == R.id.tracking) {
            TrackingHelper.startTracking(this, true, 1010);
            return true;
        } else if (itemId == R.id.backup) {
            // Unlike JsBridge.menuBackup, no permission check is made here and the returned string
            // is not shown.
            AuroraDbHelper.backupDatabase(this);
            return true;
        } else if (itemId == R.id.AuroraInGmapApp) {
            openAuroraInMaps();
            return true;
        } else if (itemId == R.id.callToAurora) {
            DeviceUtils.dialPhone(this, getString(R.string.phoneInfo));
            return true;
        } else if (itemId == R.id.webmap) {
            openWebMap();
            return true;
        } else if (itemId != R.id.gmap) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            try {
                startActivity(new Intent(getApplicationContext(), GoogleMap2Activity.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }
}
