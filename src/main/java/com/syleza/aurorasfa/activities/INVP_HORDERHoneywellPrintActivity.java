package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.sales.WarehouseOrder;
import honeywell.printer.EscPosPrinter;
import printer.connection.PrinterConnection;

/**
 * Prints the header of a truck work order (extra "invp_hworder") as line print on the printer
 * set in the Honeywell print screen.
 */
public class INVP_HORDERHoneywellPrintActivity extends Activity {

    public WarehouseOrder order;
    public String[] lines = new String[0];
    public HoneywellPrintActivity.PrintSettings printSettings;
    public TextView statusView;
    public Button printButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invp_horder_print_layout);
        setTitle("Imprimir orden de trabajo");
        statusView = (TextView) findViewById(R.id.order_status_text);
        printButton = (Button) findViewById(R.id.order_print_button);
        TextView printerView = (TextView) findViewById(R.id.printer_text);

        order = (WarehouseOrder) getIntent().getSerializableExtra("invp_hworder");
        if (order != null) {
            lines = orderLines(order);
        }
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            text.append(line).append('\n');
        }
        ((TextView) findViewById(R.id.order_text)).setText(text.toString());

        printSettings = HoneywellPrintActivity.loadSettings(this, HoneywellPrintActivity.SETTINGS_FILE);
        if (printSettings == null || printSettings.ipAddress.length() == 0 || printSettings.port <= 0) {
            printerView.setText("Impresora no configurada: configurela en la prueba de impresion Honeywell");
            printButton.setEnabled(false);
        } else {
            printerView.setText("Impresora: " + printSettings.ipAddress + ":" + printSettings.port);
        }
        printButton.setEnabled(printButton.isEnabled() && order != null);
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                print();
            }
        });
    }

    public static String[] orderLines(WarehouseOrder order) {
        return new String[]{
                "ORDEN DE TRABAJO " + DeviceUtils.toStringSafe(order.orderCode),
                "Empresa: " + DeviceUtils.toStringSafe(order.entityCode),
                "Proyecto: " + DeviceUtils.toStringSafe(order.pryCode),
                "Requerimiento: " + DeviceUtils.toStringSafe(order.requestCode),
                "Actividad: " + DeviceUtils.toStringSafe(order.activityCode),
                "Bodega: " + DeviceUtils.toStringSafe(order.warehouseCode) + " " + DeviceUtils.toStringSafe(order.warehouseZone)
                        + " " + DeviceUtils.toStringSafe(order.warehouseLocation),
                "Fecha: " + DeviceUtils.toStringSafe(order.orderDate),
                "Secuencia: " + order.sequence,
                "Tipo de orden: " + DeviceUtils.toStringSafe(order.orderType),
                "Tipo de documento: " + DeviceUtils.toStringSafe(order.documentType),
                "Fecha de quema: " + DeviceUtils.toStringSafe(order.burnDate),
                "Chofer: " + DeviceUtils.toStringSafe(order.driver)};
    }

    private void showStatus(final String status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusView.setText(status);
                printButton.setEnabled(true);
            }
        });
    }

    public void print() {
        printButton.setEnabled(false);
        statusView.setText("Imprimiendo...");
        final String[] document = lines;
        final String host = printSettings.ipAddress;
        final int port = printSettings.port;
        new Thread(new Runnable() {
            @Override
            public void run() {
                PrinterConnection connection = new PrinterConnection(host, port);
                try {
                    EscPosPrinter lp = new EscPosPrinter();
                    for (String line : document) {
                        lp.printText(line);
                    }
                    connection.open();
                    connection.write(lp.encodeHeader());
                    showStatus("Orden enviada a la impresora");
                } catch (Exception e) {
                    e.printStackTrace();
                    showStatus("Error al imprimir: " + e.getMessage());
                } finally {
                    connection.close();
                }
            }
        }).start();
    }
}
