package listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.syleza.aurorasfa.activities.DeviceInfoActivity;

/**
 * Shows each battery broadcast on the device-info screen: the bar and label get the charge in
 * percent.
 */
public final class BatteryReceiver extends BroadcastReceiver {
    public final DeviceInfoActivity activity;

    public BatteryReceiver(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level < 0 || scale <= 0) {
            return;
        }
        int percent = level * 100 / scale;
        activity.batteryBar.setProgress(percent);
        activity.batteryLabel.setText("Batería: " + percent + "%");
    }
}
