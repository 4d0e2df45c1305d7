package app.animation;

/**
 * Told when an animation it follows starts and when it ends.
 */
public interface AnimationLifecycleHandler {
    void onStarted();

    void onEnded();
}
