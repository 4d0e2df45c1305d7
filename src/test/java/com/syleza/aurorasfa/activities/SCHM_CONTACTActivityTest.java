package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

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
        // the contact extras the contact list sends to the contact screens
        Intent open = new Intent(app, SCHM_CONTACTActivity.class).putExtra("GENENT_CODE", "E01").putExtra("GENSUB_CODE", "S01")
                .putExtra("SCHCON_CODE", "C001").putExtra("SCHCON_NAME", "Tienda La Esperanza")
                .putExtra("SCHCON_ADDRESS", "5a Calle 3-20 Zona 1").putExtra("SCHCON_LON", -90.514).putExtra("SCHCON_LAT", 14.64)
                .putExtra("SCHMAN_CODE", "VTA").putExtra("SCHLIN_CODE", "L01").putExtra("SCHLOC_CODE", "L01")
                .putExtra("SCHTAH_TYPE", 6).putExtra("SCHTAH_TWAIT_INI", "2025-06-02T08:00:00Z");
        SCHM_CONTACTActivity contact = Robolectric.buildActivity(SCHM_CONTACTActivity.class, open).setup().get();
        assertEquals("Tienda La Esperanza", ((TextView) contact.findViewById(R.id.lblNombres)).getText().toString());

        SCHM_CONTACT_LISTMapActivityTest.fix(app, 14.63, -90.512);
        // a long press on the photo starts the visit
        contact.findViewById(R.id.clienteDatosImg).performLongClick();
        AgentDayData.waitFor(() -> shadowOf(contact).peekNextStartedActivity() != null);
        Intent tasks = shadowOf(contact).getNextStartedActivity();
        assertEquals(SCHM_TASKActivity.class.getName(), tasks.getComponent().getClassName());
        assertTrue(contact.isFinishing());

        assertEquals("C001|6|-90.512|14.63|-90.514|14.64", AgentDayData.text(app,
                "SELECT SCHCON_CODE||'|'||SCHTAH_TYPE||'|'||SCHTAH_LON||'|'||SCHTAH_LAT||'|'||SCHTAH_LONCON||'|'||SCHTAH_LATCON FROM SCHP_TASK_AUD_HEAD"));
        double metres = Double.parseDouble(AgentDayData.text(app, "SELECT SCHTAH_DISCON FROM SCHP_TASK_AUD_HEAD"));
        assertEquals(1130, metres, 60);
    }
}
