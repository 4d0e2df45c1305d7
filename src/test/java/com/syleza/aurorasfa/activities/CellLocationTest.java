package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CellLocationTest {

    @Test
    public void showsThePhonesCellAndNoLocationWhenTheCellServiceDoesNotAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(1201, 30511);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(cell);
        // the cell service is out of reach: every HTTP request goes to a closed local port
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        try {
            // opened by the synced option "Celda movil" (SCHM_OPTION 83)
            Intent open = new Intent(app, CellLocation.class).putExtra("SCHMAN_CODE", "VTA").putExtra("SCHOPT_CODE", 83);
            CellLocation screen = Robolectric.buildActivity(CellLocation.class, open).setup().get();
            TextView location = screen.findViewById(R.id.txtLocation);
            // the cell service is asked on a background thread; the proxy stays set until it has answered
            AgentDayData.waitFor(() -> location.getText().toString().contains("Can't find Location!"));
            String shown = location.getText().toString();
            assertTrue(shown, shown.contains("gsm cell id: 30511\ngsm location area code: 1201\nCan't find Location!"));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
