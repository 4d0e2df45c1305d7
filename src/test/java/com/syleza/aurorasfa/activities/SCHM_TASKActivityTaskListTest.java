package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.sales.ParcelableDocument;
import server.StandInServer;

/** The visit's task list as the contact list opens it (long press on C001): its rows open the screens they name. */
@RunWith(RobolectricTestRunner.class)
public class SCHM_TASKActivityTaskListTest {

    /** The visit to C001 as a long press on its row of the contact list starts it. */
    private static SCHM_TASKActivity startVisit() throws Exception {
        SCHM_CONTACT_LISTActivity contacts = Robolectric.buildActivity(SCHM_CONTACT_LISTActivity.class).setup().get();
        ListView rows = contacts.findViewById(R.id.listaClientes);
        AgentDayData.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(2, null, rows), 2, 2);
        Intent info = shadowOf(contacts).getNextStartedActivity();
        SCHM_CONTACT_INFOActivity contact = Robolectric.buildActivity(SCHM_CONTACT_INFOActivity.class, info).setup().get();
        return Robolectric.buildActivity(SCHM_TASKActivity.class, shadowOf(contact).getNextStartedActivity()).setup().get();
    }

    private static void closeVisit(SCHM_TASKActivity visit) throws Exception {
        visit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AgentDayData.waitFor(visit::isFinishing);
        // the visit is closed by a background task
        AgentDayData.waitFor(() -> VisitTaskData.one("SELECT SCHTAH_UNTIL FROM SCHP_TASK_AUD_HEAD WHERE SCHCON_CODE='C001'") != null);
    }

    /** The user answers yes to the location request the visit makes on its first launch. */
    private static void grantLocation(SCHM_TASKActivity visit) throws Exception {
        VisitTaskData.phone();
        visit.onRequestPermissionsResult(99, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        VisitTaskData.idle();
    }

    /** The phone reports a fix from provider, 1.5 km from C001's registered point. */
    private static void fix(SCHM_TASKActivity visit, String provider) {
        Location l = new Location(provider);
        l.setLatitude(14.6301); l.setLongitude(-90.5041); l.setAccuracy(5f); l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) visit.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(l);
        VisitTaskData.idle();
    }

    @Test
    public void afterTheLocationGrantTheVisitIsSavedAtTheFixNotAtTheClientsPoint() throws Exception {
        AgentDayData.loadRoute(VisitTaskData.app());
        SCHM_TASKActivity visit = startVisit();
        grantLocation(visit);
        fix(visit, LocationManager.GPS_PROVIDER);
        assertEquals("-90.5041|14.6301", VisitTaskData.one("SELECT SCHTAH_LON||'|'||SCHTAH_LAT FROM SCHP_TASK_AUD_HEAD WHERE SCHCON_CODE='C001'"));
    }

    @Test
    public void withGpsOffTheNetworkFixIsTakenAfterTheLocationGrant() throws Exception {
        AgentDayData.loadRoute(VisitTaskData.app());
        SCHM_TASKActivity visit = startVisit();
        LocationManager location = (LocationManager) visit.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        grantLocation(visit);
        fix(visit, LocationManager.NETWORK_PROVIDER);
        assertEquals("-90.5041|14.6301", VisitTaskData.one("SELECT SCHTAH_LON||'|'||SCHTAH_LAT FROM SCHP_TASK_AUD_HEAD WHERE SCHCON_CODE='C001'"));
    }

    @Test
    public void taskRowOpensItsScreenWithAnAuditRowAndFinishingTheVisitStampsTheHeader() throws Exception {
        AgentDayData.loadRoute(VisitTaskData.app());
        SCHM_TASKActivity visit = startVisit();

        ListView tasks = visit.findViewById(R.id.grdTareasContactos);
        View noEffect = null;
        for (int i = 0; i < tasks.getAdapter().getCount(); i++) {
            View row = tasks.getAdapter().getView(i, null, tasks);
            if (((TextView) row.findViewById(R.id.SCHTASK_CODE)).getText().toString().equals("10")) {
                noEffect = row;
                tasks.performItemClick(row, i, i);
            }
        }
        assertNotNull(noEffect);
        Intent next = shadowOf(visit).getNextStartedActivityForResult().intent;
        assertEquals(SCHP_NOEFFECT_CAUS.class.getName(), next.getComponent().getClassName());
        ParcelableDocument detail = next.getParcelableExtra("com.syleza.aurorasfa.detalle");
        assertEquals("C001|VTA|10", detail.visitCode + "|" + detail.receiptCode + "|" + detail.typeDebtType);
        assertEquals(detail.typeCode, VisitTaskData.one("SELECT SCHTAD_SINCE FROM SCHP_TASK_AUD_DET WHERE SCHCON_CODE='C001' AND SCHTSK_CODE=10"));
        assertNull(VisitTaskData.one("SELECT SCHTAH_UNTIL FROM SCHP_TASK_AUD_HEAD WHERE SCHCON_CODE='C001'"));

        closeVisit(visit);
        assertEquals(Activity.RESULT_OK, shadowOf(visit).getResultCode());
    }

    @Test
    public void theVisitGoesUpAtSyncOpenAndAgainOnceClosed() throws Exception {
        File out = Files.createTempDirectory("standin").toFile();
        StandInServer server = SyncSteps.logonAndSync(VisitTaskData.app(), out);
        try {
            SCHM_TASKActivity visit = startVisit();
            SyncSteps.sync(VisitTaskData.app());
            File heads = new File(out, "uploads/310.jsonl");
            List<String> sent = Files.readAllLines(heads.toPath());
            assertEquals(1, sent.size());
            assertTrue(sent.get(0).contains("\"SCHCON_CODE\":\"C001\""));
            assertFalse(sent.get(0).contains("\"SCHTAH_UNTIL\":\""));

            closeVisit(visit);
            SyncSteps.sync(VisitTaskData.app());
            sent = Files.readAllLines(heads.toPath());
            assertEquals(2, sent.size());
            assertTrue(sent.get(1).contains("\"SCHTAH_UNTIL\":\""));
        } finally {
            server.stop();
        }
    }
}
