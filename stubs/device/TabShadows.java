package device;

import android.app.Activity;
import android.app.ActivityGroup;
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

    /** ActivityGroup as Android has it. */
    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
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
        @Implementation
        @Override
        protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
                Activity target, Intent intent, int requestCode, Bundle options) {
            String embeddedId = target == null ? null : reflector(ActivityReflector.class, target).getEmbeddedId();
            if (embeddedId != null) {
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
