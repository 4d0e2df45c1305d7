package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.database.UiRunnable;
import app.listeners.ActionClickListener2;
import app.listeners.ActionClickListener3;
import app.listeners.ActionClickListener4;
import app.listeners.EnableViewRunnable;
import app.listeners.PrintModeChangeListener;
import app.listeners.UiUpdateTask;
import app.listeners.ViewActionClickListener;
import barcode.label.LabelTextWriter;
import barcode.label.PageWriter;
import barcode.label.TextParameters;
import honeywell.printer.DatamaxPrinter;
import honeywell.printer.EscPosPrinter;
import printer.connection.PrinterConnection;

/**
 * Test screen of the mobile printer: prints a sample in the chosen printer language, or asks the
 * printer for one of its status and configuration reports, over the connection set in
 * ConnectionSettingsActivity. The choices are kept in a settings file.
 */
public class HoneywellPrintActivity extends Activity {
    public static final int DEFAULT_CODE = 0;
    public static final int DEFAULT_STATE = 0;
    public static final int defaultValue = 0;
    public static final int printFlag = 0;
    public static final String SETTINGS_FILE = "DOPrintSettings.dat";
    /** Print head width in dots, used to scale images and PDF pages. */
    public static final int PRINT_HEAD_WIDTH = 384;
    private static final int QUERY_TIMEOUT_MS = 5000;

    public Spinner languageSpinner;
    public Spinner itemSpinner;
    public Spinner connectionSpinner;
    public RadioButton printRadio;
    public RadioButton queryRadio;
    public TextView itemsLabel;
    public Button actionButton;
    public ArrayAdapter<String> itemAdapter;
    public String selectedLanguage = "EZ";
    public int selectedItemIndex = 0;
    /** Files picked with the file browser, offered after the language's own print items. */
    public final List<String> extraItems = new ArrayList<>();
    public String printingStatus = "";
    public String printerIpAddress = "";
    public int printerPort = 0;
    public String bluetoothAddress = "";
    public String settingsFileName = SETTINGS_FILE;
    public PrintSettings printSettings = new PrintSettings();

    /** What the screen keeps between runs. */
    public static final class PrintSettings implements Serializable {
        private static final long serialVersionUID = 1L;
        /** 0 print, 1 query. */
        public int mode = 0;
        public int selectedIndex = 0;
        public String language = "EZ";
        public String connectionMode = "TCP/IP";
        public String ipAddress = "";
        public int port = 0;
        public String bluetoothAddress = "";
    }

