package tasks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.sales.Detail;

/**
 * Reads the tasks of a schedule (SCHM_TASK) that the schedule-task screen lists: the active ones
 * of the Android device type (7), in their order.
 */
public final class TaskQueries {

    private static final String COLUMNS = "SCHTSK_CODE,SCHTSK_NAME,SCHTSK_OBS,SCHTSK_TASK,SCHTSK_CMD";

    private TaskQueries() {
    }

    /**
     * The task at position pos of the list ScheduleTaskAdapter shows, or an empty Detail past the
     * end.
     */
    public static Detail getTask(SQLiteDatabase db, String scheduleCode, int pos) {
        Cursor cursor = db.rawQuery("SELECT " + COLUMNS + " FROM SCHM_TASK WHERE SCHTSK_STATE='A' AND SECDEV_TYPE=7 AND SCHMAN_CODE=?"
                + " ORDER BY SCHTSK_ORDER,SCHTSK_CODE LIMIT 1 OFFSET ?", new String[]{String.valueOf(scheduleCode), String.valueOf(pos)});
        Detail detail = cursor.moveToNext() ? read(cursor) : new Detail();
        cursor.close();
        return detail;
    }

    /**
     * The task with this code in the schedule, or an empty Detail when there is none.
     */
    public static Detail findTaskDetail(SQLiteDatabase db, String scheduleCode, int taskCode) {
        Cursor cursor = db.rawQuery("SELECT " + COLUMNS + " FROM SCHM_TASK WHERE SCHMAN_CODE=? AND SCHTSK_CODE=?",
                new String[]{String.valueOf(scheduleCode), String.valueOf(taskCode)});
        Detail detail = cursor.moveToNext() ? read(cursor) : new Detail();
        cursor.close();
        return detail;
    }

    private static Detail read(Cursor cursor) {
        Detail detail = new Detail();
        detail.kind = cursor.getInt(0);
        detail.name = cursor.getString(1);
        detail.code = cursor.getString(2);
        detail.detail = cursor.getString(3);
        detail.extra = cursor.getString(4);
        return detail;
    }
}
