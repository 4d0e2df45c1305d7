package androidx.emoji2.text;

// The main-thread half of a background step, under the short name the code posts it by (not
// androidx's own class): run() hands kind to the target's Step.
public final class l_2 implements Runnable {

    // Implemented by the task objects whose follow-up this posts.
    public interface Step {
        void onStep(int kind);
    }

    public final Object target;
    public final int kind;

    public l_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((Step) target).onStep(kind);
    }
}
