// Stand-in for ConstraintLayout's ChainHead (androidx.constraintlayout.core.widgets): one chain and what
// the chain code learns while walking it.
package s;

import java.util.ArrayList;

public class b_2 {
    /** First, first visible, last, last visible and head widget. */
    public d_2 a;
    public d_2 b;
    public d_2 c;
    public d_2 d;
    public d_2 e;
    /** First and last match-constraint widget. */
    public d_2 f;
    public d_2 g;
    /** The weighted match-constraint widgets. */
    public ArrayList<d_2> h;
    /** Widgets and match-constraint widgets counted. */
    public int i;
    public int j;
    /** Sum of the positive weights. */
    public float k;
    /** Orientation: 0 horizontal, 1 vertical. */
    public int l;
    /** Right to left. */
    public boolean m;
    /** Has unset weights, has set weights, has both. */
    public boolean n;
    public boolean o;
    public boolean p;
    /** Walked already. */
    public boolean q;

    public b_2(d_2 first, int orientation, boolean isRtl) {
        this.a = first;
        this.l = orientation;
        this.m = isRtl;
    }
}
