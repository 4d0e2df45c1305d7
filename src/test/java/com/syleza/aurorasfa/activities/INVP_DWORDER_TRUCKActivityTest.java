package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;

/** Truck orders: created from a received order, saved field by field, reopened from the saved orders. */
@RunWith(RobolectricTestRunner.class)
public class INVP_DWORDER_TRUCKActivityTest {

    private SQLiteDatabase db;

    private void insert(String table, String... kv) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) row.put(kv[i], kv[i + 1]);
        db.insertOrThrow(table, null, row);
    }

    /** The screens save through 150 ms timers that post back to the main thread. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 6; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String one(String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.moveToNext() ? c.getString(0) : null;
        }
    }

    private static <T extends android.app.Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    private static Intent orderFour() {
        return new Intent().putExtra("GENENT_CODE", "E01").putExtra("GENSUB_CODE", "S01").putExtra("SCHVIS_CODE", "V001")
                .putExtra("INVPRY_CODE", "Z2024").putExtra("INVHWO_CODE", "OC-001").putExtra("FACSEQ_SEQUENCY", 4);
    }

    @Before
    public void seed() {
        RuntimeEnvironment.getApplication().getSharedPreferences("APP_DATA", 0).edit()
                .putString("GENENT_CODE", "E01").putString("GENSUB_CODE", "S01").putString("SCHVIS_CODE", "V001").commit();
        db = new AuroraDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        insert("INVM_WH", "GENENT_CODE", "E01", "GENSUB_CODE", "S01", "INVWAH_CODE", "B01", "INVWAH_NAME", "Bodega Central", "INVWAH_STATE", "A");
        insert("INVR_HWORDER", "GENENT_CODE", "E01", "INVPRY_CODE", "Z2024", "INVHWO_CODE", "OC-001", "INVHRQ_CODE", "RQ-01",
                "INVACT_CODE", "CORTE", "INVWAH_CODE", "B01", "INVWAH_ZONE", "Z1", "INVWAH_LOCAT", "L01", "INVHWO_STATE", "A");
        insert("DISM_TRUCK", "GENENT_CODE", "E01", "DISTRU_CODE", "TR1", "DISTRU_NAME", "Camion Volvo", "DISTRA_CODE", "T", "DISTRU_STATE", "A");
        insert("DISM_TRUCK", "GENENT_CODE", "E01", "DISTRU_CODE", "CT1", "DISTRU_NAME", "Camioneta Hilux", "DISTRA_CODE", "C", "DISTRU_STATE", "A");
    }

    /** The received orders (a visit task): tapping one opens its truck order, a new one unless it was saved before. */
    private static INVP_DWORDER_TRUCKActivity orderFromTheReceivedOrders() throws Exception {
        INVR_HWORDERActivity received = open(INVR_HWORDERActivity.class, new Intent());
        ListView list = received.findViewById(R.id.listaItems);
        list.performItemClick(list.getChildAt(1), 1, 1);
        return open(INVP_DWORDER_TRUCKActivity.class, shadowOf(received).getNextStartedActivity());
    }

    @Test
    public void anOrderIsCreatedSavedAndReopenedWithItsFields() throws Exception {
        INVP_DWORDER_TRUCKActivity order = orderFromTheReceivedOrders();
        assertEquals("Bodega Central", ((TextView) order.findViewById(R.id.txtINVWHA_NAME)).getText().toString());
        assertEquals("RQ-01|CORTE|1", one("SELECT INVHRQ_CODE||'|'||INVACT_CODE||'|'||FACSEQ_SEQUENCY FROM INVP_HWORDER"));

        ((Spinner) order.findViewById(R.id.cmbINVHWO_TYPEORDER)).setSelection(1);
        ((Spinner) order.findViewById(R.id.cmbINVHWO_TYPEDOC)).setSelection(1);
        settle();
        ((TextView) order.findViewById(R.id.txtINVHWO_DRIVER)).setText("Pedro Gomez");
        settle();
        ((TextView) order.findViewById(R.id.txtINVHWO_OBSERV)).setText("Carga completa");
        settle();
        ((Spinner) order.findViewById(R.id.cmbDISM_TRUCK_T)).setSelection(1);
        order.findViewById(R.id.btnDISM_TRUCK_T).performClick();
        settle();
        assertEquals("S|D|Pedro Gomez|Carga completa",
                one("SELECT INVHWO_TYPEORDER||'|'||INVHWO_TYPEDOC||'|'||INVHWO_DRIVER||'|'||INVHWO_OBSERV FROM INVP_HWORDER"));
        assertEquals("TR1", one("SELECT DISTRU_CODE FROM INVP_DWORDER_TRUCK WHERE FACSEQ_SEQUENCY=1 AND INVHWO_CODE='OC-001'"));

        // the saved orders (an option, no extras): the order's row reopens it as it was saved
        INVP_HWORDER_SAVEDActivity saved = open(INVP_HWORDER_SAVEDActivity.class, new Intent());
        ListView savedList = saved.findViewById(R.id.listaItems);
        assertEquals(1, savedList.getAdapter().getCount());
        savedList.getChildAt(0).findViewById(R.id.btnItemDetail).performClick();
        INVP_DWORDER_TRUCKActivity again = open(INVP_DWORDER_TRUCKActivity.class, shadowOf(saved).getNextStartedActivity());
        assertEquals(1, ((Spinner) again.findViewById(R.id.cmbINVHWO_TYPEORDER)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) again.findViewById(R.id.cmbINVHWO_TYPEDOC)).getSelectedItemPosition());
        assertEquals("Pedro Gomez", ((TextView) again.findViewById(R.id.txtINVHWO_DRIVER)).getText().toString());
        assertEquals("Carga completa", ((TextView) again.findViewById(R.id.txtINVHWO_OBSERV)).getText().toString());
        assertEquals(1, ((ListView) again.findViewById(R.id.listaItems)).getAdapter().getCount());
        assertEquals("1|S|D", one("SELECT COUNT(*)||'|'||INVHWO_TYPEORDER||'|'||INVHWO_TYPEDOC FROM INVP_HWORDER"));
    }

    @Test
    public void driverAndObservationTypedOneAfterTheOtherAreBothSaved() throws Exception {
        INVP_DWORDER_TRUCKActivity order = orderFromTheReceivedOrders();
        // The second field is typed before the first one's delayed save has run.
        ((TextView) order.findViewById(R.id.txtINVHWO_DRIVER)).setText("Pedro Gomez");
        ((TextView) order.findViewById(R.id.txtINVHWO_OBSERV)).setText("Carga completa");
        settle();
        assertEquals("Pedro Gomez|Carga completa", one("SELECT INVHWO_DRIVER||'|'||INVHWO_OBSERV FROM INVP_HWORDER"));
    }

    @Test
    public void tappingTheReceivedOrderAgainReopensItsSavedOrder() throws Exception {
        insert("INVP_HWORDER", "GENENT_CODE", "E01", "GENSUB_CODE", "S01", "SCHVIS_CODE", "V001", "FACSEQ_SEQUENCY", "4", "INVPRY_CODE", "Z2024",
                "INVHWO_CODE", "OC-001", "INVHWO_TYPE", "A", "INVHWO_DRIVER", "Juan Perez", "INVHWO_STATE", "A");
        INVP_DWORDER_TRUCKActivity order = orderFromTheReceivedOrders();
        assertEquals("4", ((TextView) order.findViewById(R.id.txtFACSEQ_SEQUENCY)).getText().toString());
        assertEquals("Juan Perez", ((TextView) order.findViewById(R.id.txtINVHWO_DRIVER)).getText().toString());
        assertEquals("1", one("SELECT COUNT(*) FROM INVP_HWORDER"));
    }

    @Test
    public void reopeningAnOrderWithItsCamionetaKeepsTheDriver() throws Exception {
        insert("DISP_TRUCK_CHK", "GENENT_CODE", "E01", "GENSUB_CODE", "S01", "DISTRU_CODE", "CT1", "SCHVIS_CODE", "V001",
                "DISCCK_DATE", DeviceUtils.getDateStartOfDay(), "DISCCK_VALUE", "1");
        insert("INVP_HWORDER", "GENENT_CODE", "E01", "GENSUB_CODE", "S01", "SCHVIS_CODE", "V001", "FACSEQ_SEQUENCY", "4", "INVPRY_CODE", "Z2024",
                "INVHWO_CODE", "OC-001", "INVHWO_TYPE", "A", "DISTRU_CODE", "CT1", "INVHWO_DRIVER", "Juan Perez", "INVHWO_STATE", "A");
        INVP_DWORDER_TRUCKActivity order = open(INVP_DWORDER_TRUCKActivity.class, orderFour());
        assertEquals(1, ((Spinner) order.findViewById(R.id.cmbDISM_TRUCK)).getSelectedItemPosition());
        assertEquals("Juan Perez", ((TextView) order.findViewById(R.id.txtINVHWO_DRIVER)).getText().toString());
        assertEquals("Juan Perez", one("SELECT INVHWO_DRIVER FROM INVP_HWORDER"));
    }

    @Test
    public void aTruckRowReopensItsOwnOrder() throws Exception {
        insert("INVP_HWORDER", "GENENT_CODE", "E01", "GENSUB_CODE", "S01", "SCHVIS_CODE", "V001", "FACSEQ_SEQUENCY", "4", "INVPRY_CODE", "Z2024",
                "INVHWO_CODE", "OC-001", "INVHWO_TYPE", "A", "INVHWO_STATE", "A");
        insert("INVP_DWORDER_TRUCK", "GENENT_CODE", "E01", "GENSUB_CODE", "S01", "SCHVIS_CODE", "V001", "FACSEQ_SEQUENCY", "4", "INVPRY_CODE", "Z2024",
                "INVHWO_CODE", "OC-001", "INVHWO_TYPE", "A", "DISTRU_CODE", "TR1", "INVDWO_STATE", "A");
        INVP_DWORDER_TRUCKActivity order = open(INVP_DWORDER_TRUCKActivity.class, orderFour());
        ((ListView) order.findViewById(R.id.listaItems)).getChildAt(0).findViewById(R.id.btnItemDetail).performClick();
        Intent next = shadowOf(order).getNextStartedActivity();
        assertNotNull(next);
        open(INVP_DWORDER_TRUCKActivity.class, next);
        assertEquals("1", one("SELECT COUNT(*) FROM INVP_HWORDER"));
    }
}
