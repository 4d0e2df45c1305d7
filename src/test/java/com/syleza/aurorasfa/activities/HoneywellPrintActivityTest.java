package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import device.BluetoothRadio;
import printer.StandInPrinter;

/** The printer demo screen: connection typed in ConnectionSettingsActivity, print and query on the stand-in printer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BluetoothRadio.Device.class, BluetoothRadio.Socket.class})
public class HoneywellPrintActivityTest {
    private StandInPrinter printer;
    private int port;
    private HoneywellPrintActivity screen;

    @Before
    public void setUp() throws Exception {
        printer = new StandInPrinter(Files.createTempDirectory("printer").toFile(), "00:0C:BF:00:00:01");
        port = printer.start(0);
        screen = Robolectric.buildActivity(HoneywellPrintActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        printer.stop();
    }

    /** Taps "Configurar conexion", types the connection as a user would, taps Aceptar, hands the result back. */
    private void typeConnection(int mode, String ip, String port, String bluetooth) {
        screen.findViewById(R.id.connection_settings_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        ConnectionSettingsActivity settings = Robolectric.buildActivity(ConnectionSettingsActivity.class, request.intent).setup().get();
        ((Spinner) settings.findViewById(R.id.connection_mode_spinner)).setSelection(mode);
        ((EditText) settings.findViewById(R.id.ip_address_edit)).setText(ip);
        ((EditText) settings.findViewById(R.id.tcp_port_edit)).setText(port);
        ((EditText) settings.findViewById(R.id.bluetooth_address_edit)).setText(bluetooth);
        settings.findViewById(R.id.connection_ok_button).performClick();
        assertTrue(settings.isFinishing());
        shadowOf(screen).receiveResult(request.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String status() {
        return ((TextView) screen.findViewById(R.id.printing_status_textview)).getText().toString();
    }

    private String sent(int jobs) throws Exception {
        List<byte[]> all = printer.awaitJobs(jobs, 10000);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        return new String(all.get(jobs - 1), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void printsTheLabelOnThePrinterTypedInConnectionSettings() throws Exception {
        typeConnection(0, "127.0.0.1", String.valueOf(port), "");
        assertEquals("TCP/IP: 127.0.0.1:" + port, ((TextView) screen.findViewById(R.id.connection_info_textview)).getText().toString());

        screen.findViewById(R.id.action_button).performClick();
        String label = sent(1);
        assertTrue(label, label.startsWith("\u001bEZ{PRINT:\r\n@1,1:MF204|Aurora SFA|\r\n@41,1:MF204|Prueba de impresion|"));
        assertTrue(label.endsWith("}\r\n"));
        assertTrue(status(), status().startsWith("Impresion enviada: Texto"));

        // a page with a barcode, ExPCL page mode
        ((Spinner) screen.findViewById(R.id.language_spinner)).setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        screen.itemSpinner.setSelection(2);
        screen.findViewById(R.id.action_button).performClick();
        String page = sent(2);
        assertTrue(page, page.startsWith("\u001bPP\r\nBeginPage;\r\nSetMargin(0,0);\r\nSetPageSize(384,4000);\r\nDrawBarcode(10,10,0,1,1,50,\"<f=3></b></u><w=1><h=1>"));
        assertTrue(page.endsWith("EndPage;\r\n\u0004"));
    }

    @Test
    public void showsThePrintersReplyToAQuery() throws Exception {
        typeConnection(0, "127.0.0.1", String.valueOf(port), "");
        ((Spinner) screen.findViewById(R.id.language_spinner)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        screen.queryRadio.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        screen.itemSpinner.setSelection(4);
        screen.findViewById(R.id.action_button).performClick();

        assertEquals("\u0016\u0000", sent(1));
        Dialog report = ShadowDialog.getLatestDialog();
        String text = ((TextView) report.findViewById(R.id.textmsg)).getText().toString();
        assertEquals("Memory Status\nPrint Buffer Bytes Used(B):0400\nPrint Buffer KB Remaining(P):0C00\n", text);
        assertEquals("Consulta terminada: Memoria", status());
    }

    @Test
    public void printsOverBluetoothToThePairedPrinter() throws Exception {
        BluetoothRadio.inRange("Impresora de prueba", "00:0C:BF:00:00:01", "127.0.0.1", port);
        BluetoothRadio.command("on");
        BluetoothRadio.command("pair 00:0C:BF:00:00:01");
        typeConnection(1, "", "", "00:0C:BF:00:00:01");
        assertEquals("Bluetooth", screen.printSettings.connectionMode);

        screen.findViewById(R.id.action_button).performClick();
        assertTrue(sent(1).contains("|Aurora SFA|"));
    }

    @Test
    public void asksForTheConnectionBeforeSendingAnything() throws Exception {
        screen.findViewById(R.id.action_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals("Configure la conexion de la impresora", ((TextView) message.findViewById(R.id.textmsg)).getText().toString());
        Thread.sleep(200);
        assertEquals(0, printer.jobs().size());
    }
}
