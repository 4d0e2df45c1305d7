package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import app.database.AuroraDbHelper;

/** A position answer: refused at 0,0, saved from the phone's fix as latitude and longitude. */
@RunWith(RobolectricTestRunner.class)
public class SURR_RESPONCE_TYPE2_GPSActivityTest {

    @Test
    public void positionIsSavedOnlyOnceTheGpsHasAFix() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SURR_RESPONCE_TYPE2_GPSActivity.class)
                .putExtra("com.syleza.aurorasfa.resulthead", SURR_RESPONCE_TYPE2_STRINGActivityTest.head())
                .putExtra("SURQUE_CODE", 9).putExtra("SURQUE_TYPE", "2").putExtra("SURRES_CODE", 90)
                .putExtra("SURRCT_CODE", "9").putExtra("SURQUE_HEADING", "Ubicacion de la tienda").putExtra("sCount", "0");
        SURR_RESPONCE_TYPE2_GPSActivity screen = Robolectric.buildActivity(SURR_RESPONCE_TYPE2_GPSActivity.class, i).setup().get();

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.actionSave));
        assertEquals("No se puede grabar coordenadas en 0", ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());

        LocationManager lm = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(screen.provider);
        fix.setLatitude(14.64);
        fix.setLongitude(-90.514);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("14.64", screen.latitudeView.getText().toString());

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.actionSave));
        assertTrue(screen.isFinishing());
        Cursor c = new AuroraDbHelper(screen).getReadableDatabase()
                .rawQuery("SELECT SURRSL_OBSERV, SURRSL_ADD, SURRSL_STATE FROM SURP_RESULT WHERE SURQUE_CODE=9 AND SURRES_CODE=90", null);
        c.moveToFirst();
        assertEquals("14.64 -90.514 A", c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
        c.close();
    }
}
