package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.syleza.aurorasfa.R;

/** The serials of one order line: Enter adds the typed serial, a tap on a row removes it. */
@RunWith(RobolectricTestRunner.class)
public class FACP_INVENTORY_DET_LISTActivityTest {

    @Test
    public void addsAndRemovesASerialOfTheLine() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = FACP_SALESActivityTest.seed(ctx);
        // The extras of the line's serials button (ActionClickListener7).
        Intent line = new Intent(ctx, FACP_INVENTORY_DET_LISTActivity.class).putExtra("GENENT_CODE", "E01").putExtra("GENSUB_CODE", "S01")
                .putExtra("SCHVIS_CODE", "V001").putExtra("INVITM_CODE", "ITM001").putExtra("FACSEQ_SEQUENCY", -1).putExtra("FACHSA_TYPE", "A");
        FACP_INVENTORY_DET_LISTActivity serials = Robolectric.buildActivity(FACP_INVENTORY_DET_LISTActivity.class, line).setup().get();
        TextView code = serials.findViewById(R.id.txtFiltro);
        code.setText("SER-001");
        code.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        code.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        FACP_SALESActivityTest.settle();
        assertEquals("SER-001|-1|ITM001", FACP_SALESActivityTest.one(db, "select FACDSE_CODE||'|'||FACSEQ_SEQUENCY||'|'||INVITM_CODE from FACP_DSALES_SERIES"));
        ListView list = serials.findViewById(R.id.listitems);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        FACP_SALESActivityTest.settle();
        assertEquals("0", FACP_SALESActivityTest.one(db, "select count(*) from FACP_DSALES_SERIES"));
    }
}
