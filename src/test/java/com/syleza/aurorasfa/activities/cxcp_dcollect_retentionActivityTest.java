package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.database.AuroraDbHelper;

/** A retention is held on one of the picked documents; the form refuses missing fields and writes its line. */
@RunWith(RobolectricTestRunner.class)
public class cxcp_dcollect_retentionActivityTest {

    private static void save(cxcp_dcollect_retentionActivity form, String expectedToast) {
        form.findViewById(R.id.btnSave).performClick();
        assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void retentionNamesThePickedDocumentAndItsVoucher() {
        SQLiteDatabase db = new AuroraDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("INSERT INTO CXCP_DOCCOLLE (GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,FACSEQ_RECEIPT,CXCHCO_TYPE,CXCDEB_SEQUENCY,CXCSHA_ID,CXCDOC_LINE,SCHCON_CODE,CXCTYD_CODE,CXCDOC_VALUE,CXCDOC_AMOUNT,CXCDOC_DATE,CXCDOC_STATE,GENSUB_SERIE,FACPOS_CODE,CXCTYD_TYPE) VALUES "
                + "('E01','S01','V001',-1,'A','1001',1,1,'C002','FAC',150,150,'2025-01-10T00:00:00','T','001','01',0),"
                + "('E01','S01','V001',-1,'A','2001',1,2,'C002','LET',200,200,'2024-11-15T00:00:00','T','001','01',0),"
                + "('E01','S01','V001',7,'A','1500',1,1,'C002','FAC',90,90,'2024-10-01T00:00:00','A','001','01',0)");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cxcp_dcollect_retentionActivity.class)
                .putExtra("GENENT_CODE", "E01").putExtra("GENSUB_CODE", "S01").putExtra("SCHVIS_CODE", "V001")
                .putExtra("SCHCON_CODE", "C002").putExtra("CXCDEB_FILTER", "")
                .putExtra("CXCPAY_CODE", "RT").putExtra("CXCPAY_NAME", "Retencion").putExtra("CXCPAY_TPAY", 3);
        cxcp_dcollect_retentionActivity form = Robolectric.buildActivity(cxcp_dcollect_retentionActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the documents still being collected (state T) are offered.
        assertEquals(2, form.documentSpinner.getCount());
        form.documentSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        save(form, "El valor no puede ser vacio");
        form.amountEdit.setText("0");
        save(form, "Valor debe ser mayor a 0");
        form.amountEdit.setText("20");
        save(form, "El numero del documento no puede ser vacio");
        form.documentNumberEdit.setText("RET-55");
        form.findViewById(R.id.btnSave).performClick();
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        try (Cursor c = db.rawQuery("SELECT FACSEQ_RECEIPT||' '||CXCPAY_CODE||' '||CXCDCO_AMOUNT||' '||CXCDCO_IDREF||' '||CXCDCO_NDOC||' '||CXCDCO_DOCRET"
                + "||' '||CXCPAY_TPAY||' '||CXCDCO_STATE FROM CXCP_DCOLLECT", null)) {
            c.moveToNext();
            assertEquals("-1 RT 20 2001 RET-55 RET-55 3 T", c.getString(0));
        }
    }
}
