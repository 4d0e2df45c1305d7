package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.database.AuroraDbHelper;

/** Blind inventory serials of one SKU: each scanned serial fills a count, a known one is refused, a row is removed. */
@RunWith(RobolectricTestRunner.class)
public class INVM_INVENTORY_DET_LISTActivityTest {

    private static final String DATE = "2024-01-01T08:00:00.000Z";

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 4; i++) {
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void scan(EditText box, String serial) throws InterruptedException {
        box.setText(serial);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle();
    }

    private static String serials(SQLiteDatabase db) {
        StringBuilder out = new StringBuilder();
        try (Cursor c = db.rawQuery("SELECT INVBLN_TIME, INVBLN_SERIE FROM INVP_BLINDINV ORDER BY INVBLN_TIME", null)) {
            while (c.moveToNext()) out.append(c.getInt(0)).append('=').append(c.getString(1)).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void serialsFillTheCountsAndARowTapRemovesItsCount() throws Exception {
        SQLiteDatabase db = new AuroraDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        for (int time = 1; time <= 2; time++) {
            ContentValues row = new ContentValues();
            row.put("SECDEV_CODE", "dev1");
            row.put("INVBLN_DATE", DATE);
            row.put("INVBLN_TIME", time);
            row.put("INVBLN_SKU", "SKU-100");
            row.put("INVBLN_COUNT", 1);
            db.insertOrThrow("INVP_BLINDINV", null, row);
        }
        Intent intent = new Intent().putExtra("SECDEV_CODE", "dev1").putExtra("INVBLN_DATE", DATE).putExtra("INVBLN_SKU", "SKU-100");
        INVM_INVENTORY_DET_LISTActivity screen = Robolectric.buildActivity(INVM_INVENTORY_DET_LISTActivity.class, intent).setup().get();
        settle();
        EditText box = screen.findViewById(R.id.txtFiltro);
        ListView list = screen.findViewById(R.id.listitems);

        scan(box, "SER-0001");
        assertEquals("1=SER-0001 2=null", serials(db));
        scan(box, "SER-0001");
        assertEquals("Serie ya esta registrada", ShadowToast.getTextOfLatestToast());
        assertEquals("1=SER-0001 2=null", serials(db));

        list.performItemClick(list.getChildAt(1), 1, 1);
        settle();
        list.performItemClick(list.getChildAt(0), 0, 0);
        settle();
        assertEquals("", serials(db));
        assertEquals(0, list.getAdapter().getCount());
    }
}
