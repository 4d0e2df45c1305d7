/*
 * Sends an upload result message to one of two map activities, chosen by type. Type 0 writes it to
 * the task map's log and then hides its progress indicator; any other value logs it with a
 * timestamp on the speed map.
 */
package app.listeners;

import com.syleza.aurorasfa.activities.HLDM_ISSTASKMapsActivity;
import com.syleza.aurorasfa.activities.SpeedMapsActivity;

import androidx.fragment.app.FragmentActivity;
import app.core.DeviceUtils;
import app.core.UploadCallback;

public final class FragmentResultCallback implements UploadCallback {

    public final FragmentActivity fragment;
    /**
     * Only 0 is special; every other value takes the speed-map branch and needs a
     * SpeedMapsActivity.
     */
    public final int type;

    public FragmentResultCallback(FragmentActivity fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onUploadComplete(String message) {
        switch (type) {
            case 0: {
                HLDM_ISSTASKMapsActivity mapsFragment = (HLDM_ISSTASKMapsActivity) fragment;
                int requestSettingsCode = HLDM_ISSTASKMapsActivity.REQUEST_SETTINGS_CODE;
                try {
                    mapsFragment.setLogText(message);
                } catch (Exception exception) {
                    mapsFragment.setLogText(exception.getMessage());
                }
                // Progress is hidden after either the message or the error text has been logged,
                // but not if the fallback itself throws.
                mapsFragment.setProgressVisible(false);
                break;
            }
            default: {
                SpeedMapsActivity speedFragment = (SpeedMapsActivity) fragment;
                int zeroValue = SpeedMapsActivity.ZERO_VALUE;
                try {
                    // Timestamp and message are joined by a space, but the fallback appends the
                    // error text directly, giving "<time>null" when the exception has no message.
                    speedFragment.logMessage(DeviceUtils.getIsoDateTime() + " " + message);
                } catch (Exception exception) {
                    speedFragment.logMessage(DeviceUtils.getIsoDateTime() + exception.getMessage());
                }
                break;
            }
        }
    }
}
