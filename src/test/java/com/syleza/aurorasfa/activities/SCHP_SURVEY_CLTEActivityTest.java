package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SCHP_SURVEY_CLTEActivityTest {

    @Test
    public void catalogOpensTheSurveyAndBackYesClosesTheTask() throws Exception {
        AgentDayData.load(VisitTaskData.app(), "SURM_CATALOG", "SURR_CAT_QUESTION");
        SCHP_SURVEY_CLTEActivity screen = Robolectric.buildActivity(SCHP_SURVEY_CLTEActivity.class,
                VisitTaskData.openTask(SCHP_SURVEY_CLTEActivity.class, 13)).setup().get();
        ListView list = screen.findViewById(R.id.listSurvey);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SURR_CAT_QUESTIONActivity.class.getName(), next.getComponent().getClassName());
        app.sales.BaseEntity head = next.getParcelableExtra("com.syleza.aurorasfa.resulthead");
        assertEquals("C001|1", head.schconCode + "|" + head.surcatCode);

        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VisitTaskData.idle();
        assertNotNull(VisitTaskData.one("SELECT SCHTAD_UNTIL FROM SCHP_TASK_AUD_DET WHERE SCHTSK_CODE=13"));
    }
}
