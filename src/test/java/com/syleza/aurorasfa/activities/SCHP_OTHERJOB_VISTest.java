package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.sales.TaskAudit;

@RunWith(RobolectricTestRunner.class)
public class SCHP_OTHERJOB_VISTest {

    @Test
    public void startThenEndSavesTheAgentJobAndBackClosesItsAuditRow() throws Exception {
        AgentDayData.load(VisitTaskData.app(), "SCHM_OTHERJOB_VIS");
        VisitTaskData.row("SCHP_VTSK_AUD_DET", "GENENT_CODE", "E01", "GENSUB_CODE", "S01", "SCHVIS_CODE", "V001", "SCHTSV_CODE", 2,
                "SCHVTH_SINCE", VisitTaskData.SINCE, "SCHVTD_SINCE", VisitTaskData.TASK_SINCE, "SCHVTD_DATMOD", VisitTaskData.TASK_SINCE);
        TaskAudit audit = new TaskAudit();
        audit.genentCode = "E01"; audit.gensubCode = "S01"; audit.schvisCode = "V001"; audit.sequence = 2;
        audit.startDate = VisitTaskData.SINCE; audit.createdDate = VisitTaskData.TASK_SINCE; audit.status = "A";
        SCHP_OTHERJOB_VIS screen = Robolectric.buildActivity(SCHP_OTHERJOB_VIS.class,
                new Intent(VisitTaskData.app(), SCHP_OTHERJOB_VIS.class).putExtra("com.syleza.SCHP_VTSK_AUD_DET", audit)).setup().get();
        Spinner jobs = screen.findViewById(R.id.cmbOtherJobVis);
        jobs.setSelection(1);
        VisitTaskData.idle();
        ((EditText) screen.findViewById(R.id.txtObserOJV)).setText("reunion semanal");
        screen.findViewById(R.id.btnStartTask).performClick();
        VisitTaskData.idle();
        screen.findViewById(R.id.btnEndTask).performClick();
        VisitTaskData.idle();

        assertEquals("Reunion de equipo", jobs.getItemAtPosition(1).toString());
        assertEquals("1|" + VisitTaskData.SINCE + "|1", VisitTaskData.one("SELECT SCHOJV_CODE||'|'||SCHVTH_SINCE||'|'||(SCHOPV_UNTIL > SCHOPV_SINCE)"
                + " FROM SCHP_OTHERJOB_VIS WHERE SCHVIS_CODE='V001'"));

        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        VisitTaskData.idle();
        assertNotNull(VisitTaskData.one("SELECT SCHVTD_UNTIL FROM SCHP_VTSK_AUD_DET WHERE SCHTSV_CODE=2"));
    }
}
