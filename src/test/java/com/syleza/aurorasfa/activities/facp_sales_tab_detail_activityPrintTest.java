package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.database.AuroraDbHelper;
import app.listeners.DialogClickHandler2;
import app.listeners.OrderSaveListener;
import app.sales.ParcelableDocument;
import app.sales.TruckOrderParcel;
import device.BluetoothRadio;
import printer.StandInPrinter;

/** The sale ticket: OK on the "order saved" dialog prints the last sale on the paired Bluetooth printer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BluetoothRadio.Device.class, BluetoothRadio.Socket.class})
public class facp_sales_tab_detail_activityPrintTest {

    /** Inserts a row; NOT NULL columns the test does not care about get 0. */
    private static void insert(SQLiteDatabase db, String table, String... kv) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) row.put(kv[i], kv[i + 1]);
        while (true) {
            try {
                db.insertOrThrow(table, null, row);
                return;
            } catch (SQLiteConstraintException e) {
                Matcher m = Pattern.compile("NOT NULL constraint failed: \\w+\\.(\\w+)").matcher(e.getMessage());
                if (!m.find()) throw e;
                row.put(m.group(1), "0");
            }
        }
    }

    private StandInPrinter printer;

    /** The items tab of a sale whose saving the user confirmed, and the printer in range. */
    private ActivityController<facp_sales_tab_detail_activity> savedSale() throws Exception {
        printer = new StandInPrinter(Files.createTempDirectory("printer").toFile(), "00:0C:BF:00:00:01");
        BluetoothRadio.inRange("Impresora de prueba", "00:0C:BF:00:00:01", "127.0.0.1", printer.start(0));
        BluetoothRadio.command("on");
        BluetoothRadio.command("pair 00:0C:BF:00:00:01");

        Context ctx = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        SQLiteDatabase db = new AuroraDbHelper(ctx).getWritableDatabase();
        insert(db, "SCHM_PARAMETER", "SCHPAR_CODE", "TRX_FAC_ALLOW_AUTOPRINT", "SCHPAR_LONGVALUE", "1", "SCHPAR_TYPE", "L", "SCHPAR_STATE", "A");
        insert(db, "SCHM_CONTACT", "GENENT_CODE", "E1", "GENSUB_CODE", "S1", "SCHCON_CODE", "C1", "SCHCON_NAME", "Cliente Uno", "SCHCON_STATE", "A");
        insert(db, "SCHM_VISITOR", "GENENT_CODE", "E1", "GENSUB_CODE", "S1", "SCHVIS_CODE", "V1", "SCHVIS_NAME", "Agente Uno", "SCHVIS_STATE", "A");
        insert(db, "FACM_MODEPAY", "FACPAY_CODE", "CO", "FACPAY_NAME", "Contado", "FACPAY_STATE", "A");
        insert(db, "INVM_ITEMS", "GENENT_CODE", "E1", "INVITM_CODE", "I1", "INVITM_NAME", "Item uno", "INVITM_STATE", "A");
        insert(db, "FACP_HSALES", "GENENT_CODE", "E1", "GENSUB_CODE", "S1", "SCHVIS_CODE", "V1", "FACSEQ_SEQUENCY", "7", "FACHSA_TYPE", "A",
                "SCHCON_CODE", "C1", "FACPAY_CODE", "CO", "FACHSA_DATE", "2024-01-02", "FACHSA_SUBTOTAL", "20", "FACHSA_VTAX", "2.4",
                "FACHSA_TOTAL", "22.4", "FACHSA_STATE", "A");
        insert(db, "FACP_DSALES", "GENENT_CODE", "E1", "GENSUB_CODE", "S1", "SCHVIS_CODE", "V1", "FACSEQ_SEQUENCY", "7", "FACHSA_TYPE", "A",
                "INVITM_CODE", "I1", "FACDSA_ORDER", "2", "FACDSA_PRICE", "10", "FACDSA_VDSCT", "0", "FACDSA_STATE", "A");

        ParcelableDocument doc = new ParcelableDocument();
        doc.entityCode = "E1";
        doc.subentCode = "S1";
        doc.visitCode = "C1";
        doc.debtId = "V1";
        TruckOrderParcel header = new TruckOrderParcel();
        header.genentCode = "E1";
        header.gensubCode = "S1";
        header.schvisCode = "V1";
        Intent tab = new Intent(ctx, facp_sales_tab_detail_activity.class);
        tab.putExtra("SCHTSK_CMD", "");
        tab.putExtra("com.syleza.aurorasfa.facp_hsales", header);
        tab.putExtra("com.syleza.aurorasfa.detalle", doc);
        return Robolectric.buildActivity(facp_sales_tab_detail_activity.class, tab).setup();
    }

    @Test
    public void printsTheTicketOfTheSavedSale() throws Exception {
        facp_sales_tab_detail_activity detail = savedSale().get();

        // OK on the success dialog OrderSaveListener shows after a save
        new DialogClickHandler2(new OrderSaveListener(detail), 5).onClick(null, -1);

        String ticket = new String(printer.awaitJobs(1, 10000).get(0), StandardCharsets.UTF_8);
        printer.stop();
        assertTrue(ticket, ticket.startsWith("Codigo del cliente: C1\nNombre del cliente: Cliente Uno\nAgente: Agente Uno\n# Transaccion: 7\n"));
        assertTrue(ticket, ticket.contains("I1   Item uno  2.0\t10.0\t\t\t20.0\n"));
        assertTrue(ticket, ticket.endsWith("\n\n\n"));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void theScreenIsFreeWhileTheTicketPrints() throws Exception {
        facp_sales_tab_detail_activity detail = savedSale().get();
        long start = System.currentTimeMillis();
        new DialogClickHandler2(new OrderSaveListener(detail), 5).onClick(null, -1);
        // the print keeps the printer two seconds after writing; the dialog's OK does not wait for it
        assertTrue(System.currentTimeMillis() - start < 2000);
        assertEquals(1, printer.awaitJobs(1, 10000).size());
        printer.stop();
    }

    @Test
    public void leavingTheScreenAfterPrintingReleasesTheBluetoothReceiver() throws Exception {
        ActivityController<facp_sales_tab_detail_activity> screen = savedSale();
        new DialogClickHandler2(new OrderSaveListener(screen.get()), 5).onClick(null, -1);
        printer.awaitJobs(1, 10000);
        printer.stop();
        BroadcastReceiver receiver = screen.get().BReceiver;
        screen.pause().stop().destroy();
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertNotSame(receiver, registered.broadcastReceiver);
        }
    }
}
