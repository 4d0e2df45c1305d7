package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HLDP_ISSDETActivityTest {

    @Test
    public void ticketMessagesShownAndTasksButtonOpensTheTicketTasks() throws Exception {
        AgentDayData.load(VisitTaskData.app(), "HLDM_ISSTYP", "HLDP_ISSUE", "HLDP_ISSDET");
        HLDP_ISSDETActivity screen = Robolectric.buildActivity(HLDP_ISSDETActivity.class,
                new Intent(VisitTaskData.app(), HLDP_ISSDETActivity.class).putExtra("HLPISS_TICKET", 1001L)).setup().get();
        ListView list = null;
        for (int i = 0; i < 40 && list == null; i++) {
            Thread.sleep(50);
            VisitTaskData.idle();
            View content = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            if (content instanceof ListView) list = (ListView) content;
        }
        StringBuilder rows = new StringBuilder();
        View ticketRow = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.btnHLPISS_TASKS) != null) ticketRow = row;
            texts(row, rows);
        }
        assertTrue(rows.toString(), rows.toString().contains("Refrigerador no enfria"));
        assertTrue(rows.toString(), rows.toString().contains("El cliente reporta que no enfria"));

        ticketRow.findViewById(R.id.btnHLPISS_TASKS).performClick();
        Intent next = shadowOf(VisitTaskData.app()).getNextStartedActivity();
        assertEquals(HLDM_ISSTASKActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1001L, next.getLongExtra("HLPISS_TICKET", -1));
    }

    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }
}
