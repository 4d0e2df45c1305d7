package androidx.appcompat.widget;

import androidx.emoji2.text.l_2;

// The main-thread half of a background step, under the short name the code posts it by (not
// androidx's own class): run() hands kind to the target's l_2.Step.
public final class e1_2 implements Runnable {

    public final Object target;
    public final int kind;

    public e1_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((l_2.Step) target).onStep(kind);
    }
}
