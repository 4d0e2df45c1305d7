package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.syleza.aurorasfa.R;

/** The visitor's orders of every contact. */
@RunWith(RobolectricTestRunner.class)
public class Facp_salesh_gen_helpActivityTest {

    @Test
    public void listsTheVisitorsOrdersWithTheirContact() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = FACP_SALESActivityTest.seed(ctx);
        FACP_SALESActivityTest.insert(db, "FACP_HSALES", "GENENT_CODE", "E01", "GENSUB_CODE", "S01", "SCHVIS_CODE", "V001", "FACSEQ_SEQUENCY", 7,
                "FACHSA_TYPE", "A", "SCHCON_CODE", "C001", "FACHSA_DATE", "2026-01-02T10:00:00Z", "FACHSA_TOTAL", 22.4, "FACHSA_STATE", "A", "FACHSA_COUNT", 1);
        Facp_salesh_gen_helpActivity orders = Robolectric.buildActivity(Facp_salesh_gen_helpActivity.class,
                new Intent(ctx, Facp_salesh_gen_helpActivity.class)).setup().get();
        FACP_SALESActivityTest.settle();
        ListView list = orders.findViewById(R.id.list_hsales);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("7 2026-01-02 10:00:00 Tienda La Esperanza 22.4 1", FACP_SALESActivityTest.row(list, 0));
    }
}
