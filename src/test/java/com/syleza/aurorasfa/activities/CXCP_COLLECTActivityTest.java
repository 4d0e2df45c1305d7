package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.syleza.aurorasfa.activities.SyncSteps.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.database.AuroraDbHelper;
import app.sales.ParcelableDocument;
import server.StandInServer;

/** The collection screen (totals, picked documents, payment lines, save) and the upload at the next sync. */
@RunWith(RobolectricTestRunner.class)
public class CXCP_COLLECTActivityTest {

    private Application app;
    private StandInServer server;
    private File out;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private void logonAndSync() throws Exception {
        out = Files.createTempDirectory("standin-out").toFile();
        server = SyncSteps.logonAndSync(app, out);
    }

    private SQLiteDatabase db() {
        return new AuroraDbHelper(app).getWritableDatabase();
    }

    private String one(String sql) {
        try (Cursor c = db().rawQuery(sql, null)) {
            return c.moveToNext() ? c.getString(0) : null;
        }
    }

    private void seed(String... sql) {
        SQLiteDatabase db = db();
        for (String s : sql) db.execSQL(s);
    }

    /** The visitor of the preferences, the payment modes and two picked installments (300.00) of contact C002. */
    private void seedPickedDebt() {
        app.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).edit().putString("GENENT_CODE", "E01")
                .putString("GENSUB_CODE", "S01").putString("SCHVIS_CODE", "V001").commit();
        seed("INSERT INTO SCHM_VISITOR (GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,SCHVIS_NAME,SCHVIS_STATE) VALUES ('E01','S01','V001','Ana Lopez','A')",
                "INSERT INTO SCHM_CONTACT (GENENT_CODE,GENSUB_CODE,SCHCON_CODE,SCHCON_NAME,SCHCON_NIT,SCHCON_STATE) VALUES ('E01','S01','C002','Abarroteria El Sol','2222222-2','A')",
                "INSERT INTO CXCM_MODEPAY (GENENT_CODE,CXCPAY_CODE,CXCPAY_TPAY,CXCPAY_NAME,CXCPAY_STATE,CXCPAY_ORDER) VALUES "
                        + "('E01','EF',0,'Efectivo','A',1),('E01','CH',1,'Cheque','A',2),('E01','CHP',6,'Cheque posfechado','A',3),"
                        + "('E01','TR',2,'Transferencia','A',4),('E01','RT',3,'Retencion','A',5),('E01','TC',5,'Tarjeta','A',6)",
                "INSERT INTO CXCP_DEBT (GENENT_CODE,GENSUB_CODE,GENSUB_SERIE,FACPOS_CODE,CXCDEB_SEQUENCY,CXCTYD_CODE,SCHCON_CODE,CXCDEB_AMOUNT,CXCDEB_VALUE,CXCDEB_DATE,CXCDEB_RF_IDDOC,CXCDEB_STATE) "
                        + "VALUES ('E01','S01','001','01','1001','FAC','C002',300,300,'2025-01-10T00:00:00','F-1001','A')",
                "INSERT INTO CXCP_DOCCOLLE (GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,FACSEQ_RECEIPT,CXCHCO_TYPE,CXCDEB_SEQUENCY,CXCSHA_ID,CXCDOC_LINE,SCHCON_CODE,CXCTYD_CODE,CXCDOC_VALUE,CXCDOC_AMOUNT,CXCDOC_DATE,CXCDOC_STATE,GENSUB_SERIE,FACPOS_CODE,CXCTYD_TYPE,CXCDEB_FILTER) VALUES "
                        + "('E01','S01','V001',-1,'A','1001',1,1,'C002','FAC',150,150,'2025-01-10T00:00:00','T','001','01',0,'CREDITO'),"
                        + "('E01','S01','V001',-1,'A','1001',2,2,'C002','FAC',150,150,'2025-01-10T00:00:00','T','001','01',0,'CREDITO')");
    }

    /** The intent the debt list's pay button sends (ClickDispatcher kind 3). */
    private Intent payIntent() {
        ParcelableDocument task = new ParcelableDocument();
        task.entityCode = "E01";
        task.subentCode = "S01";
        task.visitCode = "C002";
        task.debtId = "V001";
        return new Intent(app, CXCP_COLLECTActivity.class).putExtra("com.syleza.aurorasfa.detalle", task)
                .putExtra("GENENT_CODE", "E01").putExtra("GENSUB_CODE", "S01").putExtra("SCHCON_CODE", "C002")
                .putExtra("SCHVIS_CODE", "V001").putExtra("CXCDEB_FILTER", "");
    }

    /** The collection screen once its timer has built the list. */
    static CXCP_COLLECTActivity openCollect(Intent intent) throws Exception {
        CXCP_COLLECTActivity collect = Robolectric.buildActivity(CXCP_COLLECTActivity.class, intent).setup().get();
        waitFor(() -> list(collect) != null, 5000);
        return collect;
    }

    private static ListView list(Activity a) {
        View v = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        return v instanceof ListView ? (ListView) v : null;
    }

    /** Row 1 of the list: the summary (receipt number, debt, payments, difference, mode, add and save). */
    static View summary(CXCP_COLLECTActivity collect) {
        ListView lv = list(collect);
        return lv.getAdapter().getView(1, null, lv);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void clickDialog(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void collectionIsSavedStampedAndUploadedAtTheNextSync() throws Exception {
        logonAndSync();
        // Pick the invoice's two installments on the debt list and tap pay, as the visit's task does.
        ParcelableDocument task = new ParcelableDocument();
        task.entityCode = "E01";
        task.subentCode = "S01";
        task.visitCode = "C002";
        task.debtId = "V001";
        CXCP_DEBTActivity debt = Robolectric.buildActivity(CXCP_DEBTActivity.class, new Intent(app, CXCP_DEBTActivity.class)
                .putExtra("com.syleza.aurorasfa.detalle", task).putExtra("SCHOPT_PARAM", "")).setup().get();
        debt.recordList.getExpandableListAdapter().getGroupView(0, false, null, debt.recordList)
                .findViewById(R.id.ImgCXCDEB_DATEVENC).performLongClick();
        debt.findViewById(R.id.btnPay).performClick();
        Intent pay = shadowOf(debt).getNextStartedActivity();

        CXCP_COLLECTActivity collect = openCollect(pay);
        View sum = summary(collect);
        assertEquals("1", text(sum, R.id.txtCXCDEB_SEQUENCY));
        assertEquals("300.00", text(sum, R.id.txtCXCDEB_VALUE));
        assertEquals("0.00", text(sum, R.id.txtCXCPAY_VALUE));
        assertEquals(5, ((Spinner) sum.findViewById(R.id.spTypepay)).getCount());

        // Add a cash payment of the whole debt.
        sum.findViewById(R.id.imgRemove).performClick();
        ShadowActivity.IntentForResult cash = shadowOf(collect).getNextStartedActivityForResult();
        assertEquals(cxcp_dcollect_efectiveActivity.class.getName(), cash.intent.getComponent().getClassName());
        cxcp_dcollect_efectiveActivity form = Robolectric.buildActivity(cxcp_dcollect_efectiveActivity.class, cash.intent).setup().get();
        form.amountEdit.setText("300");
        form.findViewById(R.id.btnSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        collect = openCollect(pay);
        sum = summary(collect);
        assertEquals("300.00", text(sum, R.id.txtCXCPAY_VALUE));
        assertEquals("0.00", text(sum, R.id.txtCXCDEB_DIFFERENCE));
        ((EditText) sum.findViewById(R.id.txtCXCHCO_OBS)).setText("Pago completo");
        sum.findViewById(R.id.btnSave).performClick();
        clickDialog(AlertDialog.BUTTON_POSITIVE);

        assertEquals("Cobro Cuardado Exitosamente", ShadowToast.getTextOfLatestToast());
        assertTrue(collect.isFinishing());
        assertEquals("1 V001-1 300 Pago completo 1 2", one("SELECT FACSEQ_RECEIPT||' '||CXCHCO_NRECEIPT||' '||CXCHCO_AMOUNT||' '||CXCHCO_OBS"
                + "||' '||CXCHCO_COUNTDCOL||' '||CXCHCO_COUNTDOCC FROM CXCP_HCOLLECT"));
        assertEquals("1 A", one("SELECT group_concat(DISTINCT FACSEQ_RECEIPT||' '||CXCDCO_STATE) FROM CXCP_DCOLLECT"));
        assertEquals("1 A", one("SELECT group_concat(DISTINCT FACSEQ_RECEIPT||' '||CXCDOC_STATE) FROM CXCP_DOCCOLLE"));
        assertEquals("1", one("SELECT FACSEQ_SEQUENCY FROM FACR_SEQUENCY WHERE FACSEQ_TDOC='CO'"));
        // The next collection takes the next receipt number.
        assertEquals("2", text(summary(openCollect(pay)), R.id.txtCXCDEB_SEQUENCY));

        // The next sync uploads the header, its payment line and its two documents, once.
        SyncSteps.sync(app);
        assertEquals(1, SyncSteps.uploaded(out, 48).split("\n").length);
        assertTrue(SyncSteps.uploaded(out, 48).contains("\"CXCHCO_NRECEIPT\":\"V001-1\""));
        assertTrue(SyncSteps.uploaded(out, 46).contains("\"CXCPAY_CODE\":\"EF\""));
        assertEquals(2, SyncSteps.uploaded(out, 47).split("\n").length);
        assertEquals("Y", one("SELECT CXCHCO_STUP FROM CXCP_HCOLLECT"));
        SyncSteps.sync(app);
        assertEquals(1, SyncSteps.uploaded(out, 48).split("\n").length);
    }

    @Test
    public void saveRefusesNoPaymentAndOverpayment() throws Exception {
        seedPickedDebt();
        CXCP_COLLECTActivity collect = openCollect(payIntent());
        summary(collect).findViewById(R.id.btnSave).performClick();
        assertEquals("No se puede guardar el documento , debe agregar una forma de pago al menos", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        seed("INSERT INTO CXCP_DCOLLECT (GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,FACSEQ_RECEIPT,CXCHCO_TYPE,CXCPAY_CODE,CXCDCO_LINE,CXCDCO_AMOUNT,CXCPAY_TPAY,CXCDCO_STATE,SCHCON_CODE) "
                + "VALUES ('E01','S01','V001',-1,'A','EF',1,300.01,0,'T','C002')");
        seed("INSERT INTO SCHM_PARAMETER (SCHPAR_CODE,SCHPAR_LONGVALUE,SCHPAR_TYPE,SCHPAR_STATE) VALUES ('TRX_CXCP_NOACCEPT_PAYMENT_MAYOR_TO_DEBT',1,'L','A')");
        collect = openCollect(payIntent());
        summary(collect).findViewById(R.id.btnSave).performClick();
        assertEquals("Se esta pagando mas de lo adeudado, favor corrija este valor", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Without the parameter an overpayment may be saved.
        seed("UPDATE SCHM_PARAMETER SET SCHPAR_LONGVALUE=0");
        collect = openCollect(payIntent());
        summary(collect).findViewById(R.id.btnSave).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("0", one("SELECT COUNT(*) FROM CXCP_HCOLLECT"));
    }

    @Test
    public void addPaymentOpensTheFormOfTheChosenMode() throws Exception {
        seedPickedDebt();
        CXCP_COLLECTActivity collect = openCollect(payIntent());
        String[] forms = {cxcp_dcollect_efectiveActivity.class.getName(), cxcp_dcollect_checkActivity.class.getName(),
                cxcp_dcollect_checkActivity.class.getName(), cxcp_dcollect_transferActivity.class.getName(),
                cxcp_dcollect_retentionActivity.class.getName()};
        int[] requests = {0, 1, 1, 2, 3};
        for (int i = 0; i < forms.length; i++) {
            View sum = summary(collect);
            ((Spinner) sum.findViewById(R.id.spTypepay)).setSelection(i);
            sum.findViewById(R.id.imgRemove).performClick();
            ShadowActivity.IntentForResult started = shadowOf(collect).getNextStartedActivityForResult();
            assertEquals(forms[i], started.intent.getComponent().getClassName());
            assertEquals(requests[i], started.requestCode);
            assertEquals("C002", started.intent.getStringExtra("SCHCON_CODE"));
        }
        View sum = summary(collect);
        ((Spinner) sum.findViewById(R.id.spTypepay)).setSelection(5);
        sum.findViewById(R.id.imgRemove).performClick();
        assertEquals("no implementado", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(collect).getNextStartedActivityForResult());
    }

    @Test
    public void aDocumentsAmountIsEditedWithinItsBalanceAndKeepsItsFilter() throws Exception {
        seedPickedDebt();
        CXCP_COLLECTActivity collect = openCollect(payIntent());
        ListView lv = list(collect);
        View doc = lv.getAdapter().getView(3, null, lv);
        doc.findViewById(R.id.txtCXCDOC_AMOUNT).performClick();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) input.findViewById(R.id.qty_item)).setText("150.01");
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("La cantidad a pedir debe ser mayor que cero y menor o igual a 150.0",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        doc.findViewById(R.id.txtCXCDOC_AMOUNT).performClick();
        input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) input.findViewById(R.id.qty_item)).setText("100");
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("100 CREDITO", one("SELECT CXCDOC_AMOUNT||' '||CXCDEB_FILTER FROM CXCP_DOCCOLLE WHERE CXCSHA_ID=1"));
    }

    @Test
    public void theSignatureIsKeptWithTheSavedCollection() throws Exception {
        seedPickedDebt();
        seed("INSERT INTO CXCP_DCOLLECT (GENENT_CODE,GENSUB_CODE,SCHVIS_CODE,FACSEQ_RECEIPT,CXCHCO_TYPE,CXCPAY_CODE,CXCDCO_LINE,CXCDCO_AMOUNT,CXCPAY_TPAY,CXCDCO_STATE,SCHCON_CODE) "
                + "VALUES ('E01','S01','V001',-1,'A','EF',1,300,0,'T','C002')");
        CXCP_COLLECTActivity collect = openCollect(payIntent());
        ListView lv = list(collect);
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.btnSign).performClick();
        ShadowActivity.IntentForResult pad = shadowOf(collect).getNextStartedActivityForResult();
        assertEquals(FingerPaint.class.getName(), pad.intent.getComponent().getClassName());
        collect.onActivityResult(pad.requestCode, Activity.RESULT_OK, new Intent().putExtra("filesign", "U0lHTg=="));

        summary(collect).findViewById(R.id.btnSave).performClick();
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals("U0lHTg==", one("SELECT CXCHCO_SIGN FROM CXCP_HCOLLECT"));
        // The next collection starts unsigned.
        assertEquals("", app.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).getString("CXCHCO_SIGN", null));
    }
}
