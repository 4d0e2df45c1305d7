package core;

import android.app.Activity;
import android.content.Intent;

import com.syleza.aurorasfa.activities.ExceptionHandlerActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Uncaught exceptions: shows the stack trace on ExceptionHandlerActivity and ends the process.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final Activity activity;

    public CrashHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        StringWriter trace = new StringWriter();
        error.printStackTrace(new PrintWriter(trace));
        Intent intent = new Intent(activity, ExceptionHandlerActivity.class);
        intent.putExtra("error", trace.toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
