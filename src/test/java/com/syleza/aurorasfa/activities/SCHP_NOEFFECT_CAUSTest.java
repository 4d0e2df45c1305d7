package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
public class SCHP_NOEFFECT_CAUSTest {

    @Test
    public void savedCauseIsStoredLeavesTheChoicesAndBackYesClosesTheTask() throws Exception {
        AgentDayData.load(VisitTaskData.app(), "SCHM_TYPEXCUSE", "SCHM_NOEFFECT_CAUS");
        SCHP_NOEFFECT_CAUS screen = Robolectric.buildActivity(SCHP_NOEFFECT_CAUS.class,
                VisitTaskData.openTask(SCHP_NOEFFECT_CAUS.class, 10)).setup().get();
        Spinner causes = screen.findViewById(R.id.cmbJustificacion);
        assertEquals(2, causes.getCount());
        causes.setSelection(1);
        ((EditText) screen.findViewById(R.id.txtObs)).setText("cerrado por inventario");
        screen.findViewById(R.id.btnSave).performClick();
        VisitTaskData.idle();

        assertEquals("E1|2|cerrado por inventario|" + VisitTaskData.TASK_SINCE, VisitTaskData.one(
                "SELECT SCHTEX_CODE||'|'||SCHNOE_CODE||'|'||SCHCNE_OBS||'|'||SCHTAD_SINCE FROM SCHP_NOEFFECT_CAUS"
                        + " WHERE SCHCON_CODE='C001' AND SCHVIS_CODE='V001' AND SCHMAN_CODE='VTA'"));
        assertEquals(1, screen.justificationListView.getAdapter().getCount());
        // the saved cause leaves the choices; the other of its reason stays
        assertEquals(1, causes.getCount());
        // a reason with no saved cause still offers all of its causes
        screen.reasonSpinner.setSelection(1);
        VisitTaskData.idle();
        assertEquals(2, causes.getCount());

        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VisitTaskData.idle();
        assertTrue(screen.isFinishing());
        assertNotNull(VisitTaskData.one("SELECT SCHTAD_UNTIL FROM SCHP_TASK_AUD_DET WHERE SCHTSK_CODE=10"));
    }
}
