/*
 * A dialog button listener that closes the dialog, then calls the task screen's openTaskWeb with
 * the visit codes, the trimmed detail, the stored text and the task password.
 */
package app.listeners;

import android.content.DialogInterface;

import com.syleza.aurorasfa.activities.SCHM_TASKActivity;

import app.sales.Detail;

public final class TaskSaveClickListener implements DialogInterface.OnClickListener {

    public final SCHM_TASKActivity task;
    public final Detail detail;
    public final String text;

    public TaskSaveClickListener(SCHM_TASKActivity task,
                                 Detail detail,
                                 String text) {
        this.task = task;
        this.detail = detail;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Dismiss dialog
        dialog.dismiss();

        // The header codes and the password are read at click time, not when the listener was
        // built, so any change made to them after building is used. detail.detail must be non-null
        // for trim.
        task.openTaskWeb(
                task.visitHeader.entityCode,
                task.visitHeader.subCode,
                task.visitHeader.typeCode,
                task.visitHeader.itemCode,
                detail.detail.trim(),
                text,
                task.task.password
        );
    }
}
