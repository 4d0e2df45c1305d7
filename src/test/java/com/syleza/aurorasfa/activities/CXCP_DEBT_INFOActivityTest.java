package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.AuroraDbHelper;
import app.sales.ParcelableDocument;

/** The debt info task lists each pending debt of the visited contact and the total balance. */
@RunWith(RobolectricTestRunner.class)
public class CXCP_DEBT_INFOActivityTest {

    private static String row(ListView list, int i) {
        View v = list.getAdapter().getView(i, null, list);
        return ((TextView) v.findViewById(R.id.list_header)).getText() + " | " + ((TextView) v.findViewById(R.id.list_complex_caption)).getText();
    }

    @Test
    public void infoTaskListsTheContactsDebtsAndTheirTotal() throws Exception {
        SQLiteDatabase db = new AuroraDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("INSERT INTO CXCM_TYPEDEBT VALUES ('E01','FAC','Factura','FAC','Y',0,'A',null),('E01','LET','Letra','LET','Y',0,'A',null)");
        db.execSQL("INSERT INTO CXCP_DEBT (GENENT_CODE,GENSUB_CODE,GENSUB_SERIE,FACPOS_CODE,CXCDEB_SEQUENCY,CXCTYD_CODE,SCHCON_CODE,CXCDEB_AMOUNT,CXCDEB_VALUE,CXCDEB_DATE,CXCDEB_DATEVENC,CXCDEB_RF_IDDOC,CXCDEB_STATE) VALUES "
                + "('E01','S01','001','01','1001','FAC','C002',300,300,'2025-01-10T00:00:00','2031-02-10T00:00:00','F-1001','A'),"
                + "('E01','S01','001','01','2001','LET','C002',500,200,'2024-11-15T00:00:00','2031-05-15T00:00:00','L-2001','A'),"
                + "('E01','S01','001','01','3001','FAC','C001',90,90,'2024-11-15T00:00:00','2031-05-15T00:00:00','F-3001','A')");
        db.execSQL("INSERT INTO CXCR_SHARE (GENENT_CODE,GENSUB_CODE,GENSUB_SERIE,FACPOS_CODE,CXCDEB_SEQUENCY,CXCTYD_CODE,CXCSHA_ID,CXCSHA_EXPIRE,CXCSHA_VALUE,CXCSHA_BALANCE,CXCSHA_STATE) VALUES "
                + "('E01','S01','001','01','1001','FAC',1,'2031-02-10T00:00:00',300,300,'A'),('E01','S01','001','01','2001','LET',1,'2031-05-15T00:00:00',500,200,'A'),"
                + "('E01','S01','001','01','3001','FAC',1,'2031-05-15T00:00:00',90,90,'A')");
        ParcelableDocument task = new ParcelableDocument();
        task.entityCode = "E01";
        task.subentCode = "S01";
        task.visitCode = "C002";
        task.debtId = "V001";
        CXCP_DEBT_INFOActivity info = Robolectric.buildActivity(CXCP_DEBT_INFOActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CXCP_DEBT_INFOActivity.class).putExtra("com.syleza.aurorasfa.detalle", task).putExtra("SCHOPT_PARAM", "")).setup().get();
        long end = System.currentTimeMillis() + 5000;
        while (!(((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0) instanceof ListView) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView list = (ListView) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, list.getAdapter().getCount());
        String days = String.valueOf(-(int) ((java.time.LocalDate.parse("2031-02-10").toEpochDay() - java.time.LocalDate.now().toEpochDay())));
        assertEquals("Factura 1001 F-1001 | Saldo $300.00, vence 2031-02-10 (" + days + " dias)", row(list, 0));
        assertTrue(row(list, 1).startsWith("Letra 2001 L-2001 | Saldo $200.00, vence 2031-05-15"));
        assertEquals("Total | $500.00", row(list, 2));
    }
}
