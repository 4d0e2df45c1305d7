package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.syleza.aurorasfa.R;

import app.sales.ItemSalesDb;
import app.sales.ParcelableDocument;
import app.sales.TruckOrderDetail;
import app.sales.TruckOrderParcel;

/** The mass discount of the items tab: the marked lines get the typed percent, re-priced by the pricing rules. */
@RunWith(RobolectricTestRunner.class)
public class FACP_DSALES_DISCOUNTActivityTest {

    @Test
    public void markedLineGetsTheTypedPercent() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = FACP_SALESActivityTest.seed(ctx);
        for (String code : new String[]{"ITM001", "ITM003"}) {
            TruckOrderDetail line = ItemSalesDb.createItem("E01", "S01", "C001", code, code, 2, code.equals("ITM001") ? 5.0 : 17.5, 0, 0, 0, 0, 0, 0, "IVA");
            ItemSalesDb.insertItem(line, db);
        }
        // The extras of the items tab's discount button (ViewClickDispatcher, request 98).
        ParcelableDocument visit = new ParcelableDocument();
        visit.entityCode = "E01";
        visit.subentCode = "S01";
        visit.visitCode = "C001";
        visit.debtId = "V001";
        TruckOrderParcel header = new TruckOrderParcel();
        header.genentCode = "E01";
        header.gensubCode = "S01";
        header.schvisCode = "V001";
        header.priceCode = "C001";
        header.payModeCode = "CON";
        header.sequence = 1;
        Intent open = new Intent(ctx, FACP_DSALES_DISCOUNTActivity.class).putExtra("com.syleza.aurorasfa.detalle", visit)
                .putExtra("com.syleza.aurorasfa.facp_hsales", header);
        FACP_DSALES_DISCOUNTActivity discount = Robolectric.buildActivity(FACP_DSALES_DISCOUNTActivity.class, open).setup().get();
        FACP_SALESActivityTest.settle();
        ListView lines = discount.findViewById(R.id.listitems);
        assertEquals(2, lines.getAdapter().getCount());
        int first = ((TruckOrderDetail) lines.getAdapter().getItem(0)).dispatchCode.equals("ITM001") ? 0 : 1;
        lines.performItemClick(lines.getAdapter().getView(first, null, lines), first, first);
        FACP_SALESActivityTest.settle();
        ((EditText) discount.findViewById(R.id.discount)).setText("10");
        discount.findViewById(R.id.btnDsctSave).performClick();
        // The discount runs on a worker and reports with a toast.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) FACP_SALESActivityTest.settle();
        // 10% of the marked line's 10.00, tax on the 9.00 left; the other line is untouched.
        assertEquals("ITM001:10:1:10.08 ITM003:0:0:0", FACP_SALESActivityTest.one(db,
                "select group_concat(INVITM_CODE||':'||FACDSA_PDSCT||':'||FACDSA_VDSCT||':'||FACDSA_TOTAL, ' ') from FACP_ITEMS order by INVITM_CODE"));
        assertEquals("Se Procesaron: 1, No se procesaron: 1", ShadowToast.getTextOfLatestToast());
    }
}
