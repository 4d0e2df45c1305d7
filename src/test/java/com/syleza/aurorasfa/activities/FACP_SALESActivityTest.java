package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.syleza.aurorasfa.activities.SyncSteps.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import server.StandInServer;

import com.syleza.aurorasfa.R;

import app.database.AuroraDbHelper;
import app.sales.ContactDao;
import app.sales.ParcelableDocument;
import app.ui.SpinnerListAdapter;

/** Taking an order from a visit's task: header and items tabs, item search, save, and its upload at the next sync. */
@RunWith(RobolectricTestRunner.class)
public class FACP_SALESActivityTest {

    private Context ctx;
    private SQLiteDatabase db;
    private StandInServer server;
    private File out;

    static void insert(SQLiteDatabase db, String table, Object... kv) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) cv.put((String) kv[i], String.valueOf(kv[i + 1]));
        db.insertOrThrow(table, null, cv);
    }

    /** The texts row n of the list shows, in order. */
    static String row(ListView list, int n) {
        StringBuilder sb = new StringBuilder();
        texts(list.getAdapter().getView(n, null, list), sb);
        return sb.toString().trim();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    static String one(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.moveToNext() ? c.getString(0) : null;
        }
    }

    /** What the sync hands down for one contact of the route: the contact, its pay form, two items, price list, tax. */
    static SQLiteDatabase seed(Context ctx) {
        ctx.getSharedPreferences("APP_DATA", 0).edit().putString("GENENT_CODE", "E01").putString("GENSUB_CODE", "S01")
                .putString("SCHVIS_CODE", "V001").commit();
        SQLiteDatabase db = new AuroraDbHelper(ctx).getWritableDatabase();
        insert(db, "SCHM_CONTACT", "GENENT_CODE", "E01", "GENSUB_CODE", "S01", "SCHCON_CODE", "C001", "SCHCON_NAME", "Tienda La Esperanza",
                "SCHCON_STATE", "A", "INVPRL_CODE", "P01");
        insert(db, "SCHR_DCONTACT", "GENENT_CODE", "E01", "GENSUB_CODE", "S01", "SCHCON_CODE", "C001", "SCHDCO_DAYFAC", 30, "FACPAY_CODE", "CON");
        insert(db, "FACM_MODEPAY", "FACPAY_CODE", "CON", "FACPAY_NAME", "Contado", "FACPAY_DAY", 0, "FACPAY_STATE", "A");
        for (Object[] it : new Object[][]{{"ITM001", "Azucar blanca 1 lb", 5.0, 3.5, 10}, {"ITM003", "Aceite vegetal 1 lt", 18.0, 12.0, 5}}) {
            insert(db, "INVM_ITEMS", "GENENT_CODE", "E01", "INVITM_CODE", it[0], "INVITM_NAME", it[1], "INVITM_PRICE", it[2], "INVITM_COST", it[3],
                    "INVITM_PDSCTMX", it[4], "INVITM_PDSCTMN", 0, "INVITM_PMARGMN", 5, "INVGTH_CODE", "IVA", "INVITM_STATE", "A",
                    "INVITM_BASECONV", 1, "INVITM_BASEPACK", 1, "INVFAM_CODE", "ABA");
        }
        insert(db, "INVM_ITMPRL", "GENENT_CODE", "E01", "INVITM_CODE", "ITM003", "INVPRL_CODE", "P01", "INVIPL_PRICE", 17.5, "INVIPL_STATE", "A");
        insert(db, "INVM_GTAXH", "INVGTH_CODE", "IVA", "INVGTH_NAME", "IVA 12%", "INVGTH_STATE", "A");
        insert(db, "INVM_GTAXD", "INVGTH_CODE", "IVA", "INVTAX_CODE", "T12", "INVGTD_ORDER", 1, "INVGTD_STATE", "A");
        insert(db, "INVM_TAX", "INVTAX_CODE", "T12", "INVTAX_NAME", "IVA", "INVTAX_VALUE", 12, "INVTAX_STATE", "A");
        return db;
    }

    /** The extras SCHM_TASKActivity's task list sends (TaskItemClickListener). */
    static Intent taskIntent(Context ctx, SQLiteDatabase db) {
        ParcelableDocument visit = new ParcelableDocument();
        visit.entityCode = "E01";
        visit.subentCode = "S01";
        visit.visitCode = "C001";
        visit.debtId = "V001";
        return new Intent(ctx, FACP_SALESActivity.class).putExtra("com.syleza.aurorasfa.detalle", visit)
                .putExtra("contact", ContactDao.loadContact(db, "E01", "S01", "C001")).putExtra("SCHLIN_CODE", "L01")
                .putExtra("SCHOPT_PARAM", "").putExtra("SCHTSK_CMD", "");
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private void logonAndSync() throws Exception {
        out = Files.createTempDirectory("standin-out").toFile();
        server = SyncSteps.logonAndSync(RuntimeEnvironment.getApplication(), out);
        db = new AuroraDbHelper(ctx).getWritableDatabase();
    }

    /**
     * Opens the items tab and its search, adds one unit of each of the last count items the search lists through
     * their + buttons and comes back; returns the items tab.
     */
    private facp_sales_tab_detail_activity addFromSearch(FACP_SALESActivity sales, int count) throws Exception {
        sales.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
        facp_sales_tab_detail_activity items = (facp_sales_tab_detail_activity) sales.getCurrentActivity();
        items.findViewById(R.id.btnSearchItem).performClick();
        Intent searchIntent = shadowOf((Activity) sales).getNextStartedActivity();
        assertEquals(facp_sales_item_search_Activity.class.getName(), searchIntent.getComponent().getClassName());

        facp_sales_item_search_Activity search = Robolectric.buildActivity(facp_sales_item_search_Activity.class, searchIntent).setup().get();
        settle();
        ListView found = search.findViewById(R.id.listaItemsBusqueda);
        for (int i = found.getAdapter().getCount() - count; i < found.getAdapter().getCount(); i++) {
            found.getAdapter().getView(i, null, found).findViewById(R.id.btnPlus).performClick();
        }
        settle();
        search.finish();
        // The search's result goes back to the items tab, which lists the new lines.
        shadowOf((Activity) sales).receiveResult(searchIntent, Activity.RESULT_CANCELED, null);
        settle();
        return items;
    }

    /**
     * Opens the order from the task, adds one unit of the last item the search lists through its + button, comes
     * back to the items tab and saves; returns the screen.
     */
    private FACP_SALESActivity takeOrder() throws Exception {
        FACP_SALESActivity sales = Robolectric.buildActivity(FACP_SALESActivity.class, taskIntent(ctx, db)).setup().get();
        settle();
        // The header tab runs inside the tab host and shows the contact.
        assertEquals(2, sales.getTabHost().getTabWidget().getTabCount());
        facp_sales_tab_header_activity header = (facp_sales_tab_header_activity) sales.getCurrentActivity();
        assertEquals("Tienda La Esperanza", ((TextView) header.findViewById(R.id.lblNombreCliente)).getText().toString());

        facp_sales_tab_detail_activity items = addFromSearch(sales, 1);
        ListView lines = items.findViewById(R.id.listItemForSale);
        assertEquals(1, lines.getAdapter().getCount());

        items.findViewById(R.id.btnSaveSale).performClick();
        settle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("¿Desea guardar?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return sales;
    }

    @Test
    public void takesAnOrderThroughBothTabs() throws Exception {
        db = seed(ctx);
        FACP_SALESActivity sales = takeOrder();
        // Header and line of order 1 at the contact's list price 17.50 (discount 0, 12% tax in their own columns), the
        // next sequence 2, the work lines cleared.
        assertEquals("1|C001|CON|17.5|0|2.1|19.6", one(db, "select FACSEQ_SEQUENCY||'|'||SCHCON_CODE||'|'||FACPAY_CODE||'|'||FACHSA_SUBTOTAL||'|'||FACHSA_VDSCT||'|'||FACHSA_VTAX||'|'||FACHSA_TOTAL from FACP_HSALES"));
        assertEquals("ITM003|1|17.5|2.1|19.6", one(db, "select INVITM_CODE||'|'||FACDSA_ORDER||'|'||FACDSA_PRICE||'|'||FACDSA_VTAX||'|'||FACDSA_TOTAL from FACP_DSALES"));
        assertEquals("2", one(db, "select FACSEQ_SEQUENCY from FACR_SEQUENCY where FACSEQ_ID='V001' and FACSEQ_TDOC='OR'"));
        assertEquals("0", one(db, "select count(*) from FACP_ITEMS"));
        assertEquals(2, sales.header.sequence);
    }

    @Test
    public void filteringTheLinesKeepsTheWholeSalesTotals() throws Exception {
        db = seed(ctx);
        FACP_SALESActivity sales = Robolectric.buildActivity(FACP_SALESActivity.class, taskIntent(ctx, db)).setup().get();
        settle();
        // One unit of each item the search lists: sugar 5.00 and oil 17.50, 12% tax on each.
        facp_sales_tab_detail_activity items = addFromSearch(sales, 2);

        // The filter shows only the oil line; the order stays both lines.
        ((EditText) items.findViewById(R.id.txtFiltro)).setText("Aceite");
        settle();
        assertEquals(1, ((ListView) items.findViewById(R.id.listItemForSale)).getAdapter().getCount());
        assertEquals(2, items.saleHeader.itemCount);
        assertEquals(22.5, items.saleHeader.width, 0.001);
        assertEquals(25.2, items.saleHeader.weight, 0.001);
        assertTrue(items.findViewById(R.id.btnSaveSale).isEnabled());
    }

    @Test
    public void payFormsOfferedKeepWithinTheContactsCreditDays() {
        db = seed(ctx);
        insert(db, "FACM_MODEPAY", "FACPAY_CODE", "C60", "FACPAY_NAME", "Credito 60 dias", "FACPAY_DAY", 60, "FACPAY_STATE", "A");
        // The header's pay-form list when the pay type is not cash: C001 is allowed 30 days.
        assertEquals(1, new SpinnerListAdapter(db, ctx, 30, false).getCount());
        assertEquals(2, new SpinnerListAdapter(db, ctx, 60, false).getCount());
    }

    @Test
    public void savedOrderIsUploadedAtTheNextSync() throws Exception {
        logonAndSync();
        takeOrder();
        SyncSteps.sync(ctx);
        assertEquals(1, SyncSteps.uploaded(out, 220).split("\n").length);
        assertTrue(SyncSteps.uploaded(out, 220), SyncSteps.uploaded(out, 220).contains("\"SCHCON_CODE\":\"C001\""));
        assertEquals(1, SyncSteps.uploaded(out, 221).split("\n").length);
        assertTrue(SyncSteps.uploaded(out, 221), SyncSteps.uploaded(out, 221).contains("\"FACSEQ_SEQUENCY\":1"));
        // The server's script after the upload marks the agent's order synchronized.
        assertEquals("S", one(db, "select FACHSA_STATE from FACP_HSALES"));
    }
}

