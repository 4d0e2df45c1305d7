package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;

import app.database.AuroraDbHelper;
import app.helpers.TrackingHelper;
import app.listeners.ImageLoadTask;
import app.sync.SyncManager;
import app.ui.SectionAdapter;
import app.ui.VisitorAdapter;

@RunWith(RobolectricTestRunner.class)
public class SCHM_VISITORActivityTest {

    /** The visible texts of each row of a list, one line a row. */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts(list.getAdapter().getView(i, null, list), sb);
            sb.append('\n');
        }
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    @Test
    public void profileShowsIndicatorsAgentsDevicesServicesAndContacts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgentDayData.loadRoute(app);
        AgentDayData.load(app, "SCHR_RPTGEN_VIS", "SCHR_VISREL", "SCHR_VISDEV", "SECM_DEVICE", "SECR_DEVURI",
                "SCHM_GROUP", "SCHR_GRPCON", "SCHR_GRPMAN_VISLIN", "SCHR_LOCATION");

        // the main menu's "Mis datos" opens it with no extras: the logged-on agent
        SCHM_VISITORActivity profile = Robolectric.buildActivity(SCHM_VISITORActivity.class).setup().get();
        String shown = rows((ListView) ((ViewGroup) profile.findViewById(android.R.id.content)).getChildAt(0));

        assertTrue(shown, shown.contains("V001 Ana Lopez"));
        assertTrue(shown, shown.contains("Indicadores \nVisitas del mes 42"));
        assertTrue(shown, shown.contains("Agentes Relacionados \nCódigo V002 Bruno Diaz"));
        assertTrue(shown, shown.contains("Dispositivos Relacionados \n" + AgentDayData.DEVICE_ID + " Telefono de Ana"));
        assertTrue(shown, shown.contains("Servicios \nCamara de bodega"));
        assertTrue(shown, shown.contains("Contactos en Grupos (1) \nFarmacias Ventas Ruta Centro Farmacia Central"));
        // each contact of the agent's location, by location, management, line and name
        assertTrue(shown, shown.contains("Contactos en Localidades (3) \nZona Centro Ventas Ruta Centro Abarroteria El Sol"));
        assertEquals(18, shown.split("\n").length);
    }

    @Test
    public void agentCardImageTaskSavesTheAgentsPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AgentDayData.load(app, "SCHM_VISITOR");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues photo = new ContentValues();
        photo.put("SCHVIS_IMG", png.toByteArray());
        new AuroraDbHelper(app).getWritableDatabase().update("SCHM_VISITOR", photo, "SCHVIS_CODE='V001'", null);

        SCHM_VISITORActivity profile = Robolectric.buildActivity(SCHM_VISITORActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) profile.findViewById(android.R.id.content)).getChildAt(0);
        VisitorAdapter card = (VisitorAdapter) ((SectionAdapter) list.getAdapter()).sections.get("");
        VisitorAdapter.VisitorRowHolder holder = (VisitorAdapter.VisitorRowHolder) card.getView(0, null, list).getTag();
        new ImageLoadTask(card, holder, 1).run();

        assertTrue(new File(SyncManager.getAppDirPath(app), TrackingHelper.buildImageFileName("E01", "V001")).isFile());
    }
}
