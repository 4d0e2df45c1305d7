package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import app.database.AuroraDbHelper;

/** The promotions of an item in an order: shown for the ordered quantity, applied with their apply button. */
@RunWith(RobolectricTestRunner.class)
public class INVP_PROMOTIONActivityTest {

    private SQLiteDatabase db;

    private void insert(String table, String... kv) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) row.put(kv[i], kv[i + 1]);
        db.insertOrThrow(table, null, row);
    }

    private String rows(String sql) {
        StringBuilder out = new StringBuilder();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) out.append(c.getString(0)).append(';');
        }
        return out.toString();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The promotion rows of the screen's list by type (D, B), bound as the list binds them. */
    private static Map<String, View> promotionRows(INVP_PROMOTIONActivity screen) {
        ListView list = screen.listView;
        Map<String, View> rows = new HashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.btnOblig) != null) {
                rows.put(((TextView) row.findViewById(R.id.INVDPR_TYPE)).getText().toString().trim(), row);
            }
        }
        return rows;
    }

    private INVP_PROMOTIONActivity open() throws InterruptedException {
        // as the order's item search opens it for 24 units of the item
        Intent intent = new Intent().putExtra("GENENT_CODE", "E01").putExtra("INVITM_CODE", "ITM001").putExtra("GENSUB_CODE", "S01")
                .putExtra("SCHCON_CODE", "C001").putExtra("FACPAY_CODE", "CO").putExtra("INVITM_QTY", 24.0);
        INVP_PROMOTIONActivity screen = Robolectric.buildActivity(INVP_PROMOTIONActivity.class, intent).setup().get();
        settle();
        return screen;
    }

    @Before
    public void seed() {
        RuntimeEnvironment.getApplication().getSharedPreferences("APP_DATA", 0).edit()
                .putString("GENENT_CODE", "E01").putString("GENSUB_CODE", "S01").putString("SCHVIS_CODE", "V001").commit();
        db = new AuroraDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        insert("SCHM_CONTACT", "GENENT_CODE", "E01", "GENSUB_CODE", "S01", "SCHCON_CODE", "C001", "SCHCON_NAME", "Tienda La Esperanza",
                "INVPRL_CODE", "P01", "SCHCON_STATE", "A");
        insert("INVM_ITEMS", "GENENT_CODE", "E01", "INVITM_CODE", "ITM001", "INVITM_NAME", "Azucar blanca 1 lb", "INVITM_PRICE", "5",
                "INVITM_COST", "3.5", "INVITM_STK", "120", "INVITM_PDSCTMX", "10", "INVITM_BASECONV", "1", "INVITM_STATE", "A");
        insert("INVM_ITEMS", "GENENT_CODE", "E01", "INVITM_CODE", "ITM003", "INVITM_NAME", "Aceite vegetal 1 lt", "INVITM_PRICE", "18",
                "INVITM_COST", "12", "INVITM_STATE", "A");
        // the order line the item search wrote for the 24 units
        insert("FACP_ITEMS", "GENENT_CODE", "E01", "GENSUB_CODE", "S01", "SCHCON_CODE", "C001", "INVITM_CODE", "ITM001",
                "INVITM_NAME", "Azucar blanca 1 lb", "INVITM_QTY", "24", "INVITM_PRICE", "5", "FACDSA_COST", "3.5", "FACDSA_TOTAL", "120", "FACDSA_STATE", "A");
        insert("INVM_HPROMOTION", "GENENT_CODE", "E01", "INVHPR_ID", "1", "GENSUB_CODE", "S01", "INVHPR_SINCE", "2024-01-01 00:00:00",
                "INVHPR_UNTIL", "2099-12-31 23:59:59", "INVHPR_STATE", "A");
        insert("INVM_DPROMOTION", concat(LINE, "INVDPR_LINE", "1", "INVDPR_TYPE", "D", "INVDPR_PDSCT", "5", "INVDPR_QTYMN", "12", "INVDPR_ORDER", "1"));
        insert("INVM_DPROMOTION", concat(LINE, "INVDPR_LINE", "2", "INVDPR_TYPE", "B", "INVDPR_BONUS", "1", "INVDPR_QTYMN", "24", "INVDPR_ORDER", "2"));
        insert("INVM_DPROM_ESC", "GENENT_CODE", "E01", "INVHPR_ID", "1", "INVDPR_LINE", "2", "INVDPE_LINE", "1", "INVDPE_SINCE", "2024-01-01 00:00:00",
                "INVDPE_UNTIL", "2099-12-31 23:59:59", "INVDPE_STATE", "A", "INVDPE_BONQTY", "1", "INVDPE_BONITM", "ITM003");
    }

    private static final String[] LINE = {"GENENT_CODE", "E01", "INVHPR_ID", "1", "INVDPR_STATE", "A", "INVDPR_SINCE", "2024-01-01 00:00:00",
            "INVDPR_UNTIL", "2099-12-31 23:59:59", "SCHCT3_CODE", "%", "INVITM_CODE", "ITM001", "INVDPR_QTYMX", "9999",
            "INVDPR_VMIN", "0", "INVDPR_VMAX", "99999", "INVDPR_OBLIG", "N", "INVDPR_EXCLU", "N", "INVDPR_STSCAL", "N"};

    private static String[] concat(String[] a, String... b) {
        String[] all = new String[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    @Test
    public void theItemsPromotionsAreShownAndApplied() throws Exception {
        INVP_PROMOTIONActivity screen = open();
        Map<String, View> rows = promotionRows(screen);
        assertEquals(2, rows.size());

        rows.get("D").findViewById(R.id.btnOblig).performClick();
        settle();
        assertEquals("D 5 -1;", rows("SELECT INVDPR_TYPE||' '||INVDPR_PDSCT||' '||FACSEQ_SEQUENCY FROM FACP_DPOLPROM"));
        assertEquals("24 6 114;", rows("SELECT INVITM_QTY||' '||FACDSA_VDSCT||' '||FACDSA_TOTAL FROM FACP_ITEMS WHERE INVITM_CODE='ITM001'"));

        promotionRows(screen).get("B").findViewById(R.id.btnOblig).performClick();
        settle();
        assertEquals("ITM003 1;", rows("SELECT INVITP_CODE||' '||FACDIP_ORDER FROM FACP_DITMPROM WHERE INVITM_CODE='ITM001'"));
        assertTrue(rows("SELECT INVDPR_TYPE FROM FACP_DPOLPROM ORDER BY INVDPR_LINE").startsWith("D;B"));
    }

    @Test
    public void aPriceLineOutOfItsRangeShowsItsAlertAndIsNotApplied() throws Exception {
        insert("INVM_DPROMOTION", concat(LINE, "INVDPR_LINE", "3", "INVDPR_TYPE", "P", "INVDPR_PRICE", "4.5", "INVDPR_QTYMN", "0",
                "INVDPR_VMIN", "50", "INVDPR_ORDER", "3"));
        INVP_PROMOTIONActivity screen = open();
        promotionRows(screen).get("P").findViewById(R.id.btnOblig).performClick();
        assertEquals("El Precio ingresado no aplica  porque la cantidad permitida debe estar en el rango. de 50.0 a 99999.0",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("", rows("SELECT INVDPR_TYPE FROM FACP_DPOLPROM"));
    }

    @Test
    public void aManualDiscountWithoutPromotionsIsSavedAndShown() throws Exception {
        db.delete("INVM_DPROMOTION", null, null);
        db.delete("INVM_HPROMOTION", null, null);
        insert("INVM_ITEMS", "GENENT_CODE", "E01", "INVITM_CODE", "ITM002", "INVITM_NAME", "Arroz blanco 1 lb", "INVITM_PRICE", "4.5",
                "INVITM_COST", "3", "INVITM_PDSCTMN", "0", "INVITM_PDSCTMX", "10", "INVITM_BASECONV", "1", "INVITM_STATE", "A");
        insert("FACP_ITEMS", "GENENT_CODE", "E01", "GENSUB_CODE", "S01", "SCHCON_CODE", "C001", "INVITM_CODE", "ITM002",
                "INVITM_NAME", "Arroz blanco 1 lb", "INVITM_QTY", "10", "INVITM_PRICE", "4.5", "FACDSA_COST", "3", "FACDSA_TOTAL", "45", "FACDSA_STATE", "A");
        Intent intent = new Intent().putExtra("GENENT_CODE", "E01").putExtra("INVITM_CODE", "ITM002").putExtra("GENSUB_CODE", "S01")
                .putExtra("SCHCON_CODE", "C001").putExtra("FACPAY_CODE", "CO").putExtra("INVITM_QTY", 10.0);
        INVP_PROMOTIONActivity screen = Robolectric.buildActivity(INVP_PROMOTIONActivity.class, intent).setup().get();
        settle();
        View discountRow = null;
        for (int i = 0; i < screen.listView.getAdapter().getCount() && discountRow == null; i++) {
            View row = screen.listView.getAdapter().getView(i, null, screen.listView);
            if (row.findViewById(R.id.btnDsctSave) != null) discountRow = row;
        }
        ((TextView) discountRow.findViewById(R.id.discount)).setText("5");
        discountRow.findViewById(R.id.btnDsctSave).performClick();
        assertEquals("5 2.25;", rows("SELECT FACDSA_PDSCT||' '||FACDSA_VDSCT FROM FACP_ITEMS WHERE INVITM_CODE='ITM002'"));
        // the screen is recreated to show the saved discount
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isDestroyed() && screen.isChangingConfigurations());
    }

    @Test
    public void aBonusLinesScaleButtonOpensItsScales() throws Exception {
        INVP_PROMOTIONActivity screen = open();
        promotionRows(screen).get("B").findViewById(R.id.btnEscaleDetail).performClick();
        Intent scales = shadowOf(screen).getNextStartedActivity();
        assertEquals(INVM_DPROM_ESCActivity.class.getName(), scales.getComponent().getClassName());
        assertEquals("1 2 C001", scales.getIntExtra("INVHPR_ID", 0) + " " + scales.getIntExtra("INVDPR_LINE", 0) + " " + scales.getStringExtra("SCHCON_CODE"));
    }
}
