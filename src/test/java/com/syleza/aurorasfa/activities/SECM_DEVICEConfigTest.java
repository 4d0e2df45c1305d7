package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.syleza.aurorasfa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import device.BluetoothRadio;
import printer.StandInPrinter;

/** The device set-up screen: the paired device's address and the settings sent to it over a serial socket. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BluetoothRadio.Device.class, BluetoothRadio.Socket.class})
public class SECM_DEVICEConfigTest {
    private StandInPrinter device;

    @Before
    public void setUp() throws Exception {
        device = new StandInPrinter(Files.createTempDirectory("device").toFile(), "00:0C:BF:00:00:01");
        BluetoothRadio.inRange("Equipo de prueba", "00:0C:BF:00:00:01", "127.0.0.1", device.start(0));
        BluetoothRadio.command("on");
        BluetoothRadio.command("pair 00:0C:BF:00:00:01");
    }

    @After
    public void tearDown() throws Exception {
        device.stop();
    }

    private static void type(SECM_DEVICEConfig config, int id, String text) {
        ((EditText) config.findViewById(id)).setText(text);
    }

    @Test
    public void aSendThatCannotReachTheDeviceIsReportedAsFailed() throws Exception {
        SECM_DEVICEConfig config = Robolectric.buildActivity(SECM_DEVICEConfig.class).setup().get();
        device.stop();
        // as after a press of Guardar, when discovery finds the chosen device
        config.bluetoothAdapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        config.new PrintTask().execute();
        AgentDayData.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Fallo al imprimir", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingSendsTheSettingsToThePairedDevice() throws Exception {
        SECM_DEVICEConfig config = Robolectric.buildActivity(SECM_DEVICEConfig.class).setup().get();
        type(config, R.id.txtSSID, "red1");
        type(config, R.id.txtPwd, "clave");
        type(config, R.id.txtPort, "8080");
        type(config, R.id.txtServer, "10.0.0.5");
        type(config, R.id.txtInterval, "60");
        config.findViewById(R.id.btnSave).performClick();
        assertEquals("red1,clave,8080,10.0.0.5,60", new String(device.awaitJobs(1, 10000).get(0), StandardCharsets.UTF_8));
        assertFalse(config.isFinishing());
    }
}
