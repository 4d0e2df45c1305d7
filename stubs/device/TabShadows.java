package device;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ComponentCaller;
import android.app.Instrumentation;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The phone's tabs: on a phone a TabActivity runs each tab's intent as an embedded activity through its
 * LocalActivityManager. Robolectric's own shadows of TabActivity, ActivityGroup, TabHost and TabSpec keep the tab
 * specs aside and start nothing, so these shadows (named in robolectric.properties) let Android's own code run
 * instead. Only three things are added: the phone has no SDK sandbox (Robolectric's package manager cannot answer that
 * question), an embedded activity's getParent() answers its group, as Robolectric keeps the parent in the shadow, and
 * an embedded activity's results come back to it.
 */
public final class TabShadows {

    private TabShadows() {
    }

    /**
     * ActivityGroup as Android has it. A result for an embedded activity goes through the group's
     * dispatchActivityResult with the embedded id, the form Android 15 calls (Robolectric calls an older form, which
     * the group does not override), so it reaches the tab activity that asked.
     */
    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
        @RealObject
        private ActivityGroup group;

        @Override
        public void receiveResult(Intent requestIntent, int resultCode, Intent resultIntent) {
            Object[] started = EmbeddedStarts.STARTS.get(new Intent.FilterComparison(requestIntent));
            if (started == null || group.getLocalActivityManager().getActivity((String) started[0]) == null) {
                super.receiveResult(requestIntent, resultCode, resultIntent);
                return;
            }
            ReflectionHelpers.callInstanceMethod(Activity.class, group, "dispatchActivityResult",
                    ReflectionHelpers.ClassParameter.from(String.class, started[0]),
                    ReflectionHelpers.ClassParameter.from(int.class, started[1]),
                    ReflectionHelpers.ClassParameter.from(int.class, resultCode),
                    ReflectionHelpers.ClassParameter.from(Intent.class, resultIntent),
                    ReflectionHelpers.ClassParameter.from(ComponentCaller.class, null),
                    ReflectionHelpers.ClassParameter.from(String.class, "ACTIVITY_RESULT"));
        }
    }

    /** TabActivity as Android has it. */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    /** TabHost as Android has it: indicators in the TabWidget, contents in the tab content frame. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /** TabSpec as Android has it. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** Starts the tab activity as Android does, then tells its shadow who its parent is. */
    @Implements(LocalActivityManager.class)
    public static class EmbeddedActivities {
        @RealObject
        private LocalActivityManager real;

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            Window window = reflector(ManagerReflector.class, real).startActivity(id, intent);
            Activity child = real.getActivity(id);
            if (child != null) shadowOf(child).setParent(reflector(ManagerReflector.class, real).getParent());
            return window;
        }
    }

    /**
     * An embedded activity's start goes out under its embedded id, as Android's activity manager records it, so its
     * result comes back to it through the group (Robolectric's instrumentation records such starts with no target).
     */
    @Implements(Instrumentation.class)
    public static class EmbeddedStarts extends ShadowInstrumentation {
        /** Each start of an embedded activity: its embedded id and request code. */
        static final java.util.Map<Intent.FilterComparison, Object[]> STARTS = new java.util.HashMap<>();

        @Implementation
        @Override
        protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
                Activity target, Intent intent, int requestCode, Bundle options) {
            String embeddedId = target == null ? null : reflector(ActivityReflector.class, target).getEmbeddedId();
            if (embeddedId != null) {
                STARTS.put(new Intent.FilterComparison(intent), new Object[]{embeddedId, requestCode});
                return super.execStartActivity(who, contextThread, token, embeddedId, intent, requestCode, options);
            }
            return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
        }
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        @Accessor("mEmbeddedID")
        String getEmbeddedId();
    }

    @ForType(LocalActivityManager.class)
    interface ManagerReflector {
        @Direct
        Window startActivity(String id, Intent intent);

        @Accessor("mParent")
        Activity getParent();
    }

    /** A phone without an SDK sandbox: no intent starts a sandboxed activity. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
