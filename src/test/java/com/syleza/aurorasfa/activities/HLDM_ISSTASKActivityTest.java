package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HLDM_ISSTASKActivityTest {

    @Test
    public void taskOfTheTicketTypeOpensItsMap() throws Exception {
        AgentDayData.load(VisitTaskData.app(), "HLDM_ISSTYP", "HLDM_ISSTASK", "HLDP_ISSUE");
        HLDM_ISSTASKActivity screen = Robolectric.buildActivity(HLDM_ISSTASKActivity.class,
                new Intent(VisitTaskData.app(), HLDM_ISSTASKActivity.class).putExtra("HLPISS_TICKET", 1001L)).setup().get();
        ListView list = screen.findViewById(R.id.listSite);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("T1", ((TextView) row.findViewById(R.id.txtHLPITK_CODE)).getText().toString());
        row.findViewById(R.id.btnHLPITK_START).performClick();

        Intent next = shadowOf(VisitTaskData.app()).getNextStartedActivity();
        assertEquals(HLDM_ISSTASKMapsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001|T1|1|Revisar el equipo", next.getLongExtra("HLPISS_TICKET", -1) + "|" + next.getStringExtra("HLPITK_CODE")
                + "|" + next.getStringExtra("HLPIST_TYPE") + "|" + next.getStringExtra("HLPITK_NAME"));
    }
}
