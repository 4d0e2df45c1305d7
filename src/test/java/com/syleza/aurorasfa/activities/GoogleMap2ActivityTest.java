package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class GoogleMap2ActivityTest {

    @Test
    public void contactMapShowsAgentAndClient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        AgentDayData.loadRoute(app);
        Intent contact = new Intent(app, SCHM_CONTACT_INFOActivity.class).putExtra("GENENT_CODE", "E01")
                .putExtra("GENSUB_CODE", "S01").putExtra("SCHCON_CODE", "C001").putExtra("SCHMAN_CODE", "VTA");
        SCHM_CONTACT_INFOActivity info = Robolectric.buildActivity(SCHM_CONTACT_INFOActivity.class, contact).setup().get();
        info.onOptionsItemSelected(new RoboMenuItem(R.id.ver_googleActivity));
        Intent open = shadowOf(info).getNextStartedActivity();
        assertEquals(GoogleMap2Activity.class.getName(), open.getComponent().getClassName());

        GoogleMap2Activity screen = Robolectric.buildActivity(GoogleMap2Activity.class, open).setup().get();
        SCHM_CONTACT_LISTMapActivityTest.fix(app, 14.63, -90.512);
        String shown = SCHM_VISITORActivityTest.rows((ListView) screen.findViewById(R.id.map));
        assertTrue(shown, shown.contains("* Ana Lopez @14.630000,-90.512000"));
        assertTrue(shown, shown.contains("* Tienda La Esperanza - 5a Calle 3-20 Zona 1 @14.640000,-90.514000"));
    }
}
