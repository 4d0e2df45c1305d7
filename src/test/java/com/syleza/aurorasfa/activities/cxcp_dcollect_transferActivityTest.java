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
import app.sales.CodeDescription;

/** The transfer form offers the banks with an account of the entity, refuses missing fields and writes its line. */
@RunWith(RobolectricTestRunner.class)
public class cxcp_dcollect_transferActivityTest {

    private static void save(cxcp_dcollect_transferActivity form, String expectedToast) {
        form.findViewById(R.id.btnSave).performClick();
        assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void transferGoesToAnAccountOfTheChosenBank() {
        SQLiteDatabase db = new AuroraDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("INSERT INTO SCHM_CONTACT (GENENT_CODE,GENSUB_CODE,SCHCON_CODE,SCHCON_NAME,SCHCON_NIT,SCHCON_STATE) VALUES ('E01','S01','C002','Abarroteria El Sol','2222222-2','A')");
        db.execSQL("INSERT INTO CXCM_BANK (CXCBAN_CODE,CXCBAN_NAME,CXCBAN_STATE) VALUES ('B01','Banco Industrial','A'),('B02','Banco Rural','A'),('B03','Banco sin cuenta','A')");
        db.execSQL("INSERT INTO CXCM_ACCOUNT (GENENT_CODE,CXCBAN_CODE,CXCACC_CODE,CXCACC_NAME,CXCACC_STATE) VALUES "
                + "('E01','B01','001-1','Monetaria BI','A'),('E01','B02','900-2','Ahorro Rural','A'),('E01','B02','900-9','Cerrada','I'),('E02','B03','777','Otra empresa','A')");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cxcp_dcollect_transferActivity.class)
                .putExtra("GENENT_CODE", "E01").putExtra("GENSUB_CODE", "S01").putExtra("SCHVIS_CODE", "V001")
                .putExtra("SCHCON_CODE", "C002").putExtra("CXCDEB_FILTER", "")
                .putExtra("CXCPAY_CODE", "TR").putExtra("CXCPAY_NAME", "Transferencia").putExtra("CXCPAY_TPAY", 2);
        cxcp_dcollect_transferActivity form = Robolectric.buildActivity(cxcp_dcollect_transferActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, form.bankSpinner.getCount());
        form.bankSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("B02", ((CodeDescription) form.bankSpinner.getSelectedItem()).code);
        assertEquals(1, form.accountSpinner.getCount());

        save(form, "El valor no puede ser vacio");
        form.amountEdit.setText("0");
        save(form, "Valor debe ser mayor a 0");
        form.amountEdit.setText("30");
        save(form, "El numero del documento no puede ser vacio");
        form.documentNumberEdit.setText("TR-778");
        form.findViewById(R.id.btnSave).performClick();
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        try (Cursor c = db.rawQuery("SELECT FACSEQ_RECEIPT||' '||CXCPAY_CODE||' '||CXCDCO_AMOUNT||' '||CXCDCO_NDOC||' '||CXCBAN_CODE||' '||CXCACC_CODE"
                + "||' '||CXCPAY_TPAY||' '||CXCDCO_STATE||' '||CXCDCO_IDPAYER FROM CXCP_DCOLLECT", null)) {
            c.moveToNext();
            assertEquals("-1 TR 30 TR-778 B02 900-2 2 T 2222222-2", c.getString(0));
        }
    }
}
