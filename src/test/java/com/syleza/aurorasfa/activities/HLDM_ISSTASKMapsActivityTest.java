package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HLDM_ISSTASKMapsActivityTest {

    private static HLDM_ISSTASKMapsActivity open() throws Exception {
        HLDM_ISSTASKMapsActivity screen = openWithoutFix();
        VisitTaskData.gps(screen);
        VisitTaskData.idle();
        return screen;
    }

    private static HLDM_ISSTASKMapsActivity openWithoutFix() throws Exception {
        return start().get();
    }

    private static ActivityController<HLDM_ISSTASKMapsActivity> start() throws Exception {
        AgentDayData.load(VisitTaskData.app());
        VisitTaskData.phone();
        Intent intent = new Intent(VisitTaskData.app(), HLDM_ISSTASKMapsActivity.class).putExtra("HLPISS_TICKET", 1001L)
                .putExtra("HLPITK_CODE", "T1").putExtra("HLPIST_TYPE", "1").putExtra("HLPITK_NAME", "Revisar el equipo")
                .putExtra("HLPSTK_SINCE", "2025-06-02 09:00:00");
        ActivityController<HLDM_ISSTASKMapsActivity> screen = Robolectric.buildActivity(HLDM_ISSTASKMapsActivity.class, intent).setup();
        for (int i = 0; i < 5; i++) { Thread.sleep(50); VisitTaskData.idle(); }
        return screen;
    }

    @Test
    public void theSecondCamerasPhotoOpensTheStepOfTheTask() throws Exception {
        HLDM_ISSTASKMapsActivity screen = open();
        screen.findViewById(R.id.btn_menuphoto2).performClick();
        Intent step = shadowOf(screen).getNextStartedActivity();
        assertEquals(HLDM_ISSSTEPActivity.class.getName(), step.getComponent().getClassName());
        assertEquals("1001 T1", step.getLongExtra("HLPISS_TICKET", 0) + " " + step.getStringExtra("HLPITK_CODE"));
        assertNotNull(step.getStringExtra("file"));
    }

    @Test
    public void panicBeforeTheFirstFixIsStillSent() throws Exception {
        HLDM_ISSTASKMapsActivity screen = openWithoutFix();
        screen.findViewById(R.id.btn_sos).performClick();
        TextView log = screen.findViewById(R.id.log);
        AgentDayData.waitFor(() -> !log.getText().toString().startsWith("Enviando Boton de Panico"));
        // the alert reached the tracking upload, which answers this way while no tracking page is set
        assertEquals("No tracking page", log.getText().toString());
    }

    @Test
    public void startAndEndOfTheTaskAreSavedWithThePosition() throws Exception {
        HLDM_ISSTASKMapsActivity screen = open();

        screen.findViewById(R.id.btn_since).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VisitTaskData.idle();
        String sql = "SELECT GENENT_CODE||'|'||SCHVIS_CODE||'|'||HLPSTK_SINCELAT||'|'||HLPSTK_SINCELON||'|'||ifnull(HLPSTK_UNTIL,'')"
                + " FROM HLDP_ISSDETTASK WHERE HLPISS_TICKET=1001 AND HLPITK_CODE='T1'";
        assertEquals("E01|V001|14.6401|-90.5141|", VisitTaskData.one(sql));

        screen.findViewById(R.id.btn_since).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VisitTaskData.idle();
        assertNotNull(VisitTaskData.one("SELECT HLPSTK_UNTIL FROM HLDP_ISSDETTASK WHERE HLPISS_TICKET=1001 AND HLPSTK_UNTIL <> ''"));
        assertNull(VisitTaskData.one("SELECT 1 FROM HLDP_ISSDETTASK WHERE HLPSTK_UNTILLAT IS NULL OR HLPSTK_UNTILLAT = 0"));
    }

    @Test
    public void leavingTheScreenStopsItsLocationUpdates() throws Exception {
        ActivityController<HLDM_ISSTASKMapsActivity> screen = start();
        LocationManager phone = (LocationManager) VisitTaskData.app().getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(phone).getLocationUpdateListeners().isEmpty());
        screen.pause().stop().destroy();
        assertEquals("[]", shadowOf(phone).getLocationUpdateListeners().toString());
    }
}
