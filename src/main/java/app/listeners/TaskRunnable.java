/*
 * Runs one of two timer-driven jobs, chosen by kind: kind 0 rebuilds the ticket detail screen from
 * the local database, and any other kind logs which audio clip is playing. The TimerTask passed in
 * must be a RefreshTask for kind 0 and a TonePlaybackTask otherwise.
 */
package app.listeners;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.ListView;

import com.syleza.aurorasfa.activities.HLDP_ISSDETActivity;
import com.syleza.aurorasfa.activities.HLDP_ISSDETActivity.RefreshTask;

import java.util.TimerTask;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.sales.HelpIssue;
import app.sales2.SqlQueries;
import app.ui.DetailAdapter;
import app.ui.IssueDetailAdapter;
import app.ui.SectionAdapter;
import app.ui.TicketDetailAdapter;

public final class TaskRunnable implements Runnable {

    public final int kind;

    public final TimerTask task;

    public TaskRunnable(TimerTask task, int kind) {

        this.kind = kind;

        this.task = task;
    }

    @Override
    public final void run() {

        switch (kind) {

            case 0:

                HLDP_ISSDETActivity activity = ((RefreshTask) task).activity;

                int classInit = HLDP_ISSDETActivity.phase;

                SectionAdapter adapter = new SectionAdapter(activity);

                SQLiteOpenHelper helper = new AuroraDbHelper(activity);

                SQLiteDatabase db = helper.getReadableDatabase();

                HelpIssue issue = SqlQueries.getHelpIssue(db, activity.ticket);

                // Sections are added in order, so if one throws, a toast shows the error and the
                // list keeps only the sections added before it.
                try {
                    adapter.addSection("Ticket", new DetailAdapter(activity, issue, activity.ticket));
                    adapter.addSection("Tareas", new TicketDetailAdapter(activity, db, activity.ticket));
                    adapter.addSection("Mensajes", new IssueDetailAdapter(activity, db, activity.ticket));
                } catch (Exception e) {
                    DeviceUtils.showToast(activity, "Error : " + e);
                }

                db.close();

                helper.close();

                ListView listView = new ListView(activity);

                listView.setAdapter(adapter);

                // The new ListView replaces the activity's whole content; because it changes
                // views, this has to run on the UI thread.
                activity.setContentView(listView);

                break;

            default:

                StringBuilder message = (new StringBuilder()).append("Reproduciendo audio ");

                TonePlaybackTask playbackTask = (TonePlaybackTask) task;

                // audioIndex is shown 1-based and the duration as whole seconds by integer
                // division: index 0 of 3 clips with a duration of 45900 ms logs Reproduciendo
                // audio 1 de 3 tiempo 45 Segs.
                playbackTask.activity.logMessage(message.append(playbackTask.activity.audioIndex + 1).append(" de ").append(playbackTask.activity.audioPaths.size()).append(" tiempo ").append(playbackTask.activity.mediaPlayer.getDuration() / 1000).append(" Segs").toString());
        }
    }
}
