package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.AuroraDbHelper;

/** The saved truck orders: opened from an option (no extras) or for one project, filtered by text. */
@RunWith(RobolectricTestRunner.class)
public class INVP_HWORDER_SAVEDActivityTest {

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ListView open(Intent intent, String filter) throws InterruptedException {
        INVP_HWORDER_SAVEDActivity screen = Robolectric.buildActivity(INVP_HWORDER_SAVEDActivity.class, intent).setup().get();
        settle();
        if (filter != null) {
            ((TextView) screen.findViewById(R.id.txtFiltro)).setText(filter);
            settle();
        }
        return screen.findViewById(R.id.listaItems);
    }

    @Before
    public void seed() {
        RuntimeEnvironment.getApplication().getSharedPreferences("APP_DATA", 0).edit()
                .putString("GENENT_CODE", "E01").putString("GENSUB_CODE", "S01").putString("SCHVIS_CODE", "V001").commit();
        SQLiteDatabase db = new AuroraDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        String[][] orders = {{"1", "Z2024", "OC-001", "B01"}, {"2", "Z2024", "OC-002", "B02"}, {"3", "Z2025", "OC-101", "B01"}};
        for (String[] o : orders) {
            ContentValues row = new ContentValues();
            row.put("GENENT_CODE", "E01");
            row.put("GENSUB_CODE", "S01");
            row.put("SCHVIS_CODE", "V001");
            row.put("FACSEQ_SEQUENCY", o[0]);
            row.put("INVPRY_CODE", o[1]);
            row.put("INVHWO_CODE", o[2]);
            row.put("INVHWO_TYPE", "A");
            row.put("INVWAH_CODE", o[3]);
            row.put("INVHWO_STATE", "A");
            db.insertOrThrow("INVP_HWORDER", null, row);
        }
    }

    @Test
    public void fromAnOptionItListsEveryProjectAndFiltersByText() throws Exception {
        assertEquals(3, open(new Intent(), null).getAdapter().getCount());
        ListView filtered = open(new Intent(), "oc-10");
        assertEquals(1, filtered.getAdapter().getCount());
        assertEquals("OC-101", ((TextView) filtered.getChildAt(0).findViewById(R.id.INVHWO_CODE)).getText().toString());
    }

    @Test
    public void forOneProjectItListsThatProjectOnly() throws Exception {
        Intent project = new Intent().putExtra("GENENT_CODE", "E01").putExtra("GENSUB_CODE", "S01")
                .putExtra("SCHVIS_CODE", "V001").putExtra("INVPRY_CODE", "Z2024");
        assertEquals(2, open(project, null).getAdapter().getCount());
        assertEquals(1, open(project, "B02").getAdapter().getCount());
    }
}
