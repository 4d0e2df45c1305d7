package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.syleza.aurorasfa.R;

/** The contact's past orders, from the order screen's "Consultar pedidos" menu. */
@RunWith(RobolectricTestRunner.class)
public class Facp_salesh_helpTest {

    private SQLiteDatabase db;

    /** Order 7 of contact C001 in the given state, and the help screen as the order screen's menu opens it. */
    private ListView openWithOrder(String state) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        db = FACP_SALESActivityTest.seed(ctx);
        FACP_SALESActivityTest.insert(db, "FACP_HSALES", "GENENT_CODE", "E01", "GENSUB_CODE", "S01", "SCHVIS_CODE", "V001", "FACSEQ_SEQUENCY", 7,
                "FACHSA_TYPE", "A", "SCHCON_CODE", "C001", "FACHSA_DATE", "2026-01-02T10:00:00Z", "FACHSA_TOTAL", 22.4, "FACHSA_STATE", state, "FACHSA_COUNT", 1);
        Intent menu = new Intent(ctx, Facp_salesh_help.class).putExtra("GENENT_CODE", "E01").putExtra("GENSUB_CODE", "S01")
                .putExtra("SCHVIS_CODE", "V001").putExtra("SCHCON_CODE", "C001");
        Facp_salesh_help help = Robolectric.buildActivity(Facp_salesh_help.class, menu).setup().get();
        FACP_SALESActivityTest.settle();
        return help.findViewById(R.id.list_hsales);
    }

    @Test
    public void listsTheContactsPastOrders() throws Exception {
        ListView orders = openWithOrder("A");
        assertEquals(1, orders.getAdapter().getCount());
        assertEquals("7 2026-01-02T10:00:00Z 22.40 1", FACP_SALESActivityTest.row(orders, 0));
    }

    @Test
    public void aSynchronizedOrdersDetailIsShownAndItIsDuplicated() throws Exception {
        ListView orders = openWithOrder("S");
        FACP_SALESActivityTest.insert(db, "FACP_DSALES", "GENENT_CODE", "E01", "GENSUB_CODE", "S01", "SCHVIS_CODE", "V001", "FACSEQ_SEQUENCY", 7,
                "FACHSA_TYPE", "A", "INVITM_CODE", "ITM001", "FACDSA_ORDER", 4, "FACDSA_PRICE", 5, "FACDSA_TOTAL", 20, "FACDSA_STATE", "S");
        orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, 0);
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Opciones del pedido ya sincronizado", shadowOf(options).getTitle().toString());
        shadowOf(options).clickOnItem(1);
        assertEquals("Detalle del pedido", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Azucar blanca 1 lb"));

        orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Facp_salesh_help help = (Facp_salesh_help) orders.getContext();
        SyncSteps.waitFor(help::isFinishing, 5000);
        assertEquals("ITM001 4", FACP_SALESActivityTest.one(db, "SELECT INVITM_CODE||' '||INVITM_QTY FROM FACP_ITEMS"));
    }
}
