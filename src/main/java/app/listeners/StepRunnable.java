package app.listeners;

/**
 * The main-thread half of a background step: run() hands kind to the target's Step.
 */
public final class StepRunnable implements Runnable {

    // Implemented by the task objects whose follow-up this posts.
    public interface Step {
        void onStep(int kind);
    }

    public final Object target;
    public final int kind;

    public StepRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((Step) target).onStep(kind);
    }
}
