package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageView;
import android.widget.ListView;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.database.AuroraDbHelper;

/** An answer picked from the rows of the response's SQL template. */
@RunWith(RobolectricTestRunner.class)
public class SURR_RESPONCE_TYPE2_SQLActivityTest {

    private SURR_RESPONCE_TYPE2_SQLActivity open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SURR_RESPONCE_TYPE2_SQLActivity.class)
                .putExtra("com.syleza.aurorasfa.resulthead", SURR_RESPONCE_TYPE2_STRINGActivityTest.head())
                .putExtra("SURQUE_CODE", 10).putExtra("SURQUE_TYPE", "2").putExtra("SURRES_CODE", 100)
                .putExtra("SURRES_STRING", "SELECT SCHCON_CODE, SCHCON_NAME FROM SCHM_CONTACT WHERE GENENT_CODE='?genent_code?'"
                        + " AND SCHCON_CODE<>'?schcon_code?' ORDER BY SCHCON_NAME")
                .putExtra("SURRCT_CODE", "10").putExtra("SURQUE_HEADING", "Cliente vecino").putExtra("sCount", "0");
        return Robolectric.buildActivity(SURR_RESPONCE_TYPE2_SQLActivity.class, i).setup().get();
    }

    @Test
    public void pickedRowIsSavedAndOnlyThatRowIsMarked() {
        SQLiteDatabase db = new AuroraDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("INSERT INTO SCHM_CONTACT(GENENT_CODE,GENSUB_CODE,SCHCON_CODE,SCHCON_NAME) VALUES ('E01','S01','C001','Tienda La Esperanza')");
        db.execSQL("INSERT INTO SCHM_CONTACT(GENENT_CODE,GENSUB_CODE,SCHCON_CODE,SCHCON_NAME) VALUES ('E01','S01','C002','Abarroteria El Sol')");
        db.execSQL("INSERT INTO SCHM_CONTACT(GENENT_CODE,GENSUB_CODE,SCHCON_CODE,SCHCON_NAME) VALUES ('E01','S01','C003','Farmacia Central')");
        SURR_RESPONCE_TYPE2_SQLActivity screen = open();
        ListView list = screen.findViewById(R.id.listItems);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertTrue(screen.isFinishing());
        Cursor c = db.rawQuery("SELECT SURRES_CODE,SURRSL_OBSERV,SURRSL_ADD,SURQUE_TYPE FROM SURP_RESULT WHERE SURQUE_CODE=10", null);
        c.moveToFirst();
        assertEquals("100 C003 Farmacia Central 2", c.getInt(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getInt(3));
        c.close();

        // Reopened, the saved row carries the answered mark and the other row does not.
        SURR_RESPONCE_TYPE2_SQLActivity again = open();
        ListView rows = again.findViewById(R.id.listItems);
        int[] icons = new int[2];
        for (int r = 0; r < 2; r++) {
            ImageView icon = rows.getAdapter().getView(r, null, rows).findViewById(R.id.ImgSURQUE_TYPE);
            icons[r] = Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId();
        }
        assertEquals(R.drawable.ic_menu_question, icons[0]);
        assertEquals(R.drawable.ic_menu_question_green, icons[1]);
    }
}
