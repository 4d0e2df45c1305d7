package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;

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
public class DISP_TRUCK_CHECKLISTActivityTest {

    @Test
    public void arrowMarksTheTruckCheckedToday() throws Exception {
        AgentDayData.load(VisitTaskData.app(), "DISM_TRUCK");
        Intent option = new Intent(VisitTaskData.app(), DISP_TRUCK_CHECKLISTActivity.class)
                .putExtra("SCHMAN_CODE", "VTA").putExtra("SCHOPT_CODE", 21).putExtra("SCHOPT_PARAM", "");
        DISP_TRUCK_CHECKLISTActivity screen = Robolectric.buildActivity(DISP_TRUCK_CHECKLISTActivity.class, option).setup().get();
        for (int i = 0; i < 10; i++) { Thread.sleep(50); VisitTaskData.idle(); }
        ListView list = screen.findViewById(R.id.listaClientes);
        assertEquals(1, list.getAdapter().getCount()); // only the DISTRA_CODE C truck
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.distru_code)).getText().toString().equals("CT1")) row.findViewById(R.id.item_arrow).performClick();
        }
        VisitTaskData.idle();
        assertEquals("E01|V001|1", VisitTaskData.one("SELECT GENENT_CODE||'|'||SCHVIS_CODE||'|'||DISCCK_VALUE FROM DISP_TRUCK_CHK WHERE DISTRU_CODE='CT1'"));
    }
}
