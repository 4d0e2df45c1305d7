package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.syleza.aurorasfa.activities.SyncSteps.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

import app.database.AuroraDbHelper;
import app.queries.SqlQueryHelper;
import app.sales.ParcelableDocument;
import server.StandInServer;

/** The debt list of a visit (picks, filters, leaving) on the debts the stand-in server hands down. */
@RunWith(RobolectricTestRunner.class)
public class CXCP_DEBTActivityTest {

    private Application app;
    private StandInServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private void logonAndSync() throws Exception {
        server = SyncSteps.logonAndSync(app, Files.createTempDirectory("standin-out").toFile());
    }

    private SQLiteDatabase db() {
        return new AuroraDbHelper(app).getWritableDatabase();
    }

    private String one(String sql) {
        try (Cursor c = db().rawQuery(sql, null)) {
            return c.moveToNext() ? c.getString(0) : null;
        }
    }

    /** The document the visit's task list hands to the task it opens (TaskItemClickListener). */
    private static ParcelableDocument visitTask() {
        ParcelableDocument task = new ParcelableDocument();
        task.entityCode = "E01";
        task.subentCode = "S01";
        task.receiptCode = "VTA";
        task.typeDebtType = 2;
        task.visitCode = "C002";
        task.debtId = "V001";
        task.docLine = "2026-01-05T10:00:00Z";
        task.typeCode = "2026-01-05T10:01:00Z";
        task.docValue = "2026-01-05T10:01:00Z";
        task.docState = "A";
        return task;
    }

    private CXCP_DEBTActivity open(Intent intent) {
        CXCP_DEBTActivity debt = Robolectric.buildActivity(CXCP_DEBTActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return debt;
    }

    private CXCP_DEBTActivity openFromTask() {
        return open(new Intent(app, CXCP_DEBTActivity.class)
                .putExtra("com.syleza.aurorasfa.detalle", visitTask()).putExtra("SCHOPT_PARAM", ""));
    }

    private static String groups(CXCP_DEBTActivity debt) {
        if (debt.recordList.getVisibility() != View.VISIBLE) return "";
        ExpandableListAdapter a = debt.recordList.getExpandableListAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.getGroupCount(); i++) {
            View row = a.getGroupView(i, false, null, debt.recordList);
            sb.append(((TextView) row.findViewById(R.id.txtCXCDEB_SEQUENCY)).getText()).append(' ');
        }
        return sb.toString().trim();
    }

    private void seed(String... sql) {
        SQLiteDatabase db = db();
        for (String s : sql) db.execSQL(s);
    }

    /** Two payable debts of contact C002 (one with two installments) and one of another filter. */
    private void seedDebts() {
        seed("INSERT INTO CXCM_TYPEDEBT VALUES ('E01','FAC','Factura','FAC','Y',0,'A',null)",
                "INSERT INTO CXCM_TYPEDEBT VALUES ('E01','LET','Letra','LET','Y',0,'A',null)",
                "INSERT INTO CXCP_DEBT (GENENT_CODE,GENSUB_CODE,GENSUB_SERIE,FACPOS_CODE,CXCDEB_SEQUENCY,CXCTYD_CODE,SCHCON_CODE,SCHVIS_CODE,CXCDEB_AMOUNT,CXCDEB_VALUE,CXCDEB_DATE,CXCDEB_DATEVENC,CXCDEB_RF_IDDOC,CXCDEB_OBS,CXCDEB_ID_LEGAL,CXCDEB_FILTER,CXCDEB_STATE) VALUES "
                        + "('E01','S01','001','01','1001','FAC','C002','V001',300,300,'2025-01-10T00:00:00','2025-02-10T00:00:00','F-1001','','A1','CREDITO','A'),"
                        + "('E01','S01','001','01','1002','FAC','C002','V001',80,80,'2025-03-01T00:00:00','2031-03-31T00:00:00','F-1002','','A2','CONTADO','A'),"
                        + "('E01','S01','001','01','2001','LET','C002','V001',500,200,'2024-11-15T00:00:00','2031-05-15T00:00:00','L-2001','','A3','CREDITO','A')",
                "INSERT INTO CXCR_SHARE (GENENT_CODE,GENSUB_CODE,GENSUB_SERIE,FACPOS_CODE,CXCDEB_SEQUENCY,CXCTYD_CODE,CXCSHA_ID,CXCSHA_EXPIRE,CXCSHA_VALUE,CXCSHA_BALANCE,CXCSHA_STATE) VALUES "
                        + "('E01','S01','001','01','1001','FAC',1,'2025-01-25T00:00:00',150,150,'A'),"
                        + "('E01','S01','001','01','1001','FAC',2,'2025-02-10T00:00:00',150,150,'A'),"
                        + "('E01','S01','001','01','1002','FAC',1,'2031-03-31T00:00:00',80,80,'A'),"
                        + "('E01','S01','001','01','2001','LET',1,'2031-05-15T00:00:00',500,200,'A')");
    }

