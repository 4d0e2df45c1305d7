package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SCHM_CONTACTActivityTest {

    @Test
    public void visitStoresAgentFixAndDistanceThenOpensTasks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        AgentDayData.loadRoute(app);
        // a phone with GPS and network location
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK, true);
        Intent open = openFromSosMap(app);
        assertEquals(SCHM_CONTACTActivity.class.getName(), open.getComponent().getClassName());
        SCHM_CONTACTActivity contact = Robolectric.buildActivity(SCHM_CONTACTActivity.class, open).setup().get();
        assertEquals("Tienda La Esperanza", ((TextView) contact.findViewById(R.id.lblNombres)).getText().toString());

        SCHM_CONTACT_LISTMapActivityTest.fix(app, 14.63, -90.512);
        // a long press on the photo starts the visit
        contact.findViewById(R.id.clienteDatosImg).performLongClick();
        AgentDayData.waitFor(() -> shadowOf(contact).peekNextStartedActivity() != null);
        Intent tasks = shadowOf(contact).getNextStartedActivity();
        assertEquals(SCHM_TASKActivity.class.getName(), tasks.getComponent().getClassName());
        assertTrue(contact.isFinishing());

        assertEquals("C001|0|-90.512|14.63|-90.514|14.64", AgentDayData.text(app,
                "SELECT SCHCON_CODE||'|'||SCHTAH_TYPE||'|'||SCHTAH_LON||'|'||SCHTAH_LAT||'|'||SCHTAH_LONCON||'|'||SCHTAH_LATCON FROM SCHP_TASK_AUD_HEAD"));
        double metres = Double.parseDouble(AgentDayData.text(app, "SELECT SCHTAH_DISCON FROM SCHP_TASK_AUD_HEAD"));
        assertEquals(1130, metres, 60);
    }

    @Test
    public void visitWaitCountsTheSecondsSinceTheContactOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        AgentDayData.loadRoute(app);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        Intent open = openFromSosMap(app);
        // the contact was opened a minute and a half ago, stamped as its launchers stamp it
        long opened = new Date().getTime() - 90_000;
        open.putExtra("SCHTAH_TWAIT_INI", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                .format(new Date(opened)));
        SCHM_CONTACTActivity contact = Robolectric.buildActivity(SCHM_CONTACTActivity.class, open).setup().get();

        // the visit head exists once the visit starts; a fix then sets its wait
        contact.findViewById(R.id.clienteDatosImg).performLongClick();
        AgentDayData.waitFor(() -> shadowOf(contact).peekNextStartedActivity() != null);
        // a GPS fix carries its extras (the satellite count)
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(14.63);
        gps.setLongitude(-90.512);
        gps.setTime(System.currentTimeMillis());
        gps.setExtras(new Bundle());
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(gps);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals((System.currentTimeMillis() - opened) / 1000.0, contact.visitHead.doubleA, 1.5);
    }

    /**
     * The SOS map from the menu; its reload button shows all the route's contacts, and a contact's info window
     * opens the contact screen: returns the intent that opens it for Tienda La Esperanza.
     */
    private static Intent openFromSosMap(Application app) {
        Intent sos = new Intent(app, SpeedMapsActivity.class).putExtra("GENENT_CODE", "E01").putExtra("GENSUB_CODE", "S01")
                .putExtra("SCHVIS_CODE", "V001").putExtra("SOS", 1);
        SpeedMapsActivity mapScreen = Robolectric.buildActivity(SpeedMapsActivity.class, sos).setup().get();
        mapScreen.findViewById(R.id.btn_reload).performClick();
        ListView map = mapScreen.findViewById(R.id.map);
        int row = 0;
        while (!SCHM_CONTACT_LISTMapActivityTest.rowText(map, row).startsWith("* Tienda La Esperanza")) row++;
        map.performItemClick(map.getAdapter().getView(row, null, map), row, row);
        map.performItemClick(map.getAdapter().getView(row + 1, null, map), row + 1, row + 1);
        return shadowOf(mapScreen).getNextStartedActivity();
    }
}
