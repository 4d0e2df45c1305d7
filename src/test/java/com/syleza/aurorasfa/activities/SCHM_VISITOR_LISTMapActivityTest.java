package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SCHM_VISITOR_LISTMapActivityTest {

    @Test
    public void agentsLastFixesAsMarkersAndListRowCentresMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        AgentDayData.load(app, "SCHM_VISITOR", "SCHR_VISREL", "GISP_GPSTRACK", "SCHM_PARAMETER");
        SCHP_SUPERVISOR supervisor = Robolectric.buildActivity(SCHP_SUPERVISOR.class,
                new Intent(app, SCHP_SUPERVISOR.class).putExtra("SCHOPT_CODE", 1)).setup().get();
        supervisor.findViewById(R.id.btn_visitor_list_map).performClick();
        Intent open = shadowOf(supervisor).getNextStartedActivity();
        assertEquals(SCHM_VISITOR_LISTMapActivity.class.getName(), open.getComponent().getClassName());

        SCHM_VISITOR_LISTMapActivity screen = Robolectric.buildActivity(SCHM_VISITOR_LISTMapActivity.class, open).setup().get();
        ListView map = screen.findViewById(R.id.map);
        ListView agents = screen.findViewById(R.id.listaAgentes);
        AgentDayData.waitFor(() -> agents.getAdapter() != null && agents.getAdapter().getCount() == 2);
        String markers = SCHM_VISITORActivityTest.rows(map);
        assertTrue(markers, markers.contains("* 0. Bruno Diaz - Ubicacion:6a Avenida 5-10 Zona 1 Fecha:2025-06-02 09:15:00 Velocidad:12.5 Sentido:90"));
        assertTrue(markers, markers.contains("@14.600000,-90.510000"));

        agents.performItemClick(agents.getAdapter().getView(1, null, agents), 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(14.60, screen.map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(-90.51, screen.map.getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void filterTypedBeforeTheMapIsReadyStillListsTheAgents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        AgentDayData.load(app, "SCHM_VISITOR", "SCHR_VISREL", "GISP_GPSTRACK", "SCHM_PARAMETER");
        SCHP_SUPERVISOR supervisor = Robolectric.buildActivity(SCHP_SUPERVISOR.class,
                new Intent(app, SCHP_SUPERVISOR.class).putExtra("SCHOPT_CODE", 1)).setup().get();
        supervisor.findViewById(R.id.btn_visitor_list_map).performClick();
        // created only: the map callback still waits in the main looper
        SCHM_VISITOR_LISTMapActivity screen = Robolectric.buildActivity(SCHM_VISITOR_LISTMapActivity.class,
                shadowOf(supervisor).getNextStartedActivity()).create().get();
        ((EditText) screen.findViewById(R.id.txtFiltro)).setText("Carla");
        // the load for the filter ends before the map is ready
        screen.loadTask.onPostExecute(screen.loadTask.get());
        ListView agents = screen.findViewById(R.id.listaAgentes);
        AgentDayData.waitFor(() -> agents.getAdapter() != null && agents.getAdapter().getCount() == 1);
        assertEquals("Carla Ruiz \n", SCHM_VISITORActivityTest.rows(agents));
    }
}
