package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SCHP_READER_PHOTOActivityTest {

    @Test
    public void readingWithPhotoIsSavedForTheContact() throws Exception {
        SCHP_READER_PHOTOActivity screen = Robolectric.buildActivity(SCHP_READER_PHOTOActivity.class,
                VisitTaskData.openTask(SCHP_READER_PHOTOActivity.class, 12)).setup().get();
        ((EditText) screen.findViewById(R.id.txtValue)).setText("1520");
        screen.findViewById(R.id.result).performClick();
        VisitTaskData.takePicture(screen);
        screen.findViewById(R.id.imgSave).performClick();
        VisitTaskData.idle();

        assertEquals("E01|S01|C001|V001|1520|1", VisitTaskData.one("SELECT GENENT_CODE||'|'||GENSUB_CODE||'|'||SCHCON_CODE||'|'"
                + "||SCHVIS_CODE||'|'||SCHREA_VALUE||'|'||(length(SCHREA_IMG) > 0) FROM SCHP_READER"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyValueIsRefused() throws Exception {
        SCHP_READER_PHOTOActivity screen = Robolectric.buildActivity(SCHP_READER_PHOTOActivity.class,
                VisitTaskData.openTask(SCHP_READER_PHOTOActivity.class, 12)).setup().get();
        screen.findViewById(R.id.imgSave).performClick();
        VisitTaskData.idle();
        assertEquals("El campo valor no puede ser vacio",
                String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertNull(VisitTaskData.one("SELECT SCHREA_VALUE FROM SCHP_READER"));
    }
}
