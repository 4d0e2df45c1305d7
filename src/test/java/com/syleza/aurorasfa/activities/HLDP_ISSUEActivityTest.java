package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HLDP_ISSUEActivityTest {

    @Test
    public void contactTicketsOpenTheTicketDetail() throws Exception {
        AgentDayData.load(VisitTaskData.app(), "HLDM_ISSTYP", "HLDP_ISSUE");
        HLDP_ISSUEActivity screen = Robolectric.buildActivity(HLDP_ISSUEActivity.class,
                VisitTaskData.openTask(HLDP_ISSUEActivity.class, 14)).setup().get();
        ListView list = screen.findViewById(R.id.listSite);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HLDP_ISSDETActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1001L, next.getLongExtra("HLPISS_TICKET", -1));
    }
}
