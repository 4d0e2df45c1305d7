package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.syleza.aurorasfa.R;

public class ShowPrintQR extends Activity {

    public Bitmap qrBitmap;

    /**
     * Called when the activity is first created.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_print_qr);
        qrBitmap = (Bitmap) getIntent().getParcelableExtra("bitmap");
        ImageView qrView = (ImageView) findViewById(R.id.imageView);
        qrView.setImageBitmap(qrBitmap);
    }

    public void print(View view)
    {

    }
}