    /** Reads the saved settings; null when there are none. */
    public static PrintSettings loadSettings(Activity activity, String fileName) {
        File file = activity.getFileStreamPath(fileName);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream fileIn = new FileInputStream(file);
             ObjectInputStream in = new ObjectInputStream(fileIn)) {
            return (PrintSettings) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes the settings where loadSettings reads them. */
    public static void saveSettings(Activity activity, String fileName, PrintSettings settings) throws Exception {
        try (FileOutputStream file = activity.openFileOutput(fileName, 0);
             ObjectOutputStream out = new ObjectOutputStream(file)) {
            out.writeObject(settings);
        }
    }

    /** The printer connection the settings name: TCP/IP or Bluetooth; null while its address is unset. */
    public static PrinterConnection connectionFor(PrintSettings settings) {
        if ("Bluetooth".equals(settings.connectionMode)) {
            return settings.bluetoothAddress == null || settings.bluetoothAddress.length() == 0 ? null
                    : new PrinterConnection(settings.bluetoothAddress);
        }
        return settings.ipAddress == null || settings.ipAddress.length() == 0 || settings.port <= 0 ? null
                : new PrinterConnection(settings.ipAddress, settings.port);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.honeywell_print_layout);
        setTitle("Impresora Honeywell");
        languageSpinner = (Spinner) findViewById(R.id.language_spinner);
        connectionSpinner = (Spinner) findViewById(R.id.connection_spinner);
        itemSpinner = (Spinner) findViewById(R.id.item_spinner);
        printRadio = (RadioButton) findViewById(R.id.print_radio);
        queryRadio = (RadioButton) findViewById(R.id.query_radio);
        itemsLabel = (TextView) findViewById(R.id.items_label);
        actionButton = (Button) findViewById(R.id.action_button);
        RadioGroup modeGroup = (RadioGroup) findViewById(R.id.print_mode_group);

        PrintSettings saved = loadSettings(this, settingsFileName);
        if (saved != null) {
            printSettings = saved;
        }
        printerIpAddress = printSettings.ipAddress;
        printerPort = printSettings.port;
        bluetoothAddress = printSettings.bluetoothAddress;
        selectedItemIndex = printSettings.selectedIndex;
        selectSpinnerItem(languageSpinner, printSettings.language);
        selectSpinnerItem(connectionSpinner, printSettings.connectionMode);
        selectedLanguage = languageSpinner.getSelectedItem().toString();
        showConnection();

        final PrintModeChangeListener modeListener = new PrintModeChangeListener(this);
        modeGroup.setOnCheckedChangeListener(modeListener);
        if (printSettings.mode == 1) {
            queryRadio.setChecked(true);
        } else {
            printRadio.setChecked(true);
        }
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                printSettings.language = parent.getItemAtPosition(position).toString();
                if (!printSettings.language.equals(selectedLanguage)) {
                    modeListener.onCheckedChanged(null, 0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        connectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                printSettings.connectionMode = parent.getItemAtPosition(position).toString();
                showConnection();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        itemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedItemIndex = position;
                printSettings.selectedIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(R.id.connection_settings_button).setOnClickListener(new ActionClickListener4(this, 3));
        findViewById(R.id.browse_button).setOnClickListener(new ActionClickListener2(this, 6));
        actionButton.setOnClickListener(new ViewActionClickListener(this, 6));
        findViewById(R.id.save_settings_button).setOnClickListener(new ActionClickListener3(this, 2));
    }

    private static void selectSpinnerItem(Spinner spinner, String value) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(value)) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    private void showConnection() {
        TextView info = (TextView) findViewById(R.id.connection_info_textview);
        if ("Bluetooth".equals(printSettings.connectionMode)) {
            info.setText("Bluetooth: " + bluetoothAddress);
        } else {
            info.setText("TCP/IP: " + printerIpAddress + ":" + printerPort);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 0) {
            String mode = data.getStringExtra(ConnectionSettingsActivity.CONNECTION_MODE_KEY);
            if (mode != null) {
                printSettings.connectionMode = mode;
                selectSpinnerItem(connectionSpinner, mode);
            }
            printerIpAddress = data.getStringExtra(ConnectionSettingsActivity.IP_ADDRESS_KEY);
            printerPort = data.getIntExtra(ConnectionSettingsActivity.TCP_PORT_KEY, 0);
            bluetoothAddress = data.getStringExtra(ConnectionSettingsActivity.BLUETOOTH_ADDRESS_KEY);
            printSettings.ipAddress = printerIpAddress;
            printSettings.port = printerPort;
            printSettings.bluetoothAddress = bluetoothAddress;
            showConnection();
        } else if (requestCode == 1 && data.getData() != null) {
            String path = data.getData().getPath();
            if (path != null && !extraItems.contains(path)) {
                extraItems.add(path);
                if (printRadio.isChecked()) {
                    itemAdapter.add(path);
                    itemAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /** Shows text in a message box; callable from any thread. */
    public void showMessage(String message) {
        runOnUiThread(new UiRunnable(this, message, "Impresora"));
    }

    private void setStatus(String status) {
        printingStatus = status;
        runOnUiThread(new UiUpdateTask(this, 0));
    }

    /** Runs the chosen print or query on a worker thread; the action button is off meanwhile. */
    public static void handleClick(final HoneywellPrintActivity act, View view) {
        final int mode = act.printSettings.mode;
        final String language = act.selectedLanguage;
        final int index = act.itemSpinner.getSelectedItemPosition();
        final Object item = act.itemSpinner.getSelectedItem();
        if (item == null) {
            act.showMessage("Seleccione un elemento");
            return;
        }
        final PrinterConnection connection = connectionFor(act.printSettings);
        if (connection == null) {
            act.showMessage("Configure la conexion de la impresora");
            return;
        }
        act.runOnUiThread(new EnableViewRunnable(act, false));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    act.setStatus("Conectando con " + connection);
                    connection.open();
                    if (mode == 0) {
                        byte[] document = act.buildDocument(language, index, item.toString());
                        connection.write(document);
                        act.setStatus("Impresion enviada: " + item + " (" + document.length + " bytes)");
                    } else {
                        String report = act.runQuery(connection, language, index);
                        act.setStatus("Consulta terminada: " + item);
                        act.showMessage(report);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    act.setStatus("Error: " + e.getMessage());
                    act.showMessage("Error: " + e.getMessage());
                } finally {
                    connection.close();
                    act.runOnUiThread(new EnableViewRunnable(act, true));
                }
            }
        }).start();
    }

    private static String[] sampleLines() {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        return new String[]{"Aurora SFA", "Prueba de impresion", now};
    }

    /**
     * The bytes of the chosen print item; items past the language's own list are files picked
     * with the browser.
     */
    public byte[] buildDocument(String language, int index, String item) throws Exception {
        String[] lines = sampleLines();
        switch (language) {
            case "EZ": {
                if (index >= getResources().getStringArray(R.array.print_list_EZ).length) {
                    break;
                }
                LabelTextWriter label = new LabelTextWriter();
                if (index == 0) {
                    for (int i = 0; i < lines.length; i++) {
                        label.writeSimpleText(lines[i], 1 + i * 40, 1);
                    }
                } else {
                    label.writeQrCode(lines[0] + " " + lines[2], 1, new TextParameters());
                }
                return label.buildPrintCommand();
            }
            case "LP": {
                EscPosPrinter lp = new EscPosPrinter();
                if (index >= getResources().getStringArray(R.array.print_list_LP).length) {
                    printFile(lp, null, item);
                } else {
                    for (String line : lines) {
                        lp.printText(line);
                    }
                }
                return lp.encodeHeader();
            }
            case "DPL": {
                if (index >= getResources().getStringArray(R.array.print_list_DPL).length) {
                    break;
                }
                StringBuilder text = new StringBuilder();
                for (String line : lines) {
                    text.append(line).append("\r\n");
                }
                return text.toString().getBytes(StandardCharsets.ISO_8859_1);
            }
            case "ExPCL_LP": {
                DatamaxPrinter line = new DatamaxPrinter();
                if (index >= getResources().getStringArray(R.array.print_list_ExPCL_LP).length) {
                    printFile(null, line, item);
                } else if (index == 0) {
                    for (String text : lines) {
                        line.printTextDefault(text);
                    }
                } else if (index == 1) {
                    line.printBarcodeSimple(1, new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(new Date()),
                            false, (byte) 2);
                } else {
                    line.printQrCodeDefault();
                }
                return line.getInitSequence();
            }
            case "ExPCL_PP": {
                if (index >= getResources().getStringArray(R.array.print_list_ExPCL_PP).length) {
                    break;
                }
                PageWriter page = new PageWriter();
                if (index == 0) {
                    for (int i = 0; i < lines.length; i++) {
                        page.drawTextLine(10, 10 + i * 40, 1, lines[i]);
                    }
                } else if (index == 1) {
                    page.drawBoxWithBorder(10, 10, 300, 150, false, 3);
                } else {
                    page.drawBarcodeWithHeight(10, 10, 1, 1, (byte) 50,
                            new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(new Date()));
                }
                return page.buildPage();
            }
            default:
                break;
        }
        throw new IllegalArgumentException("El lenguaje " + language + " no imprime " + item);
    }

    /** A PDF file or an image, rendered to the print head width by the line-print documents. */
    private static void printFile(EscPosPrinter lp, DatamaxPrinter line, String path) throws Exception {
        if (path.toLowerCase(Locale.US).endsWith(".pdf")) {
            if (lp != null) {
                lp.printPdf(path, PRINT_HEAD_WIDTH);
            } else {
                line.printPdfFile(path, PRINT_HEAD_WIDTH);
            }
            return;
        }
        Bitmap image = BitmapFactory.decodeFile(path);
        if (image == null) {
            throw new IllegalArgumentException("No se puede leer la imagen " + path);
        }
        if (lp != null) {
            lp.printBitmap(image, PRINT_HEAD_WIDTH);
        } else {
            line.printBitmap(image, PRINT_HEAD_WIDTH);
        }
    }

    /** Asks the printer for the chosen report, in the order of the query_list arrays. */
    public String runQuery(PrinterConnection connection, String language, int index) throws Exception {
        switch (language) {
            case "EZ":
            case "LP": {
                printer.settings2.CommandQuery[] queries = {
                        new printer.settings2.GeneralStatus(connection),
                        new printer.settings2.PrintheadStatus(connection),
                        new printer.settings2.VersionInfo(connection),
                        new printer.settings2.SerialNumber(connection),
                        new printer.settings2.GeneralConfig(connection),
                        new printer.settings2.BatteryConfig(connection),
                        new printer.settings2.BluetoothConfig(connection),
                        new printer.settings2.LabelConfig(connection),
                        new printer.settings2.TcpipStatus(connection),
                        new printer.settings2.MemorySizeStatus(connection)};
                queries[index].sendQuery(QUERY_TIMEOUT_MS);
                return queries[index].toString();
            }
            case "DPL": {
                printer.settings.SettingsReader[] readers = {
                        new printer.settings.PrinterStatus(connection),
                        new printer.settings.PrinterInfo(connection),
                        new printer.settings.MediaLabelSettings(connection),
                        new printer.settings.PrintingSettings(connection),
                        new printer.settings.MiscellaneousSettings(connection),
                        new printer.settings.NetworkGeneralSettings(connection),
                        new printer.settings.BluetoothSettings(connection)};
                readers[index].refresh(QUERY_TIMEOUT_MS);
                return readers[index].toString();
            }
            default: {
                printer.status.PrinterQuery[] reports = {
                        new printer.status.GeneralStatus(connection),
                        new printer.status.PrintheadStatus(connection),
                        new printer.status.BatteryCondition(connection),
                        new printer.status.VersionInformation(connection),
                        new printer.status.MemoryStatus(connection),
                        new printer.status.BluetoothConfiguration(connection),
                        new printer.status.PrinterOptions(connection)};
                reports[index].execute();
                return reports[index].toString();
            }
        }
    }
}
