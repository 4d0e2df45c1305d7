package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;

import app.database.AuroraDbHelper;
import app.helpers.TrackingHelper;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class LeatFleetGenericActivityTest {

    @Test
    public void distanceMapShowsClientThenAgentWithMetres() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        AgentDayData.loadRoute(app);
        SCHM_CONTACT_INFOActivity info = contactInfo(app);
        info.onOptionsItemSelected(new RoboMenuItem(R.id.ver_Distancia));
        Intent open = shadowOf(info).getNextStartedActivity();
        assertEquals(LeatFleetGenericActivity.class.getName(), open.getComponent().getClassName());

        LeatFleetGenericActivity fleet = Robolectric.buildActivity(LeatFleetGenericActivity.class, open).setup().get();
        WebView web = fleet.findViewById(R.id.webViewMap);
        assertEquals("file:///android_asset/map.html", shadowOf(web).getLastLoadedUrl());
        // the phone's WebView has loaded map.html
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/map.html");
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.contains("map.setView(new L.LatLng(14.64, -90.514))"));
        assertTrue(page, page.contains("Tienda La Esperanza"));

        SCHM_CONTACT_LISTMapActivityTest.fix(app, 14.63, -90.512);
        page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.contains("lat_ag = 14.63;"));
        // Ana Lopez, 1 km south-east of the client's 14.64,-90.514
        assertTrue(page, page.matches("(?s).*Ana Lopez a 1[01]\\d\\d\\.\\d+ mts\\..*"));
    }

    private static SCHM_CONTACT_INFOActivity contactInfo(Application app) {
        Intent contact = new Intent(app, SCHM_CONTACT_INFOActivity.class).putExtra("GENENT_CODE", "E01")
                .putExtra("GENSUB_CODE", "S01").putExtra("SCHCON_CODE", "C001").putExtra("SCHMAN_CODE", "VTA");
        return Robolectric.buildActivity(SCHM_CONTACT_INFOActivity.class, contact).setup().get();
    }

    /** The map as the contact screens open it, through TrackingHelper.openFleetActivity. */
    private static Intent fleetIntent(String clientName) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        TrackingHelper.openFleetActivity(caller, -90.514, 14.64, clientName, "Ana Lopez");
        return shadowOf(caller).getNextStartedActivity();
    }

    private static WebView openAndLoad(Intent open) {
        LeatFleetGenericActivity fleet = Robolectric.buildActivity(LeatFleetGenericActivity.class, open).setup().get();
        WebView web = fleet.findViewById(R.id.webViewMap);
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/map.html");
        return web;
    }

    @Test
    public void clientNameIsShownAsTextInThePopup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgentDayData.loadRoute(app);
        SQLiteDatabase db = new AuroraDbHelper(app).getWritableDatabase();
        db.execSQL("UPDATE SCHM_CONTACT SET SCHCON_NAME = ? WHERE SCHCON_CODE = 'C001'",
                new Object[] {"Abarrotes <El Sol> & Hijos 10%"});
        db.close();
        SCHM_CONTACT_INFOActivity info = contactInfo(app);
        info.onOptionsItemSelected(new RoboMenuItem(R.id.ver_Mapa));
        String page = shadowOf(openAndLoad(shadowOf(info).getNextStartedActivity())).getLastLoadedUrl();
        // the WebView percent-decodes a javascript: URL before it runs it
        assertTrue(page, page.contains("<br>Abarrotes &lt;El Sol&gt; &amp; Hijos 10%25')"));
    }

    @Test
    public void phonesLastFixIsDrawnOnceTheMapHasLoaded() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        SCHM_CONTACT_LISTMapActivityTest.fix(app, 14.63, -90.512);
        LeatFleetGenericActivity fleet = Robolectric.buildActivity(LeatFleetGenericActivity.class,
                fleetIntent("Tienda La Esperanza")).setup().get();
        WebView web = fleet.findViewById(R.id.webViewMap);
        // nothing is run in the page before map.html has loaded
        assertEquals("file:///android_asset/map.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/map.html");
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.matches("(?s).*lat_ag = 14.63;.*Ana Lopez a 1[01]\\d\\d\\.\\d+ mts\\..*"));
    }

    @Test
    public void agentPositionPassedInIsKeptWhenThePhoneGetsAFix() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Intent open = new Intent(app, LeatFleetGenericActivity.class).putExtra("lon", -90.514).putExtra("lat", 14.64)
                .putExtra("name", "Tienda La Esperanza").putExtra("agent", "Ana Lopez")
                .putExtra("lon_ag", -90.52).putExtra("lat_ag", 14.65);
        WebView web = openAndLoad(open);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("lat_ag = 14.65;"));
        SCHM_CONTACT_LISTMapActivityTest.fix(app, 14.63, -90.512);
        assertFalse(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("lat_ag = 14.63;"));
    }

    @Test
    public void agentsFixIsDrawnAfterTheUserGrantsLocation() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<LeatFleetGenericActivity> map = Robolectric.buildActivity(LeatFleetGenericActivity.class,
                fleetIntent("Tienda La Esperanza")).setup();
        assertEquals(99, shadowOf(map.get()).getLastRequestedPermission().requestCode);
        // the user answers yes to the request
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        map.get().onRequestPermissionsResult(99, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        VisitTaskData.idle();
        WebView web = map.get().findViewById(R.id.webViewMap);
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/map.html");
        SCHM_CONTACT_LISTMapActivityTest.fix(app, 14.63, -90.512);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.matches("(?s).*lat_ag = 14.63;.*Ana Lopez a 1[01]\\d\\d\\.\\d+ mts\\..*"));
    }
}
