package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GoogleMapActivityTest {

    @Test
    public void hereMarkerFollowsFixAndViewChoiceSetsMapType() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // opened by the synced option "Mi ubicacion" (SCHM_OPTION 81)
        Intent open = new Intent(app, GoogleMapActivity.class).putExtra("SCHMAN_CODE", "VTA").putExtra("SCHOPT_CODE", 81);
        GoogleMapActivity screen = Robolectric.buildActivity(GoogleMapActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SCHM_CONTACT_LISTMapActivityTest.fix(app, 14.63, -90.512);
        String shown = SCHM_VISITORActivityTest.rows((ListView) screen.findViewById(R.id.map));
        assertTrue(shown, shown.contains("* Estoy aquí @14.630000,-90.512000"));
        assertEquals(shown, 1, shown.split("Estoy aquí", -1).length - 1);

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.changeView));
        AlertDialog views = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Satellite", shadowOf(views).getItems()[1].toString());
        shadowOf(views).clickOnItem(1);
        assertEquals(2, screen.map.getMapType());
    }
}
