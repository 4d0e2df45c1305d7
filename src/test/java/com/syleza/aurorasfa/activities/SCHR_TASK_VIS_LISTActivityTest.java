package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.helpers.ActivityLauncher;
import app.sales.TaskAudit;

@RunWith(RobolectricTestRunner.class)
public class SCHR_TASK_VIS_LISTActivityTest {

    @Test
    public void taskOpensItsScreenWithAnAuditRowAndBackYesClosesTheHeader() throws Exception {
        AgentDayData.load(VisitTaskData.app(), "SCHR_TASK_VIS");
        VisitTaskData.phone();
        // the menu's Tareas button: the launcher writes the header row and opens the list
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.startTaskVisitList(menu);
        Intent open = shadowOf(menu).getNextStartedActivityForResult().intent;
        SCHR_TASK_VIS_LISTActivity screen = Robolectric.buildActivity(SCHR_TASK_VIS_LISTActivity.class, open).setup().get();
        VisitTaskData.gps(screen);

        ListView list = screen.findViewById(R.id.listitems);
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView code = list.getAdapter().getView(i, null, list).findViewById(R.id.txtSCHTSV_CODE);
            if (code.getText().toString().equals("2")) row = i;
        }
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SCHP_OTHERJOB_VIS.class.getName(), next.getComponent().getClassName());
        TaskAudit audit = next.getParcelableExtra("com.syleza.SCHP_VTSK_AUD_DET");
        assertEquals("V001|2", audit.schvisCode + "|" + audit.sequence);
        assertEquals(audit.startDate, VisitTaskData.one("SELECT SCHVTH_SINCE FROM SCHP_VTSK_AUD_DET WHERE SCHTSV_CODE=2"));
        assertNull(VisitTaskData.one("SELECT SCHVTH_UNTIL FROM SCHP_VTSK_AUD_HEAD"));

        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VisitTaskData.idle();
        assertTrue(screen.isFinishing());
        assertNotNull(VisitTaskData.one("SELECT SCHVTH_UNTIL FROM SCHP_VTSK_AUD_HEAD WHERE SCHVTH_SINCE=?", audit.startDate));
    }
}
