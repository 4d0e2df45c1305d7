/*
 * Displays a bitmap passed in the launching intent's "bitmap" extra and prints it on demand. print
 * loads the printer settings saved by HoneywellPrintActivity, builds a connection from them,
 * encodes the bitmap as ESC/POS data on the UI thread and sends it from a new background thread.
 * The outcome is reported as a toast posted back to the UI thread.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import honeywell.printer.EscPosPrinter;
import printer.connection.PrinterConnection;

public class ShowPrintQR extends Activity {

    /**
     * Null when the intent carried no "bitmap" extra; print then refuses to run.
     */
    public Bitmap qrBitmap;

    /**
     * Called when the activity is first created.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_print_qr);
        qrBitmap = (Bitmap) getIntent().getParcelableExtra("bitmap");
        ImageView qrView = (ImageView) findViewById(R.id.imageView);
        qrView.setImageBitmap(qrBitmap);
    }

    /**
     * Prints the code as a line-print image on the printer set in the Honeywell print screen.
     */
    public void print(View view)
    {
        final HoneywellPrintActivity.PrintSettings settings =
                HoneywellPrintActivity.loadSettings(this, HoneywellPrintActivity.SETTINGS_FILE);
        // With no saved settings the connection stays null, which leads to the same "not
        // configured" toast as a missing bitmap.
        final PrinterConnection connection = settings == null ? null : HoneywellPrintActivity.connectionFor(settings);
        if (qrBitmap == null || connection == null) {
            DeviceUtils.showToast(this, "Impresora no configurada: configurela en la prueba de impresion Honeywell");
            return;
        }
        // Encoding happens before the thread starts, so the background thread only opens the
        // connection, writes and closes it.
        final EscPosPrinter document = new EscPosPrinter();
        document.printBitmap(qrBitmap, HoneywellPrintActivity.PRINT_HEAD_WIDTH);
        // Opening and writing are blocking I/O, so they run off the UI thread to keep the screen
        // responsive.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = "Codigo QR enviado a la impresora";
                try {
                    connection.open();
                    connection.write(document.encodeHeader());
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "Error al imprimir: " + e.getMessage();
                } finally {
                    // The connection is closed even when open or write failed.
                    connection.close();
                }
                // A final copy is needed because the inner Runnable can only capture final locals;
                // the toast itself must be shown on the UI thread.
                final String message = result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DeviceUtils.showToast(ShowPrintQR.this, message);
                    }
                });
            }
        }).start();
    }
}
