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

@RunWith(RobolectricTestRunner.class)
public class SCHM_OPTIONActivityTest {

    @Test
    public void listsSyncedOptionsAndOpensTheScreenNamed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgentDayData.load(app, "SCHM_OPTION", "SCHR_MAN_VIS_LIN");
        SCHM_OPTIONActivity options = Robolectric.buildActivity(SCHM_OPTIONActivity.class).setup().get();
        ListView rows = options.findViewById(R.id.listitems);
        String shown = SCHM_VISITORActivityTest.rows(rows);
        assertTrue(shown, shown.contains("Supervision"));
        assertTrue(options.findViewById(R.id.txtFiltro).isEnabled());

        int n = shown.split("\n").length;
        int row = 0;
        while (!shown.split("\n")[row].contains("Supervision")) row++;
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        Intent open = shadowOf(options).getNextStartedActivity();
        assertEquals(SCHP_SUPERVISOR.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("SCHOPT_CODE", 0));
        assertEquals("VTA", open.getStringExtra("SCHMAN_CODE"));
        assertEquals(rows.getAdapter().getCount(), n);
    }
}
