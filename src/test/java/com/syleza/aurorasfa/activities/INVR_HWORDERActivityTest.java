package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.AuroraDbHelper;

/** The received work orders of the agent's entity, by project and filter text. */
@RunWith(RobolectricTestRunner.class)
public class INVR_HWORDERActivityTest {

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void order(SQLiteDatabase db, String project, String code, String warehouse) {
        ContentValues row = new ContentValues();
        row.put("GENENT_CODE", "E01");
        row.put("INVPRY_CODE", project);
        row.put("INVHWO_CODE", code);
        row.put("INVWAH_CODE", warehouse);
        row.put("INVHWO_STATE", "A");
        db.insertOrThrow("INVR_HWORDER", null, row);
    }

    @Test
    public void listsTheOrdersOfTheChosenProjectAndFiltersThem() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("APP_DATA", 0).edit().putString("GENENT_CODE", "E01").commit();
        SQLiteDatabase db = new AuroraDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        order(db, "Z2024", "OC-001", "B01");
        order(db, "Z2024", "OC-002", "B02");
        order(db, "Z2025", "OC-101", "B01");

        INVR_HWORDERActivity screen = Robolectric.buildActivity(INVR_HWORDERActivity.class, new Intent()).setup().get();
        settle();
        ListView list = screen.findViewById(R.id.listaItems);
        TextView count = screen.findViewById(R.id.lblnumItems);
        assertEquals("Hay 2 coincidencias(s)", count.getText().toString());
        assertEquals("OC-001", ((TextView) list.getChildAt(1).findViewById(R.id.INVHWO_CODE)).getText().toString());

        ((Spinner) screen.findViewById(R.id.cmbINVPRY_CODE)).setSelection(1);
        settle();
        assertEquals("Hay 1 coincidencias(s)", count.getText().toString());
        assertEquals("OC-101", ((TextView) list.getChildAt(1).findViewById(R.id.INVHWO_CODE)).getText().toString());

        ((Spinner) screen.findViewById(R.id.cmbINVPRY_CODE)).setSelection(0);
        ((TextView) screen.findViewById(R.id.txtFiltro)).setText("b02");
        settle();
        assertEquals("Hay 1 coincidencias(s)", count.getText().toString());
        assertEquals("OC-002", ((TextView) list.getChildAt(1).findViewById(R.id.INVHWO_CODE)).getText().toString());
    }
}
