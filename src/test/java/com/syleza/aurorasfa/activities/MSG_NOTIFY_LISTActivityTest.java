package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.AuroraDbHelper;
import app.sales.NotifyDao;

/** The agent's notifications: listed newest first, a tap marks one as read. */
@RunWith(RobolectricTestRunner.class)
public class MSG_NOTIFY_LISTActivityTest {

    @Test
    public void agentsNotificationsListedAndTapMarksRead() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).edit()
                .putString("GENENT_CODE", "E01").putString("GENSUB_CODE", "S01").putString("SCHVIS_CODE", "V001").commit();
        SQLiteDatabase db = new AuroraDbHelper(app).getWritableDatabase();
        db.execSQL("INSERT INTO MSGP_NOTIFY VALUES ('E01','S01','V001','2024-05-02 09:00:00','Nueva lista de precios','Rige la lista P01',NULL,'A')");
        db.execSQL("INSERT INTO MSGP_NOTIFY VALUES ('E01','S01','V001','2024-05-03 14:30:00','Encuesta de tienda','Responda la encuesta',NULL,'A')");
        db.execSQL("INSERT INTO MSGP_NOTIFY VALUES ('E01','S01','V001','2024-04-20 08:00:00','Reunion mensual','Fue el viernes',NULL,'R')");
        db.execSQL("INSERT INTO MSGP_NOTIFY VALUES ('E01','S01','V002','2024-05-04 08:00:00','Otro agente','No es suya',NULL,'A')");
        assertEquals(2, NotifyDao.countActive("E01", "S01", "V001", db));

        MSG_NOTIFY_LISTActivity screen = Robolectric.buildActivity(MSG_NOTIFY_LISTActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listitems);
        assertEquals(3, list.getAdapter().getCount());
        TextView subject = list.getAdapter().getView(0, null, list).findViewById(R.id.txtMSGNOT_SUBJECT);
        assertEquals("Encuesta de tienda", subject.getText().toString());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Cursor c = db.rawQuery("SELECT MSGNOT_STATE FROM MSGP_NOTIFY WHERE MSGNOT_DATE='2024-05-03 14:30:00'", null);
        c.moveToFirst();
        assertEquals("R", c.getString(0));
        c.close();
        assertEquals(1, NotifyDao.countActive("E01", "S01", "V001", db));
    }

    @Test
    public void typedFilterListsOnlyMatchingNotifications() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).edit()
                .putString("GENENT_CODE", "E01").putString("GENSUB_CODE", "S01").putString("SCHVIS_CODE", "V001").commit();
        SQLiteDatabase db = new AuroraDbHelper(app).getWritableDatabase();
        db.execSQL("INSERT INTO MSGP_NOTIFY VALUES ('E01','S01','V001','2024-05-02 09:00:00','Nueva lista de precios','Rige la lista P01',NULL,'A')");
        db.execSQL("INSERT INTO MSGP_NOTIFY VALUES ('E01','S01','V001','2024-05-03 14:30:00','Encuesta de tienda','Responda la encuesta',NULL,'A')");

        MSG_NOTIFY_LISTActivity screen = Robolectric.buildActivity(MSG_NOTIFY_LISTActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listitems);
        assertEquals(2, list.getAdapter().getCount());
        ((EditText) screen.findViewById(R.id.txtFiltro)).setText("precios");
        assertEquals(1, list.getAdapter().getCount());
        TextView subject = list.getAdapter().getView(0, null, list).findViewById(R.id.txtMSGNOT_SUBJECT);
        assertEquals("Nueva lista de precios", subject.getText().toString());
    }
}
