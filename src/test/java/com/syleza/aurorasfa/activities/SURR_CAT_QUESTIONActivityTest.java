package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

import app.database.AuroraDbHelper;

/** Answering a survey: catalogue (as the Encuestas option opens it) -> questions -> choice answers. */
@RunWith(RobolectricTestRunner.class)
public class SURR_CAT_QUESTIONActivityTest {

    private SQLiteDatabase db;

    @Before
    public void seed() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).edit()
                .putString("GENENT_CODE", "E01").putString("GENSUB_CODE", "S01").putString("SCHVIS_CODE", "V001").commit();
        db = new AuroraDbHelper(app).getWritableDatabase();
        db.execSQL("INSERT INTO SURM_CATALOG(SURCAT_CODE,SURCAT_HEADING,SURCAT_STATE,SURCAT_DATEINI,SURCAT_DATEFIN,SURCAT_MAX)"
                + " VALUES (1,'Encuesta de tienda','A','2024-01-01T00:00:00Z','2099-12-31T23:59:59Z',1)");
        db.execSQL("INSERT INTO SURR_QUESTION VALUES (1,'Como califica el servicio',0,'A',NULL)");
        db.execSQL("INSERT INTO SURR_QUESTION VALUES (2,'Que productos exhibe',1,'A',NULL)");
        db.execSQL("INSERT INTO SURR_RESPONSE_HEAD VALUES (1,'Calificacion','A',NULL)");
        db.execSQL("INSERT INTO SURR_RESPONSE_HEAD VALUES (2,'Productos','A',NULL)");
        int[][] det = {{1, 11}, {1, 12}, {2, 21}, {2, 22}};
        for (int[] d : det) {
            db.execSQL("INSERT INTO SURR_RESPONSE(SURRES_CODE,SURRES_HEADING,SURRES_TYPE,SURRES_STATE) VALUES (" + d[1] + ",'R" + d[1] + "',0,'A')");
            db.execSQL("INSERT INTO SURR_RESPONSE_DET VALUES (" + d[0] + "," + d[1] + "," + d[1] + ",'A',NULL)");
        }
        db.execSQL("INSERT INTO SURR_CAT_QUESTION VALUES (1,1,1,1,NULL,'A')");
        db.execSQL("INSERT INTO SURR_CAT_QUESTION VALUES (1,2,2,2,NULL,'A')");
    }

    private static void tap(ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
    }

    private SURR_CAT_QUESTIONActivity openQuestions() {
        return openQuestions("C001");
    }

    private SURR_CAT_QUESTIONActivity openQuestions(String customer) {
        Intent option = new Intent(RuntimeEnvironment.getApplication(), SCHP_SURVEY_CLTEActivity.class)
                .putExtra("SCHMAN_CODE", "VTA").putExtra("SCHOPT_CODE", 2).putExtra("SCHOPT_PARAM", customer);
        SCHP_SURVEY_CLTEActivity catalogue = Robolectric.buildActivity(SCHP_SURVEY_CLTEActivity.class, option).setup().get();
        tap((ListView) catalogue.findViewById(R.id.listSurvey), 0);
        Intent next = shadowOf(catalogue).getNextStartedActivity();
        return Robolectric.buildActivity(SURR_CAT_QUESTIONActivity.class, next).setup().get();
    }

    private <T extends android.app.Activity> T answerScreen(SURR_CAT_QUESTIONActivity questions, int row, Class<T> type) {
        tap(questions.listView, row);
        Intent next = shadowOf(questions).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private Cursor answers() {
        return db.rawQuery("SELECT SURQUE_CODE,SURRES_CODE,SURRSL_STATE,SCHCON_CODE,SURCAT_CODE FROM SURP_RESULT ORDER BY SURQUE_CODE,SURRES_CODE", null);
    }

    @Test
    public void singleChoiceAnswerIsSavedUnderItsHeaderAndCounted() {
        SURR_CAT_QUESTIONActivity questions = openQuestions();
        assertEquals(2, questions.listView.getAdapter().getCount());

        SURR_RESPONCE_TYPE0Activity choice = answerScreen(questions, 0, SURR_RESPONCE_TYPE0Activity.class);
        assertEquals(2, choice.listView.getAdapter().getCount());
        tap(choice.listView, 1);
        assertTrue(choice.isFinishing());

        Cursor head = db.rawQuery("SELECT GENENT_CODE,GENSUB_CODE,SCHCON_CODE,SCHVIS_CODE,SURCAT_CODE,SURRSH_STATE FROM SURP_RESULT_HEAD", null);
        assertEquals(1, head.getCount());
        head.moveToFirst();
        assertEquals("E01/S01/C001/V001/1/A", head.getString(0) + "/" + head.getString(1) + "/" + head.getString(2) + "/"
                + head.getString(3) + "/" + head.getInt(4) + "/" + head.getString(5));
        head.close();
        Cursor c = answers();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("1 12 A C001 1", c.getInt(0) + " " + c.getInt(1) + " " + c.getString(2) + " " + c.getString(3) + " " + c.getInt(4));
        c.close();

        questions.onActivityResult(0, 0, null);
        TextView count = questions.listView.getAdapter().getView(0, null, questions.listView).findViewById(R.id.txtCount);
        assertEquals("1", count.getText().toString());

        // Changing the answer replaces it and keeps it active (SURRSL_STATE 'A').
        SURR_RESPONCE_TYPE0Activity again = answerScreen(questions, 0, SURR_RESPONCE_TYPE0Activity.class);
        tap(again.listView, 0);
        c = answers();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("1 11 A", c.getInt(0) + " " + c.getInt(1) + " " + c.getString(2));
        c.close();
    }

    @Test
    public void multipleChoiceTogglesEachPickAndStaysOpen() {
        SURR_CAT_QUESTIONActivity questions = openQuestions();
        SURR_RESPONCE_TYPE0Activity choice = answerScreen(questions, 1, SURR_RESPONCE_TYPE0Activity.class);
        tap(choice.listView, 0);
        tap(choice.listView, 1);
        tap(choice.listView, 0);
        assertTrue(!choice.isFinishing());
        Cursor c = answers();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(22, c.getInt(1));
        c.close();
    }

    @Test
    public void withoutACustomerTheHeaderIsIncompleteAndNothingIsSaved() {
        SURR_CAT_QUESTIONActivity questions = openQuestions("");
        SURR_RESPONCE_TYPE0Activity choice = answerScreen(questions, 0, SURR_RESPONCE_TYPE0Activity.class);
        tap(choice.listView, 0);
        assertEquals("Campos en la cabecera vacios: GENENT_CODE,GENSUB_CODE,SURRSH_DATE,SCHCON_CODE",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(!choice.isFinishing());
        Cursor c = db.rawQuery("SELECT (SELECT COUNT(*) FROM SURP_RESULT_HEAD) + (SELECT COUNT(*) FROM SURP_RESULT)", null);
        c.moveToFirst();
        assertEquals(0, c.getInt(0));
        c.close();
    }
}
