package app.listeners;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.syleza.aurorasfa.activities.SCHR_TASK_VIS_LISTActivity;

import java.util.Objects;

import app.sales.Slot;
import app.sales.TaskAuditHead;

/**
 * Confirms a task visit for one slot, building the call from the codes in the activity's audit
 * head.
 */
public final class TaskVisitConfirmListener implements DialogInterface.OnClickListener {

    public final SCHR_TASK_VIS_LISTActivity activity;
    public final Slot slot;
    public final String taskName;
    public final SQLiteDatabase database;

    public TaskVisitConfirmListener(
            SCHR_TASK_VIS_LISTActivity activity,
            Slot slot,
            String taskName,
            SQLiteDatabase database
    ) {
        this.activity = activity;
        this.slot = slot;
        this.taskName = taskName;
        this.database = database;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        SCHR_TASK_VIS_LISTActivity activity = this.activity;
        Slot slot = this.slot;
        String taskName = this.taskName;
        SQLiteDatabase database = this.database;

        int i = SCHR_TASK_VIS_LISTActivity.ZERO_VALUE;

        Objects.requireNonNull(activity);

        // The dialog is dismissed first, so it closes even if openTaskUrl throws.
        dialog.dismiss();

        // auditHead and slot.tag must be non-null at click time. The tag is trimmed so surrounding
        // spaces never reach the URL call. The which value is ignored, so any button opens the
        // task.
        // The list closed its database when the tap was handled, so the visitor is read through a
        // fresh one.
        TaskAuditHead head = activity.auditHead;
        app.database.AuroraDbHelper helper = new app.database.AuroraDbHelper(activity);
        SQLiteDatabase db = helper.getReadableDatabase();
        activity.openTaskUrl(
                head.genentCode,
                head.gensubCode,
                head.schvisCode,
                slot.tag.trim(),
                taskName,
                db
        );
        db.close();
        helper.close();
    }
}
