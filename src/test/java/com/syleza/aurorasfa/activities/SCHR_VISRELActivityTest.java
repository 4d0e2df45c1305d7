package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SCHR_VISRELActivityTest {

    @Test
    public void supervisorListsAgentsFiltersAndOpensOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgentDayData.load(app, "SCHM_VISITOR", "SCHR_VISREL", "SCHM_PARAMETER");
        SCHP_SUPERVISOR supervisor = Robolectric.buildActivity(SCHP_SUPERVISOR.class,
                new Intent(app, SCHP_SUPERVISOR.class).putExtra("SCHMAN_CODE", "VTA").putExtra("SCHOPT_CODE", 1)).setup().get();
        supervisor.findViewById(R.id.btn_visitor_list).performClick();
        Intent open = shadowOf(supervisor).getNextStartedActivity();
        assertEquals(SCHR_VISRELActivity.class.getName(), open.getComponent().getClassName());

        SCHR_VISRELActivity relations = Robolectric.buildActivity(SCHR_VISRELActivity.class, open).setup().get();
        ListView agents = relations.findViewById(R.id.listaAgentes);
        String shown = SCHM_VISITORActivityTest.rows(agents);
        assertTrue(shown, shown.startsWith("Código V002 Bruno Diaz"));
        assertEquals(2, agents.getAdapter().getCount());

        ((EditText) relations.findViewById(R.id.txtFiltro)).setText("carla");
        assertEquals(1, agents.getAdapter().getCount());
        agents.performItemClick(agents.getAdapter().getView(0, null, agents), 0, 0);
        Intent profile = shadowOf(relations).getNextStartedActivity();
        assertEquals(SCHM_VISITORActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("V003", profile.getStringExtra("SCHVIS_CODE"));
        assertEquals("E01", profile.getStringExtra("GENENT_CODE"));
    }
}
