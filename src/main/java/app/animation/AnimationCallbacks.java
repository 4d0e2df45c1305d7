/*
 * Relays animator start and end events to an AnimationLifecycleHandler, while cancel and repeat
 * keep the adapter's empty defaults.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimationCallbacks extends AnimatorListenerAdapter {

    public final AnimationLifecycleHandler target;

    /**
     * A null target is accepted here and fails only once an event arrives.
     */
    public AnimationCallbacks(AnimationLifecycleHandler target) {
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        target.onEnded();
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        target.onStarted();
    }
}
