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
public class SCHP_CONTACT_CHECKLISTActivityTest {

    @Test
    public void arrowMarksTheRouteContactForTodayAndUnmarksIt() throws Exception {
        AgentDayData.load(VisitTaskData.app(), "SCHM_MANAGEMENT", "SCHM_LINE", "SCHR_MAN_VIS_LIN", "SCHR_LOCMAN_VISLIN", "SCHM_CONTACT");
        Intent option = new Intent(VisitTaskData.app(), SCHP_CONTACT_CHECKLISTActivity.class)
                .putExtra("SCHMAN_CODE", "VTA").putExtra("SCHOPT_CODE", 20).putExtra("SCHOPT_PARAM", "");
        SCHP_CONTACT_CHECKLISTActivity screen = Robolectric.buildActivity(SCHP_CONTACT_CHECKLISTActivity.class, option).setup().get();
        for (int i = 0; i < 10; i++) { Thread.sleep(50); VisitTaskData.idle(); }
        ListView list = screen.findViewById(R.id.listaClientes);
        assertEquals(3, list.getAdapter().getCount());
        View row = rowOf(list, "C001");
        row.findViewById(R.id.item_arrow).performClick();
        VisitTaskData.idle();
        assertEquals("V001|1", VisitTaskData.one("SELECT SCHVIS_CODE||'|'||SCHCCK_VALUE FROM SCHP_CONTACT_CHK WHERE SCHCON_CODE='C001'"
                + " AND substr(SCHCCK_DATE,1,10)=date('now','localtime')"));

        rowOf(list, "C001").findViewById(R.id.item_arrow).performClick();
        VisitTaskData.idle();
        assertEquals("0", VisitTaskData.one("SELECT SCHCCK_VALUE FROM SCHP_CONTACT_CHK WHERE SCHCON_CODE='C001'"));
    }

    private static View rowOf(ListView list, String code) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.codigo)).getText().toString().equals(code)) return row;
        }
        throw new AssertionError("no row " + code);
    }
}
