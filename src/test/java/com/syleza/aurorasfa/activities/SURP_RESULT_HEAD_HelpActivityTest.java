package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.GridView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import app.database.AuroraDbHelper;
import app.sales.BaseEntity;

/** The customer's saved forms, opened from the catalogue's menu; a form not yet synced reopens. */
@RunWith(RobolectricTestRunner.class)
public class SURP_RESULT_HEAD_HelpActivityTest {

    @Test
    public void savedFormsListedAndOnlyUnsyncedOnesReopen() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).edit()
                .putString("GENENT_CODE", "E01").putString("GENSUB_CODE", "S01").putString("SCHVIS_CODE", "V001").commit();
        SQLiteDatabase db = new AuroraDbHelper(app).getWritableDatabase();
        db.execSQL("INSERT INTO SURM_CATALOG(SURCAT_CODE,SURCAT_HEADING,SURCAT_STATE,SURCAT_MAX) VALUES (1,'Encuesta de tienda','A',1)");
        db.execSQL("INSERT INTO SURP_RESULT_HEAD(GENENT_CODE,GENSUB_CODE,SURRSH_DATE,SCHCON_CODE,SURCAT_CODE,SURRSH_TYPE,SCHVIS_CODE,SURRSH_STATE)"
                + " VALUES ('E01','S01','2024-05-06T10:00:00.000Z','C001',1,'A','V001','A')");
        db.execSQL("INSERT INTO SURP_RESULT_HEAD(GENENT_CODE,GENSUB_CODE,SURRSH_DATE,SCHCON_CODE,SURCAT_CODE,SURRSH_TYPE,SCHVIS_CODE,SURRSH_STATE)"
                + " VALUES ('E01','S01','2024-04-02T09:00:00.000Z','C001',1,'A','V001','S')");
        db.execSQL("INSERT INTO SURP_RESULT_HEAD(GENENT_CODE,GENSUB_CODE,SURRSH_DATE,SCHCON_CODE,SURCAT_CODE,SURRSH_TYPE,SCHVIS_CODE,SURRSH_STATE)"
                + " VALUES ('E01','S01','2024-05-01T09:00:00.000Z','C002',1,'A','V001','A')");

        Intent option = new Intent(app, SCHP_SURVEY_CLTEActivity.class).putExtra("SCHOPT_PARAM", "C001");
        SCHP_SURVEY_CLTEActivity catalogue = Robolectric.buildActivity(SCHP_SURVEY_CLTEActivity.class, option).setup().get();
        catalogue.onOptionsItemSelected(new RoboMenuItem(R.id.actionOpenSurvey));
        Intent open = shadowOf(catalogue).getNextStartedActivity();
        SURP_RESULT_HEAD_HelpActivity forms = Robolectric.buildActivity(SURP_RESULT_HEAD_HelpActivity.class, open).setup().get();

        GridView grid = forms.findViewById(R.id.grdResult);
        assertEquals(2, grid.getAdapter().getCount());
        TextView state = grid.getAdapter().getView(1, null, grid).findViewById(R.id.txtSURRSH_STATE);
        assertEquals("S", state.getText().toString());

        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(1, null, grid), 1, 0);
        assertEquals("Registro Sincronizado, no lo puede modificar",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(forms).getNextStartedActivity());

        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent reopen = shadowOf(forms).getNextStartedActivity();
        assertEquals(SURR_CAT_QUESTIONActivity.class.getName(), reopen.getComponent().getClassName());
        BaseEntity head = reopen.getParcelableExtra("com.syleza.aurorasfa.resulthead");
        assertEquals("2024-05-06T10:00:00.000Z C001 1", head.surrshDate + " " + head.schconCode + " " + head.surcatCode);
        assertEquals("Encuesta de tienda", reopen.getStringExtra("SURCAT_HEADING"));
        assertTrue(forms.isFinishing());
    }
}
