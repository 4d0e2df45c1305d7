/*
 * Applies the outcome of the agent data check to the logon screen, given the check task and a
 * validity flag. A valid result sets the static agentDataOK flag, saves it together with
 * noAgentData to appPrefs, refreshes visibility and tries to resume the session. An invalid result
 * clears agentDataOK and, when the stored server version in SCHVIS_IDREF is below the task's
 * minimum, appends a version message to task.message. Either way orientation is released, the
 * activity is posted to the UI and any non-empty message is shown on logTextView through a
 * UiUpdateRunnable.
 */
package app.listeners;

import com.syleza.aurorasfa.activities.AuroraLogonActivity;

import app.core.DeviceUtils;

/**
 * Handles the result of the agent data check of AuroraLogonActivity.
 */
public final class LogonResultRunnable implements Runnable {

    public final AuroraLogonActivity.AgentDataLoader task;
    public final boolean isValid;

    public LogonResultRunnable(AuroraLogonActivity.AgentDataLoader task, boolean isValid) {
        this.task = task;
        this.isValid = isValid;
    }

    @Override
    public final void run() {
        AuroraLogonActivity activity = task.activity;

        if (Boolean.valueOf(isValid)) {
            // Agent data is valid – persist the flag and proceed
            AuroraLogonActivity.agentDataOK = true;

            // A fresh editor from appPrefs is kept on the activity; apply() writes both flags
            // asynchronously.
            task.activity.prefsEditor = task.activity.appPrefs.edit();
            task.activity.prefsEditor.putBoolean("agentDataOK", AuroraLogonActivity.agentDataOK);
            task.activity.prefsEditor.putBoolean("noAgentData", AuroraLogonActivity.noAgentData);
            task.activity.prefsEditor.apply();

            task.activity.updateVisibility();
            task.activity.tryResumeSession();
        } else {
            // Agent data is invalid – check version compatibility
            String schVisIdRef = task.activity.appPrefs.getString("SCHVIS_IDREF", "");
            String[] versionParts = new String[0];
            // Strings of three characters or fewer are not split, leaving zero parts so the
            // version check is skipped; "1.2" stays unsplit while "1.10.3" splits into three
            // parts.
            if (schVisIdRef != null && schVisIdRef.length() > 3) {
                versionParts = schVisIdRef.split("\\.");
            }

            if (versionParts.length == 3) {
                int serverMajor  = DeviceUtils.parseIntSafe(versionParts[0]);
                int serverMiddle = DeviceUtils.parseIntSafe(versionParts[1]);
                int serverMinor  = DeviceUtils.parseIntSafe(versionParts[2]);

                // Compares major, then middle, then minor, adding the message only when the
                // minimum is higher at the first level that differs: a minimum of 2.1.0 against
                // server 2.0.9 adds it at the middle step, while 1.9.9 against server 2.0.0 adds
                // nothing.
                if (task.minServerMajor > serverMajor) {
                    task.message = task.message
                            + "Version Mayor de Servidor:" + schVisIdRef + ","
                            + "Version Minima Compatible:" + task.minServerMajor + "."
                            + task.minServerMiddle + "." + task.minServerMinor;
                } else if (task.minServerMajor == serverMajor
                        && task.minServerMiddle > serverMiddle) {
                    task.message = task.message
                            + "Version Mayor de Servidor:" + schVisIdRef + ","
                            + "Version Minima Compatible:" + task.minServerMajor + "."
                            + task.minServerMiddle + "." + task.minServerMinor;
                } else if (task.minServerMajor == serverMajor
                        && task.minServerMiddle == serverMiddle
                        && task.minServerMinor > serverMinor) {
                    task.message = task.message
                            + "Version Mayor de Servidor:" + schVisIdRef + ","
                            + "Version Minima Compatible:" + task.minServerMajor + "."
                            + task.minServerMiddle + "." + task.minServerMinor;
                }
            }

            // Unlike the valid path, false is set only in memory and is not written to appPrefs.
            AuroraLogonActivity.agentDataOK = false;
        }

        String lastError = DeviceUtils.lastError;
        // -1 is ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, which releases any fixed orientation.
        activity.setRequestedOrientation(-1);
        AuroraLogonActivity.postToUi(task.activity);

        // task.message must be non-null here; the text is posted to logTextView so the update runs
        // on its UI thread, and any exception from posting is swallowed.
        if (task.message.length() > 0) {
            String msg = task.message;
            try {
                task.activity.logTextView.post(new UiUpdateRunnable(task, msg, 0));
            } catch (Exception ignored) {
            }
        }
    }
}
