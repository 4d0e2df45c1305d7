package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SCHP_OTHERJOBTest {

    @Test
    public void startThenEndSavesTheJobAndBackWaitsWhileItRuns() throws Exception {
        AgentDayData.load(VisitTaskData.app(), "SCHM_OTHERJOB");
        SCHP_OTHERJOB screen = Robolectric.buildActivity(SCHP_OTHERJOB.class,
                VisitTaskData.openTask(SCHP_OTHERJOB.class, 11)).setup().get();
        Spinner jobs = screen.findViewById(R.id.cmbOtherJobCli);
        assertEquals(2, jobs.getCount());
        jobs.setSelection(1);
        VisitTaskData.idle();
        ((EditText) screen.findViewById(R.id.txtObserOJC)).setText("perchas limpias");
        screen.findViewById(R.id.btnStartClientTask).performClick();
        VisitTaskData.idle();
        assertEquals("1900-01-01 00:00:00", VisitTaskData.one("SELECT SCHOJP_UNTIL FROM SCHP_OTHERJOB WHERE SCHCON_CODE='C001' AND SCHTSK_CODE=11"));

        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Primero debe finalizar su tarea actual", String.valueOf(
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.btnEndClientTask).performClick();
        VisitTaskData.idle();
        String row = VisitTaskData.one("SELECT SCHOJO_CODE||'|'||SCHOJP_OBS||'|'||(SCHOJP_UNTIL > SCHOJP_SINCE) FROM SCHP_OTHERJOB");
        assertEquals(jobs.getItemAtPosition(1), "Limpieza de perchas");
        assertEquals("1|perchas limpias|1", row);
        assertTrue(screen.findViewById(R.id.btnStartClientTask).isEnabled());
    }
}
