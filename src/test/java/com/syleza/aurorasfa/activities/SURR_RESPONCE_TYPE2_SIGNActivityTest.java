package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import app.database.AuroraDbHelper;

/** A signature answer drawn on the FingerPaint pad and saved as an image. */
@RunWith(RobolectricTestRunner.class)
public class SURR_RESPONCE_TYPE2_SIGNActivityTest {

    @Test
    public void signatureDrawnOnThePadIsSaved() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SURR_RESPONCE_TYPE2_SIGNActivity.class)
                .putExtra("com.syleza.aurorasfa.resulthead", SURR_RESPONCE_TYPE2_STRINGActivityTest.head())
                .putExtra("SURQUE_CODE", 8).putExtra("SURQUE_TYPE", "2").putExtra("SURRES_CODE", 80)
                .putExtra("SURRCT_CODE", "8").putExtra("SURQUE_HEADING", "Firma del encargado").putExtra("sCount", "0");
        SURR_RESPONCE_TYPE2_SIGNActivity screen = Robolectric.buildActivity(SURR_RESPONCE_TYPE2_SIGNActivity.class, i).setup().get();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.actionSign));
        Intent padIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(FingerPaint.class.getName(), padIntent.getComponent().getClassName());

        FingerPaint pad = Robolectric.buildActivity(FingerPaint.class, padIntent).setup().get();
        pad.paintView.layout(0, 0, 300, 200);
        pad.paintView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.paintView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 80, 0));
        pad.paintView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 120, 80, 0));
        pad.onOptionsItemSelected(new RoboMenuItem(R.id.itemSave));
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        shadowOf(screen).receiveResult(padIntent, Activity.RESULT_OK, shadowOf(pad).getResultIntent());

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.actionSave));
        assertTrue(screen.isFinishing());
        Cursor c = new AuroraDbHelper(screen).getReadableDatabase()
                .rawQuery("SELECT SURRSL_IMG FROM SURP_RESULT WHERE SURQUE_CODE=8 AND SURRES_CODE=80", null);
        c.moveToFirst();
        byte[] img = c.getBlob(0);
        c.close();
        assertEquals(300, BitmapFactory.decodeByteArray(img, 0, img.length).getWidth());
    }
}
