package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.AuroraDbHelper;

/** An item comment, typed and saved from the item's action dialog, is stored for that item. */
@RunWith(RobolectricTestRunner.class)
public class INVP_ITEM_COMMENTActivityTest {

    @Test
    public void theSavedCommentIsStoredForTheItem() {
        RuntimeEnvironment.getApplication().getSharedPreferences("APP_DATA", 0).edit()
                .putString("GENENT_CODE", "E01").putString("GENSUB_CODE", "S01").putString("SCHVIS_CODE", "V001").commit();
        Intent intent = new Intent().putExtra("GENENT_CODE", "E01").putExtra("INVITM_CODE", "ITM001")
                .putExtra("INVITM_NAME", "Azucar blanca 1 lb");
        INVP_ITEM_COMMENTActivity screen = Robolectric.buildActivity(INVP_ITEM_COMMENTActivity.class, intent).setup().get();
        assertEquals("Azucar blanca 1 lb", ((TextView) screen.findViewById(R.id.txtHEADING)).getText().toString());
        ((TextView) screen.findViewById(R.id.txtComment)).setText("Pide presentacion de 5 lb");
        screen.findViewById(R.id.imgSave).performClick();

        assertTrue(screen.isFinishing());
        SQLiteDatabase db = new AuroraDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT GENENT_CODE, GENSUB_CODE, SCHVIS_CODE, INVITM_CODE, INVCOM_OBS, INVCOM_STATE FROM INVP_ITM_COMM", null)) {
            assertEquals(1, c.getCount());
            c.moveToNext();
            assertEquals("E01 S01 V001 ITM001 Pide presentacion de 5 lb A", c.getString(0) + " " + c.getString(1) + " " + c.getString(2)
                    + " " + c.getString(3) + " " + c.getString(4) + " " + c.getString(5));
        }
    }
}
