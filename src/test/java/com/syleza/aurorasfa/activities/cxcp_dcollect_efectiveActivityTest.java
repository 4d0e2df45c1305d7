package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.database.AuroraDbHelper;

/** The cash payment form refuses an empty or zero amount and writes its pending line. */
@RunWith(RobolectricTestRunner.class)
public class cxcp_dcollect_efectiveActivityTest {

    @Test
    public void cashRefusesEmptyOrZeroAndWritesItsLine() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cxcp_dcollect_efectiveActivity.class)
                .putExtra("GENENT_CODE", "E01").putExtra("GENSUB_CODE", "S01").putExtra("SCHVIS_CODE", "V001")
                .putExtra("SCHCON_CODE", "C002").putExtra("CXCDEB_FILTER", "CREDITO")
                .putExtra("CXCPAY_CODE", "EF").putExtra("CXCPAY_NAME", "Efectivo").putExtra("CXCPAY_TPAY", 0);
        cxcp_dcollect_efectiveActivity form = Robolectric.buildActivity(cxcp_dcollect_efectiveActivity.class, intent).setup().get();
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("El valor no puede ser vacio", ShadowToast.getTextOfLatestToast());
        form.amountEdit.setText("0");
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Valor debe ser mayor a 0", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        form.amountEdit.setText("125.50");
        form.findViewById(R.id.btnSave).performClick();
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        try (Cursor c = new AuroraDbHelper(form).getReadableDatabase().rawQuery("SELECT FACSEQ_RECEIPT||' '||CXCHCO_TYPE||' '||CXCPAY_CODE||' '||CXCDCO_LINE"
                + "||' '||CXCDCO_AMOUNT||' '||CXCPAY_TPAY||' '||CXCDCO_STATE||' '||CXCDCO_STCASHC||' '||SCHCON_CODE||' '||CXCDEB_FILTER FROM CXCP_DCOLLECT", null)) {
            assertEquals(1, c.getCount());
            c.moveToNext();
            assertEquals("-1 A EF 1 125.5 0 T Y C002 CREDITO", c.getString(0));
        }
    }
}
