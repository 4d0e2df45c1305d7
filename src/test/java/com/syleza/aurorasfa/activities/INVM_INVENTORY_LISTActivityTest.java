package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowLooper;

import app.database.AuroraDbHelper;

/** Blind inventory: scanned codes are counted per SKU of the session date; a row opens its serials. */
@RunWith(RobolectricTestRunner.class)
public class INVM_INVENTORY_LISTActivityTest {

    private SQLiteDatabase db;

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 4; i++) {
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A scanner typing the code and its Enter key into the search box. */
    private static void scan(EditText box, String code) throws InterruptedException {
        box.setText(code);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle();
    }

    @Before
    public void seed() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        db = new AuroraDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues old = new ContentValues();
        old.put("SECDEV_CODE", "dev1");
        old.put("INVBLN_DATE", "2024-01-01T08:00:00.000Z");
        old.put("INVBLN_TIME", 1);
        old.put("INVBLN_SKU", "SKU-OLD");
        old.put("INVBLN_COUNT", 1);
        db.insertOrThrow("INVP_BLINDINV", null, old);
    }

    @Test
    public void scannedCodesAreCountedPerSkuAndARowOpensItsSerials() throws Exception {
        INVM_INVENTORY_LISTActivity screen = Robolectric.buildActivity(INVM_INVENTORY_LISTActivity.class, new Intent()).setup().get();
        settle();
        EditText box = screen.findViewById(R.id.txtFiltro);
        ListView list = screen.findViewById(R.id.listitems);
        scan(box, "SKU-100");
        scan(box, "SKU-100");
        box.setText("SKU-200\r");
        settle();
        assertEquals("  2 sku(s) ", ((TextView) screen.findViewById(R.id.numitems)).getText().toString());
        try (Cursor c = db.rawQuery("SELECT INVBLN_SKU, SUM(INVBLN_COUNT), MAX(INVBLN_TIME) FROM INVP_BLINDINV WHERE INVBLN_DATE=? GROUP BY INVBLN_SKU ORDER BY INVBLN_SKU",
                new String[]{screen.selectedDate})) {
            c.moveToNext();
            assertEquals("SKU-100 2 2", c.getString(0) + " " + c.getInt(1) + " " + c.getInt(2));
            c.moveToNext();
            assertEquals("SKU-200 1 3", c.getString(0) + " " + c.getInt(1) + " " + c.getInt(2));
        }

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent serials = shadowOf(screen).getNextStartedActivity();
        assertEquals(INVM_INVENTORY_DET_LISTActivity.class.getName(), serials.getComponent().getClassName());
        assertEquals("dev1|" + screen.selectedDate + "|SKU-100", serials.getStringExtra("SECDEV_CODE") + "|"
                + serials.getStringExtra("INVBLN_DATE") + "|" + serials.getStringExtra("INVBLN_SKU"));
    }

    @Test
    public void aDateWithoutCountsShowsAnEmptyList() throws Exception {
        INVM_INVENTORY_LISTActivity screen = Robolectric.buildActivity(INVM_INVENTORY_LISTActivity.class, new Intent()).setup().get();
        Spinner dates = screen.findViewById(R.id.cmbINVBLN_DATE);
        dates.setSelection(1);
        settle();
        assertEquals(1, ((ListView) screen.findViewById(R.id.listitems)).getAdapter().getCount());
        dates.setSelection(0);
        settle();
        assertEquals(0, ((ListView) screen.findViewById(R.id.listitems)).getAdapter().getCount());
    }
}
