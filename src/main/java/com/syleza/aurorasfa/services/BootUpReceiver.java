package com.syleza.aurorasfa.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import app.database.AuroraDbHelper;
import app.listeners.UtilHelper;
import app.queries.SqlQueryHelper;

import com.syleza.aurorasfa.activities.AuroraLogonActivity;

/**
 * When the device detects the boot up process is completed, this receiver class is called to execute the logic programmed below.
 * If the param SCH_AUTOSTART_ANDROID has been set to 1 inside the database, this class will start the main class AuroraLogonActivity when
 * the device boot up process is done.
 */
public class BootUpReceiver extends BroadcastReceiver
{
    /**
     * Launches the logon screen after boot only when SCH_AUTOSTART_ANDROID is stored as exactly 1.
     */
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        AuroraDbHelper auroraDbHelper = new AuroraDbHelper(context);
        SQLiteDatabase sqLiteDatabaseRead = auroraDbHelper.getReadableDatabase();
        //Whether the app should be started.
        boolean autoStartAndroid = false;

        // Any exception here leaves autoStartAndroid false, so a read failure never launches the
        // activity.
        try {
            //Retrieve parameter's value.
            if (SqlQueryHelper.getLongParameterValue("SCH_AUTOSTART_ANDROID", sqLiteDatabaseRead) == 1L) {
                autoStartAndroid = true;
            }

            //Close resources properly.
            sqLiteDatabaseRead.close();
            auroraDbHelper.close();
        }
        catch (Exception e) {
            //Close resources properly.
            UtilHelper.closeResources(e, sqLiteDatabaseRead, auroraDbHelper);
        }

        //Execute the boot process.
        if (autoStartAndroid) {
            Intent start = new Intent(context, AuroraLogonActivity.class);
            // Marks this launch as coming from the boot receiver.
            start.putExtra("action", "AUTOSTART");
            // A receiver context is not an activity, so startActivity needs this flag to open a
            // new task.
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(start);
        }
    }
}
