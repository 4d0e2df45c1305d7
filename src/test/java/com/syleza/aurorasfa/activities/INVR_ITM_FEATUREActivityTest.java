package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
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

/** Item features: search by tag, code and value range; the search is kept and saved as a filter for the item search. */
@RunWith(RobolectricTestRunner.class)
public class INVR_ITM_FEATUREActivityTest {

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void feature(SQLiteDatabase db, String item, String code, String value, String tag) {
        ContentValues row = new ContentValues();
        row.put("GENENT_CODE", "E01");
        row.put("INVITM_CODE", item);
        row.put("INVFEA_CODE", code);
        row.put("INVFEA_VALUE", value);
        row.put("INVFEA_STATE", "A");
        row.put("INVFEA_TAG", tag);
        db.insertOrThrow("INVR_ITM_FEATURE", null, row);
    }

    @Test
    public void aSearchIsSavedAsAFilterAndKeptForTheNextVisit() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("APP_DATA", 0);
        prefs.edit().putString("GENENT_CODE", "E01").commit();
        SQLiteDatabase db = new AuroraDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        feature(db, "ITM001", "COLOR", "Blanco", "Apariencia");
        feature(db, "ITM001", "PESO", "454", "Medidas");
        feature(db, "ITM003", "PESO", "1000", "Medidas");

        INVR_ITM_FEATUREActivity screen = Robolectric.buildActivity(INVR_ITM_FEATUREActivity.class, new Intent()).setup().get();
        settle();
        ListView found = screen.findViewById(R.id.listaItems);
        assertEquals(3, found.getAdapter().getCount());
        ((Spinner) screen.findViewById(R.id.cmbINVFEA_TAG)).setSelection(2);
        ((TextView) screen.findViewById(R.id.txtINVFEA_CODE)).setText("PES");
        ((TextView) screen.findViewById(R.id.txtSince)).setText("400");
        ((TextView) screen.findViewById(R.id.txtUntil)).setText("500");
        settle();
        assertEquals("Hay 1 coincidencias(s)", ((TextView) screen.findViewById(R.id.lblnumItems)).getText().toString());
        assertEquals("454", ((TextView) found.getChildAt(0).findViewById(R.id.invfea_value)).getText().toString());

        screen.findViewById(R.id.btnSave).performClick();
        settle();
        assertEquals("[{\"value\":\"400\",\"label\":\"500\",\"description\":\"Medidas\",\"key\":\"PES\",\"enabled\":true}]",
                prefs.getString("INVR_ITM_FEATURE_FILTER", ""));
        assertEquals(1, ((ListView) screen.findViewById(R.id.listaFilter)).getAdapter().getCount());

        INVR_ITM_FEATUREActivity next = Robolectric.buildActivity(INVR_ITM_FEATUREActivity.class, new Intent()).setup().get();
        settle();
        assertEquals("PES", ((TextView) next.findViewById(R.id.txtINVFEA_CODE)).getText().toString());
        assertEquals(2, ((Spinner) next.findViewById(R.id.cmbINVFEA_TAG)).getSelectedItemPosition());
        assertEquals(1, ((ListView) next.findViewById(R.id.listaItems)).getAdapter().getCount());
        ListView filters = next.findViewById(R.id.listaFilter);
        filters.getChildAt(0).findViewById(R.id.btnItemDelete).performClick();
        assertEquals("", prefs.getString("INVR_ITM_FEATURE_FILTER", null));
    }
}
