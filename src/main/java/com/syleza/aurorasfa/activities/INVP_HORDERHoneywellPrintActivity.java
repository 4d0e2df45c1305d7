package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.sales.DispatchOrderDao;
import app.sales.SalesRecord2;
import app.sales.WarehouseOrder;
import honeywell.printer.EscPosPrinter;
import printer.connection.PrinterConnection;

/**
 * Prints a truck work order (extra "invp_hworder": its header and the trucks added to it) as line
 * print on the printer set here or in the Honeywell print screen (the same saved settings).
 */
public class INVP_HORDERHoneywellPrintActivity extends Activity {

    public WarehouseOrder order;
    public String[] lines = new String[0];
    public HoneywellPrintActivity.PrintSettings printSettings;
    public TextView statusView;
    public TextView printerView;
    public Button printButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invp_horder_print_layout);
        setTitle("Imprimir orden de trabajo");
        statusView = (TextView) findViewById(R.id.order_status_text);
        printButton = (Button) findViewById(R.id.order_print_button);
        printerView = (TextView) findViewById(R.id.printer_text);

        order = (WarehouseOrder) getIntent().getSerializableExtra("invp_hworder");
        if (order != null) {
            AuroraDbHelper helper = new AuroraDbHelper(this);
            SQLiteDatabase db = helper.getReadableDatabase();
            SalesRecord2[] trucks = DispatchOrderDao.queryOrders(order.entityCode, order.subCode, order.visitCode,
                    order.pryCode, order.orderCode, order.sequence, db);
            db.close();
            helper.close();
            lines = orderLines(order, trucks);
        }
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            text.append(line).append('\n');
        }
        ((TextView) findViewById(R.id.order_text)).setText(text.toString());

        printSettings = HoneywellPrintActivity.loadSettings(this, HoneywellPrintActivity.SETTINGS_FILE);
        if (printSettings == null) {
            printSettings = new HoneywellPrintActivity.PrintSettings();
        }
        showPrinter();
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                print();
            }
        });
        findViewById(R.id.order_printer_settings_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(INVP_HORDERHoneywellPrintActivity.this, ConnectionSettingsActivity.class);
                intent.putExtra(ConnectionSettingsActivity.CONNECTION_MODE_KEY, printSettings.connectionMode);
                intent.putExtra(ConnectionSettingsActivity.IP_ADDRESS_KEY, printSettings.ipAddress);
                intent.putExtra(ConnectionSettingsActivity.TCP_PORT_KEY, printSettings.port);
                intent.putExtra(ConnectionSettingsActivity.BLUETOOTH_ADDRESS_KEY, printSettings.bluetoothAddress);
                startActivityForResult(intent, 0);
            }
        });
    }

    private void showPrinter() {
        PrinterConnection connection = HoneywellPrintActivity.connectionFor(printSettings);
        printerView.setText(connection == null ? "Impresora no configurada" : "Impresora: " + connection);
        printButton.setEnabled(connection != null && order != null);
    }

    /** The connection typed in ConnectionSettingsActivity, kept for the next prints. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 0 || resultCode != RESULT_OK || data == null) {
            return;
        }
        printSettings.connectionMode = DeviceUtils.toStringSafe(data.getStringExtra(ConnectionSettingsActivity.CONNECTION_MODE_KEY));
        printSettings.ipAddress = DeviceUtils.toStringSafe(data.getStringExtra(ConnectionSettingsActivity.IP_ADDRESS_KEY));
        printSettings.port = data.getIntExtra(ConnectionSettingsActivity.TCP_PORT_KEY, 0);
        printSettings.bluetoothAddress = DeviceUtils.toStringSafe(data.getStringExtra(ConnectionSettingsActivity.BLUETOOTH_ADDRESS_KEY));
        try {
            HoneywellPrintActivity.saveSettings(this, HoneywellPrintActivity.SETTINGS_FILE, printSettings);
        } catch (Exception e) {
            e.printStackTrace();
            DeviceUtils.showToast(this, "No se pudo guardar la impresora: " + e.getMessage());
        }
        showPrinter();
    }

    public static String[] orderLines(WarehouseOrder order, SalesRecord2[] trucks) {
        String[] header = {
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
                "Chofer: " + DeviceUtils.toStringSafe(order.driver),
                "Camioneta: " + DeviceUtils.toStringSafe(order.distruCode),
                "Maquina: " + DeviceUtils.toStringSafe(order.distruCodeM),
                "Observacion: " + DeviceUtils.toStringSafe(order.observation),
                "Camiones: " + trucks.length};
        String[] lines = java.util.Arrays.copyOf(header, header.length + trucks.length);
        for (int i = 0; i < trucks.length; i++) {
            lines[header.length + i] = "  " + DeviceUtils.toStringSafe(trucks[i].warehouseCode);
        }
        return lines;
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
        final PrinterConnection connection = HoneywellPrintActivity.connectionFor(printSettings);
        new Thread(new Runnable() {
            @Override
            public void run() {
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
