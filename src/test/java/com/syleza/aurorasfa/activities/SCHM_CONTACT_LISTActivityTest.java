package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;

import app.sales.TransactionRecord;

@RunWith(RobolectricTestRunner.class)
public class SCHM_CONTACT_LISTActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AgentDayData.loadRoute(app);
    }

    private SCHM_CONTACT_LISTActivity openList() throws Exception {
        SCHM_CONTACT_LISTActivity list = Robolectric.buildActivity(SCHM_CONTACT_LISTActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.listaClientes);
        AgentDayData.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        return list;
    }

    private static void tapRow(ListView rows, int n, boolean longPress) {
        View row = rows.getAdapter().getView(n, null, rows);
        if (longPress) rows.getOnItemLongClickListener().onItemLongClick(rows, row, n, n);
        else rows.performItemClick(row, n, n);
    }

    @Test
    public void searchThenOpenContact() throws Exception {
        SCHM_CONTACT_LISTActivity list = openList();
        assertEquals("Hay 3 contacto(s) en mi ruta", ((TextView) list.findViewById(R.id.num_contactos)).getText().toString());

        ((EditText) list.findViewById(R.id.txtFiltro)).setText("farm");
        ListView rows = list.findViewById(R.id.listaClientes);
        AgentDayData.waitFor(() -> rows.getAdapter().getCount() == 1);

        tapRow(rows, 0, false);
        Intent info = shadowOf(list).getNextStartedActivity();
        assertEquals(SCHM_CONTACT_INFOActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("C003", info.getStringExtra("SCHCON_CODE"));
        assertEquals("Farmacia Central", info.getStringExtra("SCHCON_NAME"));
        assertEquals("VTA", info.getStringExtra("SCHMAN_CODE"));
        assertFalse(info.getBooleanExtra("AutoClick", true));

        // the contact's extended info is its web page, filled once the page has loaded
        SCHM_CONTACT_INFOActivity contact = Robolectric.buildActivity(SCHM_CONTACT_INFOActivity.class, info).setup().get();
        contact.onOptionsItemSelected(new RoboMenuItem(R.id.extendedInfo));
        Intent web = shadowOf(contact).getNextStartedActivity();
        SCHM_CONTACT_INFO_WEBActivity page = Robolectric.buildActivity(SCHM_CONTACT_INFO_WEBActivity.class, web).setup().get();
        ShadowWebView view = shadowOf(page.webView);
        view.getWebViewClient().onPageFinished(page.webView, view.getLastLoadedUrl());
        String filled = view.getLastLoadedUrl();
        assertTrue(filled, filled.contains("SCHCON_NAME').innerHTML='Farmacia Central'"));
    }

    @Test
    public void longPressStartsVisitAndOpensTasks() throws Exception {
        SCHM_CONTACT_LISTActivity list = openList();
        tapRow(list.findViewById(R.id.listaClientes), 2, true);
        Intent info = shadowOf(list).getNextStartedActivity();
        assertTrue(info.getBooleanExtra("AutoClick", false));

        SCHM_CONTACT_INFOActivity contact = Robolectric.buildActivity(SCHM_CONTACT_INFOActivity.class, info).setup().get();
        Intent tasks = shadowOf(contact).getNextStartedActivity();
        assertEquals(SCHM_TASKActivity.class.getName(), tasks.getComponent().getClassName());
        TransactionRecord head = tasks.getParcelableExtra("com.syleza.aurorasfa.SCHP_TASK_AUD_HEAD");
        assertEquals("C001", head.itemCode);
        assertTrue(contact.isFinishing());
        // the route list visits with type 6; the client's coordinates go to LONCON/LATCON; the day's first visit is order 1
        assertEquals("C001|V001|VTA|6|-90.514|14.64|1", AgentDayData.text(app,
                "SELECT SCHCON_CODE||'|'||SCHVIS_CODE||'|'||SCHMAN_CODE||'|'||SCHTAH_TYPE||'|'||SCHTAH_LONCON||'|'||SCHTAH_LATCON||'|'||SCHTAH_ORDER FROM SCHP_TASK_AUD_HEAD"));
    }
}
