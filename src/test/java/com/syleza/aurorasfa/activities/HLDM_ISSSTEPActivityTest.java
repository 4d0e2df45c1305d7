package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HLDM_ISSSTEPActivityTest {

    @Test
    public void stepPhotoAndObservationAreSavedOnTheTask() throws Exception {
        AgentDayData.load(VisitTaskData.app());
        VisitTaskData.phone();
        Intent intent = new Intent(VisitTaskData.app(), HLDM_ISSSTEPActivity.class).putExtra("file", "Pictures/images/step.jpg")
                .putExtra("longitude", -90.5141).putExtra("latitude", 14.6401).putExtra("HLPISS_TICKET", 1001L)
                .putExtra("HLPIST_TYPE", "1").putExtra("HLPITK_CODE", "T1").putExtra("HLPSTK_SINCE", "2025-06-02 09:00:00")
                .putExtra("GENENT_CODE", "E01").putExtra("GENSUB_CODE", "S01").putExtra("SCHVIS_CODE", "V001");
        HLDM_ISSSTEPActivity screen = Robolectric.buildActivity(HLDM_ISSSTEPActivity.class, intent).setup().get();
        screen.findViewById(R.id.result).performClick();
        VisitTaskData.takePicture(screen);
        ((EditText) screen.findViewById(R.id.txtValue)).setText("compresor cambiado");
        screen.findViewById(R.id.imgSave).performClick();
        VisitTaskData.idle();

        assertEquals("T1|V001|compresor cambiado|14.6401|-90.5141|1", VisitTaskData.one("SELECT HLPITK_CODE||'|'||SCHVIS_CODE||'|'"
                + "||HLPSTS_OBS||'|'||HLPSTS_LAT||'|'||HLPSTS_LON||'|'||(length(HLPSTS_BASE64) > 0) FROM HLDP_ISSDETSTEP WHERE HLPISS_TICKET=1001"));
    }
}
