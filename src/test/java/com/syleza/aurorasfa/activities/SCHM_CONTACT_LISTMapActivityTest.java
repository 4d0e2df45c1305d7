package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SCHM_CONTACT_LISTMapActivityTest {

    static String rowText(ListView view, int n) {
        return ((TextView) view.getAdapter().getView(n, null, view)).getText().toString();
    }

    static void fix(Application app, double lat, double lon) {
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l = new Location(provider);
            l.setLatitude(lat);
            l.setLongitude(lon);
            l.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(l);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void contactsAsMarkersAgentPositionAndMarkerOpensContact() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        AgentDayData.loadRoute(app);
        SCHM_CONTACT_LISTActivity list = Robolectric.buildActivity(SCHM_CONTACT_LISTActivity.class).setup().get();
        AgentDayData.waitFor(() -> list.contactList.getAdapter() != null && list.contactList.getAdapter().getCount() == 3);
        list.findViewById(R.id.btnAction1).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();

        SCHM_CONTACT_LISTMapActivity mapScreen = Robolectric.buildActivity(SCHM_CONTACT_LISTMapActivity.class, open).setup().get();
        ListView map = mapScreen.findViewById(R.id.map);
        AgentDayData.waitFor(() -> map.getAdapter().getCount() == 4);
        assertTrue(rowText(map, 3), rowText(map, 3).startsWith("* 2. Tienda La Esperanza - 5a Calle 3-20 Zona 1 @14.640000,-90.514000"));

        fix(app, 14.63, -90.512);
        assertEquals("(yo) 14.630000,-90.512000", rowText(map, 1));
        assertTrue(rowText(map, 5), rowText(map, 5).startsWith("* Ana Lopez @14.630000,-90.512000"));

        map.performItemClick(map.getAdapter().getView(4, null, map), 4, 4);
        Intent contact = shadowOf(mapScreen).getNextStartedActivity();
        assertEquals(SCHM_CONTACT_INFOActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals("C001", contact.getStringExtra("SCHCON_CODE"));
        assertEquals(14.64, contact.getDoubleExtra("SCHCON_LAT", 0), 1e-9);
    }
}
