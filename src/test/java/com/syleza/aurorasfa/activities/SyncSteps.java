package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** Steps the job tests share: waiting on the main looper, and a sync of the default site. */
final class SyncSteps {

    private SyncSteps() {
    }

    static void waitFor(BooleanSupplier cond, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", cond.getAsBoolean());
    }

    static void sync(Context context) throws Exception {
        AuroraSyncActivity sync = Robolectric.buildActivity(AuroraSyncActivity.class, new Intent(context, AuroraSyncActivity.class)
                .putExtra("ICOVER_CODE", "DEFAULT").putExtra("ICOCLI_ADDRESS", "")).setup().get();
        waitFor(sync::isFinishing, 60000);
        assertEquals(Activity.RESULT_OK, shadowOf((Activity) sync).getResultCode());
    }
}
