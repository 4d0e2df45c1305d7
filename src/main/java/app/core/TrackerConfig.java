package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings last handed to the SmartTracking service, kept in the preferences file
 * SMARTTRACKING so that the service is only restarted when one of them changes.
 */
public final class TrackerConfig {
    private final SharedPreferences prefs;
    public String schvisCode;
    public String schvisPassword;
    public String secdevCode;
    public String trackUrl;
    public int hourSince;
    public int hourUntil;
    public int trackInterval;

    public TrackerConfig(Context context) {
        prefs = context.getSharedPreferences("SMARTTRACKING", Context.MODE_PRIVATE);
        schvisCode = prefs.getString("user", null);
        schvisPassword = prefs.getString("pwd", null);
        secdevCode = prefs.getString("dev", null);
        trackUrl = prefs.getString("url", null);
        hourSince = prefs.getInt("hourSince", 0);
        hourUntil = prefs.getInt("hourUntil", 0);
        trackInterval = prefs.getInt("interval", 0);
    }

    public void save() {
        prefs.edit().putString("user", schvisCode).putString("pwd", schvisPassword).putString("dev", secdevCode)
                .putString("url", trackUrl).putInt("hourSince", hourSince).putInt("hourUntil", hourUntil)
                .putInt("interval", trackInterval).apply();
    }
}
