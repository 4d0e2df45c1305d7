package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Collections;

/** About's "Mostrar QR": ShowPrintQR shows the QR code About builds. */
@RunWith(RobolectricTestRunner.class)
public class ShowPrintQRTest {

    @Test
    public void showsTheCodeAboutBuilds() throws Exception {
        AuroraAboutUs about = Robolectric.buildActivity(AuroraAboutUs.class).setup().get();
        about.onOptionsItemSelected(new RoboMenuItem(R.id.qrshow));
        Intent shown = shadowOf(about).getNextStartedActivity();
        assertEquals(ShowPrintQR.class.getName(), shown.getComponent().getClassName());

        ShowPrintQR screen = Robolectric.buildActivity(ShowPrintQR.class, shown).setup().get();
        Bitmap code = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        // a quiet zone around it, as a phone's camera would see it on the screen
        int scale = 4, border = 4 * scale, w = code.getWidth() * scale + 2 * border, h = code.getHeight() * scale + 2 * border;
        int[] pixels = new int[w * h];
        java.util.Arrays.fill(pixels, 0xFFFFFFFF);
        for (int y = 0; y < code.getHeight() * scale; y++) {
            for (int x = 0; x < code.getWidth() * scale; x++) {
                pixels[(y + border) * w + x + border] = code.getPixel(x / scale, y / scale);
            }
        }
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.FALSE)).getText();
        assertEquals("http://company.example", text);
    }
}
