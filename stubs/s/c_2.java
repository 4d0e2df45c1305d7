// Stand-in for ConstraintLayout's ConstraintAnchor (androidx.constraintlayout.core.widgets): one side of a
// widget, its target anchor, its margin and its solver variable. The real class keeps members the carried
// chain code in SqlQueries reads package-private.
package s;

import q.h_2;

public class c_2 {
    /** The widget this anchor belongs to. */
    public final d_2 d;
    /** The anchor this one is connected to, or null. */
    public c_2 f;
    /** The solver variable of this anchor's position. */
    public h_2 i;
    public int margin;

    public c_2(d_2 owner) {
        this.d = owner;
    }

    /** The margin to the target; a hidden widget (visibility 8) keeps none. */
    public int d() {
        return d.i0 == 8 ? 0 : margin;
    }
}
