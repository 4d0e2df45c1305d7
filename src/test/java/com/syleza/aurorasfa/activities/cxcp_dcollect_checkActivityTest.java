package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.DatePicker;

import com.syleza.aurorasfa.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import app.database.AuroraDbHelper;

/** The cheque form (and the post-dated cheque): its refusals, its date rule and the line it writes. */
@RunWith(RobolectricTestRunner.class)
public class cxcp_dcollect_checkActivityTest {

    private SQLiteDatabase db;

    @Before
    public void setUp() {
        db = new AuroraDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("INSERT INTO SCHM_CONTACT (GENENT_CODE,GENSUB_CODE,SCHCON_CODE,SCHCON_NAME,SCHCON_NIT,SCHCON_STATE) VALUES ('E01','S01','C002','Abarroteria El Sol','2222222-2','A')");
        db.execSQL("INSERT INTO CXCM_BANK (CXCBAN_CODE,CXCBAN_NAME,CXCBAN_STATE) VALUES ('B01','Banco Industrial','A'),('B02','Banco Rural','A'),('B09','Banco cerrado','I')");
    }

    private cxcp_dcollect_checkActivity open(int tpay) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cxcp_dcollect_checkActivity.class)
                .putExtra("GENENT_CODE", "E01").putExtra("GENSUB_CODE", "S01").putExtra("SCHVIS_CODE", "V001")
                .putExtra("SCHCON_CODE", "C002").putExtra("CXCDEB_FILTER", "")
                .putExtra("CXCPAY_CODE", tpay == 1 ? "CH" : "CHP").putExtra("CXCPAY_NAME", "Cheque").putExtra("CXCPAY_TPAY", tpay);
        return Robolectric.buildActivity(cxcp_dcollect_checkActivity.class, intent).setup().get();
    }

    private static void save(cxcp_dcollect_checkActivity form, String expectedToast) {
        form.findViewById(R.id.btnSave).performClick();
        assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertTrue(form.findViewById(R.id.btnSave).isEnabled());
    }

    @Test
    public void chequeRefusesMissingFieldsAndWritesItsLine() {
        cxcp_dcollect_checkActivity form = open(1);
        // Active banks only, and the payer comes from the contact.
        assertEquals(2, form.bankSpinner.getCount());
        assertEquals("2222222-2", form.payerIdEdit.getText().toString());
        assertEquals("Abarroteria El Sol", form.payerNameEdit.getText().toString());

        save(form, "El valor no puede ser vacio");
        form.amountEdit.setText("0");
        save(form, "Valor debe ser mayor a 0");
        form.amountEdit.setText("50");
        save(form, "El numero del documento no puede ser vacio");
        form.documentNumberEdit.setText("123456");
        form.dateText.setText("");
        save(form, "La fecha no puede ser vacia");
        form.dateText.setText("2026-01-05");
        save(form, "Cuenta bancaria no puede ser vacia");

        form.bankSpinner.setSelection(1);
        form.bankAccountEdit.setText("3001234");
        form.findViewById(R.id.btnSave).performClick();
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        try (Cursor c = db.rawQuery("SELECT FACSEQ_RECEIPT||' '||CXCPAY_CODE||' '||CXCDCO_AMOUNT||' '||CXCDCO_NDOC||' '||CXCBAN_CODE||' '||CXCACC_CODE"
                + "||' '||CXCDCO_IDPAYER||' '||CXCPAY_TPAY||' '||CXCDCO_STATE||' '||CXCDCO_DATE FROM CXCP_DCOLLECT", null)) {
            c.moveToNext();
            assertEquals("-1 CH 50 123456 B02 3001234 2222222-2 1 T 2026-01-05T00:00:00", c.getString(0));
        }
    }

    private static String pick(cxcp_dcollect_checkActivity form, Calendar day) {
        form.findViewById(R.id.btnSetFecha).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.date_time_set).performClick();
        return form.dateText.getText().toString();
    }

    @Test
    public void aChequeIsDatedUpToTodayAndAPostDatedOneAfterIt() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        String tomorrowText = String.format("%tF", tomorrow);

        cxcp_dcollect_checkActivity cheque = open(1);
        assertEquals("", pick(cheque, tomorrow));
        assertEquals("Error : Fecha debe ser menor o igual a hoy", ShadowToast.getTextOfLatestToast());
        assertEquals(String.format("%tF", yesterday), pick(cheque, yesterday));

        cxcp_dcollect_checkActivity postDated = open(6);
        assertEquals("", pick(postDated, yesterday));
        assertEquals("Error : Fecha debe ser mayor a hoy", ShadowToast.getTextOfLatestToast());
        assertEquals(tomorrowText, pick(postDated, tomorrow));
    }
}