    @Test
    public void debtsHandedDownAtSyncArePickedAndLeavingDropsThePicks() throws Exception {
        logonAndSync();
        SQLiteDatabase db = db();
        assertTrue(SqlQueryHelper.insertTaskAudit(visitTask(), db));
        CXCP_DEBTActivity debt = openFromTask();

        // The filter spinner starts on CREDITO: the invoice with two installments and the bill of exchange.
        assertEquals("1001 2001", groups(debt));
        assertEquals("Cuota(s) vencida(s)\t 2 de 3\nMonto Vencido\t $300.00 de $500.00", debt.recordCountView.getText().toString());

        // A long press on the invoice's due icon picks both installments for collection.
        ExpandableListAdapter list = debt.recordList.getExpandableListAdapter();
        list.getGroupView(0, true, null, debt.recordList).findViewById(R.id.ImgCXCDEB_DATEVENC).performLongClick();
        assertEquals("1,150;2,150", one("SELECT group_concat(CXCSHA_ID||','||CXCDOC_AMOUNT,';') FROM "
                + "(SELECT * FROM CXCP_DOCCOLLE WHERE FACSEQ_RECEIPT=-1 AND CXCDOC_STATE='T' AND SCHVIS_CODE='V001' AND SCHCON_CODE='C002' ORDER BY CXCSHA_ID)"));
        // The first installment's check takes it out again.
        list.getChildView(0, 0, false, null, debt.recordList).findViewById(R.id.ImgCheckDebt).performClick();
        assertEquals("2", one("SELECT group_concat(CXCSHA_ID) FROM CXCP_DOCCOLLE WHERE FACSEQ_RECEIPT=-1"));

        // Leaving asks first; yes drops the pending picks and closes the task's audit line.
        debt.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Desea terminar la tarea?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", one("SELECT COUNT(*) FROM CXCP_DOCCOLLE"));
        assertFalse("2026-01-05T10:01:00Z".equals(one("SELECT SCHTAD_UNTIL FROM SCHP_TASK_AUD_DET WHERE SCHTSK_CODE=2")));
        assertTrue(debt.isFinishing());
    }

