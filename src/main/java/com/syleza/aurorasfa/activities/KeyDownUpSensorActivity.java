/*
 * Shows a full-screen log of hardware key presses and reports them through TrackingHelper, holding
 * a partial wake lock for up to ten minutes. onKeyDown and onKeyUp share keyCounts, indexed by key
 * code: 0 means released, and while a key is held its entry counts the repeated down events. The
 * back key is not logged and opens an exit confirmation instead.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.core.AcceptButtonListener;
import app.core.DeviceUtils;

import app.listeners.DialogClickHandler2;

import app.helpers.TrackingHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class KeyDownUpSensorActivity extends Activity {
    public static final int ZERO = 0;

    /**
     * Per-key state indexed directly by key code, so it covers codes 0 to 1023.
     */
    public final int keyCounts[] = new int[1024];

    public TextView logView;

    public PowerManager.WakeLock wl;

    public int logsCount = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_key_down_up_sensor);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DeviceUtils.syncOrientation(this);

        for (int i = 0; i < keyCounts.length; i++) {
            keyCounts[i] = ZERO;
        }

        logView = findViewById(R.id.txtLogSync);

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (pm != null) {
            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            // The timeout lets the lock lapse by itself even if onDestroy never releases it.
            wl.acquire(10 * 60 * 1000L /*10 minutes*/);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // the lock may be missing or already expired by its timeout
        if (wl != null && wl.isHeld()) {
            wl.release();
        }
    }

    public final void appendLog(String log) {
        try {
            // Clears the view before the 1st, 26th, 51st and later such lines, so it holds at most
            // 25 lines; any failure in here is swallowed.
            if (logsCount % 25 == 0) {
                logView.setText("");
            }

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss >>", Locale.US);
            logView.append(formatter.format(new Date()) + log + "\n");
            logsCount++;
        } catch (Exception e) {
            // nada
        }
    }


    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            appendLog(java.lang.String.format("Up:%s", keyCode));
            // Back to released, so the next press of this key is reported as a new Down.
            keyCounts[keyCode] = 0;
            TrackingHelper.sendTrackingAsync(this, false, 1063, 0.0, 0.0, 0.0, 0, "", "" + keyCode, false, 10000, 0, null);
            return super.onKeyUp(keyCode, event);
        }

        // A back key release is neither logged nor tracked, because its press opened the dialog.
        return false;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // the back key asks for confirmation before leaving
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
            alertbox.setMessage(getString(R.string.wouldyouLiketoExitText));
            alertbox.setTitle(getString(R.string.exitText));
            alertbox.setIcon(android.R.drawable.ic_dialog_alert);
            alertbox.setCancelable(false);

            alertbox.setPositiveButton(getString(R.string.yesText), new DialogClickHandler2(this, 2));
            alertbox.setNegativeButton(getString(R.string.noText), AcceptButtonListener.INSTANCE);

            alertbox.show();
            return true;
        }

        if (keyCounts[keyCode] < 1) {
            // este evento salta continuamente a menos que se suelte la combinación de botones
            appendLog(java.lang.String.format("Down:%s", keyCode));
            keyCounts[keyCode] = 1;
            TrackingHelper.sendTrackingAsync(this, false, 1064, 0.0, 0.0, 0.0, 0, "", "" + keyCode, false, 10000, 0, null);
        } else {
            // aqui se cuentan los rebotes y se envia cada X para saber que la tecla sigue rebotando
            if (keyCounts[keyCode] % 2048 == 0) {
                keyCounts[keyCode] = 1;
                appendLog(java.lang.String.format("Update Down:%s", keyCode));
                TrackingHelper.sendTrackingAsync(this, false, 1064, 0.0, 0.0, 0.0, 0, "", java.lang.String.format("%s", keyCode), false, 10000, 0, null);
            } else {
                keyCounts[keyCode] += 1;
            }
        }

        // Returning true marks every non-back key as handled, so the platform does no default
        // handling for it.
        return true;
    }

}
