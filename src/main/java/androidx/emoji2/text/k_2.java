package androidx.emoji2.text;

// The main-thread half of a background step, under the short name the code posts it by (not
// androidx's own class): run() hands kind to the target's l_2.Step.
public final class k_2 implements Runnable {

    public final Object target;
    public final int kind;

    public k_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((l_2.Step) target).onStep(kind);
    }
}
