package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.AuroraDbHelper;

/** The scales of a bonus promotion line: each scale's bonus item, and its info behind the arrow. */
@RunWith(RobolectricTestRunner.class)
public class INVM_DPROM_ESCActivityTest {

    private static void insert(SQLiteDatabase db, String table, String... kv) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) row.put(kv[i], kv[i + 1]);
        db.insertOrThrow(table, null, row);
    }

    @Test
    public void listsTheScalesAndOpensTheBonusItem() {
        SQLiteDatabase db = new AuroraDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        insert(db, "INVM_ITEMS", "GENENT_CODE", "E01", "INVITM_CODE", "ITM003", "INVITM_NAME", "Aceite vegetal 1 lt", "INVITM_STATE", "A");
        insert(db, "INVM_ITEMS", "GENENT_CODE", "E01", "INVITM_CODE", "ITM002", "INVITM_NAME", "Arroz blanco 1 lb", "INVITM_STATE", "A");
        for (String[] scale : new String[][]{{"1", "1", "ITM003"}, {"2", "2", "ITM002"}}) {
            insert(db, "INVM_DPROM_ESC", "GENENT_CODE", "E01", "INVHPR_ID", "1", "INVDPR_LINE", "2", "INVDPE_LINE", scale[0],
                    "INVDPE_SINCE", "2024-01-01 00:00:00", "INVDPE_UNTIL", "2099-12-31 23:59:59", "INVDPE_STATE", "A",
                    "INVDPE_BONQTY", scale[1], "INVDPE_BONITM", scale[2]);
        }
        Intent intent = new Intent().putExtra("GENENT_CODE", "E01").putExtra("INVHPR_ID", 1).putExtra("INVDPR_LINE", 2)
                .putExtra("INVITM_CODE", "ITM001").putExtra("GENSUB_CODE", "S01").putExtra("SCHCON_CODE", "C001").putExtra("SCHVIS_CODE", "V001");
        INVM_DPROM_ESCActivity screen = Robolectric.buildActivity(INVM_DPROM_ESCActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.listitems);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Aceite vegetal 1 lt", ((TextView) first.findViewById(R.id.txtINVITM_NAME)).getText().toString());
        assertEquals("1", ((TextView) first.findViewById(R.id.txtINVDPE_BONQTY)).getText().toString());

        first.findViewById(R.id.Arrow).performClick();
        Intent info = shadowOf(screen).getNextStartedActivity();
        assertEquals(INVR_ITEM_INFOActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("E01 S01 ITM003", info.getStringExtra("GENENT_CODE") + " " + info.getStringExtra("GENSUB_CODE") + " " + info.getStringExtra("INVITM_CODE"));
    }
}
