package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.syleza.aurorasfa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import device.BluetoothRadio;
import printer.StandInPrinter;

/** About's Bluetooth test print: the last paired device, an RFCOMM socket, the text and three feeds. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BluetoothRadio.Device.class, BluetoothRadio.Socket.class})
public class AuroraAboutUsPrintTest {
    private StandInPrinter printer;
    private AuroraAboutUs about;

    @Before
    public void setUp() throws Exception {
        printer = new StandInPrinter(Files.createTempDirectory("printer").toFile(), "00:0C:BF:00:00:01");
        BluetoothRadio.inRange("Impresora de prueba", "00:0C:BF:00:00:01", "127.0.0.1", printer.start(0));
        about = Robolectric.buildActivity(AuroraAboutUs.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        printer.stop();
    }

    @Test
    public void printsTheTestTextOnThePairedPrinter() throws Exception {
        BluetoothRadio.command("on");
        BluetoothRadio.command("pair 00:0C:BF:00:00:01");
        about.onOptionsItemSelected(new RoboMenuItem(R.id.printtest));
        String sent = new String(printer.awaitJobs(1, 10000).get(0), StandardCharsets.ISO_8859_1);
        assertEquals("Demo Company\n\n\nhttp://company.example\n\n\n", sent);
        assertEquals("Impresion exitosa", toastAfterPrint());
        assertFalse(about.isFinishing());
        assertEquals(-1, shadowOf(about).getResultCode());
    }

    /** The toast the print's end shows, once the print has ended (at most ten seconds). */
    private static String toastAfterPrint() throws InterruptedException {
        AgentDayData.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theScreenIsFreeWhileThePrinterIsBusy() throws Exception {
        BluetoothRadio.command("on");
        BluetoothRadio.command("pair 00:0C:BF:00:00:01");
        long start = System.currentTimeMillis();
        about.onOptionsItemSelected(new RoboMenuItem(R.id.printtest));
        // the print keeps the printer two seconds after writing; the menu does not wait for it
        assertTrue(System.currentTimeMillis() - start < 2000);
        assertEquals(1, printer.awaitJobs(1, 10000).size());
        assertEquals("Impresion exitosa", toastAfterPrint());
    }

    @Test
    public void keepsLookingForThePrinterWhenAnotherDeviceIsFound() throws Exception {
        BluetoothRadio.command("on");
        BluetoothRadio.command("pair 00:0C:BF:00:00:01");
        about.onOptionsItemSelected(new RoboMenuItem(R.id.printtest));
        assertEquals("Impresion exitosa", toastAfterPrint());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        about.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice("11:22:33:44:55:66")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.isDiscovering());
        assertNotEquals("Impresora Bluetooth no detectada", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saysThePrintFailedWhenThePrinterDoesNotAnswer() throws Exception {
        BluetoothRadio.command("on");
        BluetoothRadio.command("pair 00:0C:BF:00:00:01");
        printer.stop();
        about.onOptionsItemSelected(new RoboMenuItem(R.id.printtest));
        assertEquals("Fallo al imprimir", toastAfterPrint());
    }

    @Test
    public void asksToTurnBluetoothOnAndSendsNothing() throws Exception {
        BluetoothRadio.command("on");
        BluetoothRadio.command("pair 00:0C:BF:00:00:01");
        BluetoothRadio.command("off");
        about.onOptionsItemSelected(new RoboMenuItem(R.id.printtest));
        Thread.sleep(300);
        assertEquals(0, printer.jobs().size());
        assertFalse(about.isFinishing());
    }
}
