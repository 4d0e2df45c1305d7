// Stand-in for ConstraintLayout's ConstraintWidgetContainer (androidx.constraintlayout.core.widgets): a
// widget holding the horizontal and vertical chains of its children.
package s;

public class e_2 extends d_2 {
    /** Horizontal chains and their count. */
    public b_2[] D0 = new b_2[4];
    public int A0;
    /** Vertical chains and their count. */
    public b_2[] C0 = new b_2[4];
    public int B0;
}
