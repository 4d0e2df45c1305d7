package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;

import app.database.AuroraDbHelper;

/** A photo answer: the phone's camera writes the picture, the screen saves it with its caption. */
@RunWith(RobolectricTestRunner.class)
public class SURR_RESPONCE_TYPE2_PHOTOActivityTest {

    @Test
    public void cameraPictureIsSavedWithItsCaption() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SURR_RESPONCE_TYPE2_PHOTOActivity.class)
                .putExtra("com.syleza.aurorasfa.resulthead", SURR_RESPONCE_TYPE2_STRINGActivityTest.head())
                .putExtra("SURQUE_CODE", 7).putExtra("SURQUE_TYPE", "2").putExtra("SURRES_CODE", 70)
                .putExtra("SURRCT_CODE", "7").putExtra("SURQUE_HEADING", "Foto del exhibidor").putExtra("sCount", "0");
        SURR_RESPONCE_TYPE2_PHOTOActivity screen = Robolectric.buildActivity(SURR_RESPONCE_TYPE2_PHOTOActivity.class, i).setup().get();

        // Saving with no picture yet writes nothing.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.actionSave));
        SQLiteDatabase db = new AuroraDbHelper(screen).getWritableDatabase();
        Cursor none = db.rawQuery("SELECT * FROM SURP_RESULT", null);
        assertEquals(0, none.getCount());
        none.close();

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.actionPhoto));
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri target = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(target.getPath()))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);

        ((EditText) screen.findViewById(R.id.txtValue)).setText("Exhibidor lleno");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.actionSave));
        assertTrue(screen.isFinishing());
        Cursor c = db.rawQuery("SELECT SURRSL_OBSERV, SURRSL_IMG, SURRES_CODE FROM SURP_RESULT WHERE SURQUE_CODE=7", null);
        c.moveToFirst();
        assertEquals("Exhibidor lleno", c.getString(0));
        assertTrue(c.getBlob(1).length > 0);
        assertEquals(70, c.getInt(2));
        c.close();
    }
}
