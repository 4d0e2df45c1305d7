package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpeedMapsActivityTest {

    @Test
    public void sosFromMenuSendsAlertAndFollowsAgent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        AgentDayData.load(app, "SCHM_VISITOR", "SCHM_PARAMETER");
        // as the main menu's SOS button sends it
        Intent sos = new Intent(app, SpeedMapsActivity.class).putExtra("GENENT_CODE", "E01").putExtra("GENSUB_CODE", "S01")
                .putExtra("SCHVIS_CODE", "V001").putExtra("SOS", 1);
        SpeedMapsActivity screen = Robolectric.buildActivity(SpeedMapsActivity.class, sos).setup().get();
        SCHM_CONTACT_LISTMapActivityTest.fix(app, 14.63, -90.512);
        String shown = SCHM_VISITORActivityTest.rows((ListView) screen.findViewById(R.id.map));
        assertTrue(shown, shown.contains("(yo) 14.630000,-90.512000"));
        assertTrue(shown, shown.contains("* Estoy aquí @14.630000,-90.512000"));
        assertEquals("0.0 km/h", ((TextView) screen.findViewById(R.id.txtSpeed)).getText().toString());
    }

    @Test
    public void withNoCalendarTheMapShowsTheRoutesContacts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgentDayData.loadRoute(app);
        SpeedMapsActivity screen = Robolectric.buildActivity(SpeedMapsActivity.class, new Intent(app, SpeedMapsActivity.class)).setup().get();
        ListView map = screen.findViewById(R.id.map);
        AgentDayData.waitFor(() -> SCHM_VISITORActivityTest.rows(map).contains("Tienda La Esperanza"));
    }
}