    @Test
    public void filtersSearchAndDatesNarrowTheList() {
        seedDebts();
        CXCP_DEBTActivity debt = openFromTask();
        assertEquals("1001 2001", groups(debt));

        debt.filterSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1002", groups(debt));
        debt.filterSpinner.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();

        debt.filterText.setText("L-20");
        assertEquals("2001", groups(debt));
        debt.filterText.setText("");

        // With-debt spinner: 1 = not yet picked, 2 = picked.
        seed("INSERT INTO CXCP_DOCCOLLE (GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,FACSEQ_RECEIPT,CXCHCO_TYPE,CXCDEB_SEQUENCY,CXCSHA_ID,CXCDOC_LINE,SCHCON_CODE,CXCTYD_CODE,CXCDOC_AMOUNT,CXCDOC_STATE,GENSUB_SERIE,FACPOS_CODE,CXCTYD_TYPE) "
                + "VALUES ('E01','S01','V001',-1,'A','2001',1,1,'C002','LET',200,'T','001','01',0)");
        debt.withDebtSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1001", groups(debt));
        debt.withDebtSpinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2001", groups(debt));
        debt.withDebtSpinner.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();

        // Order by due date asks for a date and keeps the debts due on or after it.
        debt.orderBySpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) pick.findViewById(R.id.date_picker)).updateDate(2030, 0, 1);
        pick.findViewById(R.id.date_time_set).performClick();
        assertEquals("2030-01-01", debt.deliveryDateView.getText().toString());
        assertEquals("2001", groups(debt));
    }

    @Test
    public void installmentRowShowsItsOwnOverdueDays() {
        seedDebts();
        CXCP_DEBTActivity debt = openFromTask();
        View share = debt.recordList.getExpandableListAdapter().getChildView(0, 0, false, null, debt.recordList);
        String days = one("SELECT CAST(julianday(date('now','localtime')) - julianday('2025-01-25') AS INT)");
        assertEquals("Venc.: 2025-01-25 (" + days + " dias)", ((TextView) share.findViewById(R.id.txtCXCSHA_EXPIRE)).getText().toString());
    }

    @Test
    public void longPressPicksOnlyTheInstallmentsOfEachDebtType() {
        seedDebts();
        // A bill of exchange numbered like the invoice: the picks must not cross the two debts' installments.
        seed("INSERT INTO CXCP_DEBT (GENENT_CODE,GENSUB_CODE,GENSUB_SERIE,FACPOS_CODE,CXCDEB_SEQUENCY,CXCTYD_CODE,SCHCON_CODE,SCHVIS_CODE,CXCDEB_AMOUNT,CXCDEB_VALUE,CXCDEB_DATE,CXCDEB_DATEVENC,CXCDEB_FILTER,CXCDEB_STATE) "
                        + "VALUES ('E01','S01','001','01','1001','LET','C002','V001',40,40,'2025-01-10T00:00:00','2025-02-10T00:00:00','CREDITO','A')",
                "INSERT INTO CXCR_SHARE (GENENT_CODE,GENSUB_CODE,GENSUB_SERIE,FACPOS_CODE,CXCDEB_SEQUENCY,CXCTYD_CODE,CXCSHA_ID,CXCSHA_EXPIRE,CXCSHA_VALUE,CXCSHA_BALANCE,CXCSHA_STATE) "
                        + "VALUES ('E01','S01','001','01','1001','LET',1,'2025-02-10T00:00:00',40,40,'A')");
        CXCP_DEBTActivity debt = openFromTask();
        debt.recordList.getExpandableListAdapter().getGroupView(0, false, null, debt.recordList)
                .findViewById(R.id.ImgCXCDEB_DATEVENC).performLongClick();
        assertEquals("FAC1:150 FAC2:150 LET1:40", one("SELECT group_concat(k,' ') FROM (SELECT CXCTYD_CODE||CXCSHA_ID||':'||CXCDOC_AMOUNT k "
                + "FROM CXCP_DOCCOLLE ORDER BY CXCTYD_CODE, CXCSHA_ID)"));
    }

    @Test
    public void aWholeDebtPickedJoinsOnlyTheCollectionOfItsFilter() throws Exception {
        seedDebts();
        CXCP_DEBTActivity debt = openFromTask();
        // 1001 picked whole under CREDITO, then 1002 under CONTADO: the CONTADO collection is 1002's alone.
        debt.recordList.getExpandableListAdapter().getGroupView(0, false, null, debt.recordList)
                .findViewById(R.id.ImgCXCDEB_DATEVENC).performLongClick();
        debt.filterSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        debt.recordList.getExpandableListAdapter().getGroupView(0, false, null, debt.recordList)
                .findViewById(R.id.ImgCXCDEB_DATEVENC).performLongClick();
        debt.findViewById(R.id.btnPay).performClick();
        View sum = CXCP_COLLECTActivityTest.summary(CXCP_COLLECTActivityTest.openCollect(shadowOf(debt).getNextStartedActivity()));
        assertEquals("80.00", CXCP_COLLECTActivityTest.text(sum, R.id.txtCXCDEB_VALUE));
    }

    @Test
    public void openedFromAnOptionThereIsNoContactToCollect() {
        seedDebts();
        Intent option = new Intent(app, CXCP_DEBTActivity.class).putExtra("SCHMAN_CODE", "VTA").putExtra("SCHOPT_CODE", 5)
                .putExtra("SCHOPT_PARAM", "");
        CXCP_DEBTActivity debt = open(option);
        assertEquals("", groups(debt));
        assertEquals("Cuota(s) vencida(s)\t 0 de 0\nMonto Vencido\t $0.00 de $0.00", debt.recordCountView.getText().toString());
        debt.findViewById(R.id.btnPay).performClick();
        debt.findViewById(R.id.btnInfo).performClick();
        assertNull(shadowOf(debt).getNextStartedActivity());

        open(new Intent(option).putExtra("SCHOPT_PARAM", "C002"));
        assertEquals("Error al obtener parametros ", ShadowToast.getTextOfLatestToast());
    }
}
