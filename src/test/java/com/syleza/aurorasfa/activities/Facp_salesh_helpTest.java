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

/** The contact's past orders, from the order screen's "Consultar pedidos" menu. */
@RunWith(RobolectricTestRunner.class)
public class Facp_salesh_helpTest {

    @Test
    public void listsTheContactsPastOrders() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = FACP_SALESActivityTest.seed(ctx);
        FACP_SALESActivityTest.insert(db, "FACP_HSALES", "GENENT_CODE", "E01", "GENSUB_CODE", "S01", "SCHVIS_CODE", "V001", "FACSEQ_SEQUENCY", 7,
                "FACHSA_TYPE", "A", "SCHCON_CODE", "C001", "FACHSA_DATE", "2026-01-02T10:00:00Z", "FACHSA_TOTAL", 22.4, "FACHSA_STATE", "A", "FACHSA_COUNT", 1);
        Intent menu = new Intent(ctx, Facp_salesh_help.class).putExtra("GENENT_CODE", "E01").putExtra("GENSUB_CODE", "S01")
                .putExtra("SCHVIS_CODE", "V001").putExtra("SCHCON_CODE", "C001");
        Facp_salesh_help help = Robolectric.buildActivity(Facp_salesh_help.class, menu).setup().get();
        FACP_SALESActivityTest.settle();
        ListView orders = help.findViewById(R.id.list_hsales);
        assertEquals(1, orders.getAdapter().getCount());
        assertEquals("7 2026-01-02T10:00:00Z 22.40 1", FACP_SALESActivityTest.row(orders, 0));
    }
}
