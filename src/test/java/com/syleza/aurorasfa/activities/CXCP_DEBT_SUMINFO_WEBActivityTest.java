package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import app.database.AuroraDbHelper;

/** The debt summary page of the debt list's info button: the contact card and one table row per installment. */
@RunWith(RobolectricTestRunner.class)
public class CXCP_DEBT_SUMINFO_WEBActivityTest {

    /** Opens the page as the info button does and lets the page finish loading, as a phone's WebView does. */
    private static String shownPage(String contact) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CXCP_DEBT_SUMINFO_WEBActivity.class)
                .putExtra("GENENT_CODE", "E01").putExtra("GENSUB_CODE", "S01").putExtra("SCHCON_CODE", contact);
        CXCP_DEBT_SUMINFO_WEBActivity page = Robolectric.buildActivity(CXCP_DEBT_SUMINFO_WEBActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(page.webView);
        assertEquals("file:///android_asset/cxcp_debt_suminfo.html", web.getLastLoadedUrl());
        web.getWebViewClient().onPageFinished(page.webView, web.getLastLoadedUrl());
        return web.getLastLoadedUrl();
    }

    @Test
    public void summaryShowsTheContactAndEachInstallment() {
        SQLiteDatabase db = new AuroraDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("INSERT INTO SCHM_CONTACT (GENENT_CODE,GENSUB_CODE,SCHCON_CODE,SCHCON_NAME,SCHCON_NIT,SCHCON_ADDRESS,SCHCON_STATE) VALUES "
                + "('E01','S01','C002','Abarroteria El Sol','2222222-2','Av. Reforma 12-01','A'),('E01','S01','C003','Farmacia Central','3333333-3','6a Avenida','A')");
        db.execSQL("INSERT INTO CXCM_TYPEDEBT VALUES ('E01','FAC','Factura','FAC','Y',0,'A',null)");
        db.execSQL("INSERT INTO CXCP_DEBT (GENENT_CODE,GENSUB_CODE,GENSUB_SERIE,FACPOS_CODE,CXCDEB_SEQUENCY,CXCTYD_CODE,SCHCON_CODE,CXCDEB_AMOUNT,CXCDEB_VALUE,CXCDEB_DATE,CXCDEB_DATEVENC,CXCDEB_STATE) "
                + "VALUES ('E01','S01','001','01','1001','FAC','C002',300,300,'2025-01-10T00:00:00','2025-02-10T00:00:00','A')");
        db.execSQL("INSERT INTO CXCR_SHARE (GENENT_CODE,GENSUB_CODE,GENSUB_SERIE,FACPOS_CODE,CXCDEB_SEQUENCY,CXCTYD_CODE,CXCSHA_ID,CXCSHA_EXPIRE,CXCSHA_VALUE,CXCSHA_BALANCE,CXCSHA_STATE) VALUES "
                + "('E01','S01','001','01','1001','FAC',1,'2025-01-25T00:00:00',150,150,'A'),('E01','S01','001','01','1001','FAC',2,'2025-02-10T00:00:00',150,120,'A')");

        String page = shownPage("C002");
        assertTrue(page.startsWith("javascript:"));
        assertTrue(page.contains("SCHCON_NAME_MAIN').innerHTML='Abarroteria El Sol'"));
        assertTrue(page.contains("SCHCON_RUC_MAIN').innerHTML='2222222-2'"));
        assertTrue(page.contains("<tr><td>FAC</td><td>2025-01-10T00:00:00</td><td>1001</td><td>300.0</td><td>2</td><td>2025-02-10T00:00:00</td><td>150.0</td><td>120.0</td></tr>"));
        assertEquals(3, page.split("<tr>").length - 1);
        assertEquals(3, page.split("</tr>").length - 1);

        assertTrue(shownPage("C003").contains("CXCP_DEBT_INFO').innerHTML='Cliente no presenta Deudas'"));
    }
}
