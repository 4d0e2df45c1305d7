/*
 * Handles the server's track list response. A non-empty JSON array replaces the activity's audio
 * queue with media URLs built from each entry's GISTRK_TAG, stores the last sent timestamp in
 * preferences and starts playback. Whenever parsing succeeds, the progress indicator is then
 * hidden. A JSON parse error is logged together with the raw response, and the indicator is left
 * as it was.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;

import com.syleza.aurorasfa.activities.SpeedMapsActivity;

import app.core.UploadCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SpeedMapsResponseHandler implements UploadCallback {
    public final SpeedMapsActivity activity;

    public SpeedMapsResponseHandler(SpeedMapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUploadComplete(String response) {
        try {
            // The literal "[]" means no tracks; the queue is kept as it was and only the indicator
            // is hidden.
            if (!response.equals("[]")) {
                JSONArray jsonArray = new JSONArray(response);
                activity.audioPaths.clear();

                // The loop runs from the last element down, so for [a, b, c] the queue becomes c,
                // b, a.
                for (int i = jsonArray.length() - 1; i >= 0; i--) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // Entries that are not objects, or that lack the tag, are skipped rather than
                    // failing the whole response.
                    if (jsonObject == null || !jsonObject.has("GISTRK_TAG")) {
                        continue;
                    }
                    String trackTimestamp = jsonObject.getString("GISTRK_TAG");
                    activity.audioPaths.add(activity.channelId + SpeedMapsActivity.buildMediaUrl(activity, trackTimestamp));
                }

                // A failed preference write is ignored, so playback still starts.
                try {
                    SharedPreferences.Editor editor = activity.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).edit();
                    editor.putString("connectiontimestamp", activity.lastSentTimestamp);
                    editor.apply();
                } catch (Exception ignored) {
                }

                SpeedMapsActivity.playNextAudio(activity);
            }
            int zeroValue = SpeedMapsActivity.ZERO_VALUE;
            activity.setProgressVisible(false);
        } catch (JSONException e) {
            activity.logMessage(e.getMessage() + ":" + response);
        }
    }
}
