package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.AuroraDbHelper;

/** The menu's sync button: the sites to sync with, and the sync of the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class ICONM_CLIENT_SITEActivityTest {

    @Test
    public void firstSyncOpensTheOnlySiteThenTheSyncedSitesAreListedToChoose() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // before any sync the default site is seeded and, being the only one, its sync opens at once
        ICONM_CLIENT_SITEActivity first = Robolectric.buildActivity(ICONM_CLIENT_SITEActivity.class).setup().get();
        Intent sync = shadowOf(first).getNextStartedActivity();
        assertEquals(AuroraSyncActivity.class.getName(), sync.getComponent().getClassName());
        assertEquals("DEFAULT", sync.getStringExtra("ICOVER_CODE"));

        // with a second site (a server's own address) the sites are listed, and the tapped one is synced
        AgentDayData.load(app, "ICONM_CLIENT_SITE");
        SQLiteDatabase db = new AuroraDbHelper(app).getWritableDatabase();
        db.execSQL("INSERT INTO ICONM_CLIENT_SITE(ICOCLI_CODE,ICOCLI_NAME,ICOVER_CODE,ICOCLI_ADDRESS,ICOCLI_TYPE,ICOCLI_STATE)"
                + " VALUES (1,'Supervision','SUP','127.0.0.1:8085',7,'A')");
        db.close();
        ICONM_CLIENT_SITEActivity sites = Robolectric.buildActivity(ICONM_CLIENT_SITEActivity.class).setup().get();
        assertNull(shadowOf(sites).getNextStartedActivity());
        assertEquals("Hay 2 Sitios(s) para Sincronizar", ((TextView) sites.findViewById(R.id.num_site)).getText().toString());
        ListView list = sites.findViewById(R.id.listSite);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent chosen = shadowOf(sites).getNextStartedActivity();
        assertEquals(AuroraSyncActivity.class.getName(), chosen.getComponent().getClassName());
        assertEquals("SUP", chosen.getStringExtra("ICOVER_CODE"));
        assertEquals("127.0.0.1:8085", chosen.getStringExtra("ICOCLI_ADDRESS"));
    }
}
