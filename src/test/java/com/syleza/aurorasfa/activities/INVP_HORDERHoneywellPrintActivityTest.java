package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.database.AuroraDbHelper;
import printer.StandInPrinter;

/** Printing a truck work order from INVP_DWORDER_TRUCKActivity's print button on the stand-in printer. */
@RunWith(RobolectricTestRunner.class)
public class INVP_HORDERHoneywellPrintActivityTest {

    private static void insert(SQLiteDatabase db, String table, String... kv) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) row.put(kv[i], kv[i + 1]);
        db.insertOrThrow(table, null, row);
    }

    @Test
    public void printsTheOrderAndItsTrucksOnThePrinterSetOnTheScreen() throws Exception {
        StandInPrinter printer = new StandInPrinter(Files.createTempDirectory("printer").toFile(), "00:0C:BF:00:00:01");
        int port = printer.start(0);
        SQLiteDatabase db = new AuroraDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        insert(db, "INVR_HWORDER", "GENENT_CODE", "E1", "INVPRY_CODE", "P1", "INVHWO_CODE", "OT7", "INVWAH_CODE", "B1", "INVHWO_STATE", "A");
        insert(db, "INVP_HWORDER", "GENENT_CODE", "E1", "GENSUB_CODE", "S1", "SCHVIS_CODE", "V1", "FACSEQ_SEQUENCY", "3", "INVPRY_CODE", "P1",
                "INVHWO_CODE", "OT7", "INVHWO_TYPE", "T", "INVHWO_DRIVER", "Juan Perez", "INVHWO_STATE", "A");
        insert(db, "INVP_DWORDER_TRUCK", "GENENT_CODE", "E1", "GENSUB_CODE", "S1", "SCHVIS_CODE", "V1", "FACSEQ_SEQUENCY", "3", "INVPRY_CODE", "P1",
                "INVHWO_CODE", "OT7", "INVHWO_TYPE", "T", "DISTRU_CODE", "CAM-12", "INVDWO_STATE", "A");

        // the truck order screen, opened for that order; its print button starts the print screen
        Intent open = new Intent(RuntimeEnvironment.getApplication(), INVP_DWORDER_TRUCKActivity.class);
        open.putExtra("GENENT_CODE", "E1");
        open.putExtra("GENSUB_CODE", "S1");
        open.putExtra("SCHVIS_CODE", "V1");
        open.putExtra("INVPRY_CODE", "P1");
        open.putExtra("INVHWO_CODE", "OT7");
        open.putExtra("FACSEQ_SEQUENCY", 3);
        INVP_DWORDER_TRUCKActivity truckOrder = Robolectric.buildActivity(INVP_DWORDER_TRUCKActivity.class, open).setup().get();
        truckOrder.findViewById(R.id.btnPrint).performClick();
        Intent intent = shadowOf(truckOrder).getNextStartedActivity();
        INVP_HORDERHoneywellPrintActivity screen = Robolectric.buildActivity(INVP_HORDERHoneywellPrintActivity.class, intent).setup().get();
        assertFalse(screen.findViewById(R.id.order_print_button).isEnabled());

        screen.findViewById(R.id.order_printer_settings_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        ConnectionSettingsActivity settings = Robolectric.buildActivity(ConnectionSettingsActivity.class, request.intent).setup().get();
        ((EditText) settings.findViewById(R.id.ip_address_edit)).setText("127.0.0.1");
        ((EditText) settings.findViewById(R.id.tcp_port_edit)).setText(String.valueOf(port));
        settings.findViewById(R.id.connection_ok_button).performClick();
        shadowOf(screen).receiveResult(request.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertEquals("Impresora: 127.0.0.1:" + port, ((TextView) screen.findViewById(R.id.printer_text)).getText().toString());

        screen.findViewById(R.id.order_print_button).performClick();
        String sent = new String(printer.awaitJobs(1, 10000).get(0), StandardCharsets.ISO_8859_1);
        printer.stop();
        assertTrue(sent, sent.startsWith("\u001bEZ{}{LP}\u001bw!ORDEN DE TRABAJO OT7\r\n"));
        assertTrue(sent, sent.contains("\u001bw!Chofer: Juan Perez\r\n"));
        assertTrue(sent, sent.contains("\u001bw!Camiones: 1\r\n\u001bw!  CAM-12\r\n"));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Orden enviada a la impresora", ((TextView) screen.findViewById(R.id.order_status_text)).getText().toString());

        // the printer stays set for the next order, and for the Honeywell screen
        INVP_HORDERHoneywellPrintActivity next = Robolectric.buildActivity(INVP_HORDERHoneywellPrintActivity.class, intent).setup().get();
        assertTrue(next.findViewById(R.id.order_print_button).isEnabled());
        assertEquals(port, HoneywellPrintActivity.loadSettings(next, HoneywellPrintActivity.SETTINGS_FILE).port);
    }
}
