// Stand-in for ConstraintLayout's ConstraintWidget (androidx.constraintlayout.core.widgets): anchors,
// per-orientation (0 horizontal, 1 vertical) sizing and chain links, as the carried chain code in
// SqlQueries reads them.
package s;

public class d_2 {
    /** Anchors: left, right, top, bottom, baseline, center. */
    public final c_2[] R = new c_2[6];
    /** Dimension behaviour per orientation: 0 fixed, 1 wrap content, 2 match parent, 3 match constraint. */
    public final int[] U = new int[2];
    /** Match-constraint default per orientation: 0 spread, 1 wrap, 2 percent, 3 ratio. */
    public final int[] t_3 = new int[2];
    /** Chain weight per orientation; negative when unset. */
    public final float[] m0 = {-1.0F, -1.0F};
    /** The next widget of the chain per orientation. */
    public final d_2[] o0 = new d_2[2];
    /** The next match-constraint widget of the chain per orientation. */
    public final d_2[] n0 = new d_2[2];
    /** Whether the widget sits in a barrier, per orientation. */
    public final boolean[] T = new boolean[2];
    /** Visibility: 0 visible, 4 invisible, 8 gone. */
    public int i0;
    /** Chain style, horizontal and vertical: 0 spread, 1 spread inside, 2 packed. */
    public int k0;
    public int l0;
    /** Bias, horizontal and vertical. */
    public float f0 = 0.5F;
    public float g0 = 0.5F;

    public d_2() {
        for (int k = 0; k < R.length; k++) {
            R[k] = new c_2(this);
        }
    }

    /** The dimension behaviour for the orientation. */
    public int j(int orientation) {
        return U[orientation];
    }
}
