// Stand-in for ConstraintLayout's LinearSystem (androidx.constraintlayout.core): collects the rows the
// chain code adds (equalities, inequalities and centerings, each with its strength). Solving is not
// part of what the carried code calls.
package q;

import java.util.ArrayList;
import java.util.List;

public class d_2 {
    /** The rows added so far, in order. */
    public final List<b_2> rows = new ArrayList<>();

    /** A new empty row, to be filled and passed to c(). */
    public b_2 m() {
        return new b_2();
    }

    /** Adds a row to the system. */
    public void c(b_2 row) {
        rows.add(row);
    }

    /** a = b + margin. */
    public void d(h_2 a, h_2 b, int margin, int strength) {
        c(difference(a, b, margin, b_2.EQUAL, strength));
    }

    /** a >= b + margin. */
    public void f(h_2 a, h_2 b, int margin, int strength) {
        c(difference(a, b, margin, b_2.GREATER_OR_EQUAL, strength));
    }

    /** a <= b + margin. */
    public void g(h_2 a, h_2 b, int margin, int strength) {
        c(difference(a, b, margin, b_2.LOWER_OR_EQUAL, strength));
    }

    /**
     * Centers the span begin..end between its targets: the gap before (begin - beginTarget - beginMargin)
     * takes bias of the free room and the gap after (endTarget - end - endMargin) the rest, i.e.
     * (1 - bias) * before = bias * after.
     */
    public void b(h_2 begin, h_2 beginTarget, int beginMargin, float bias, h_2 endTarget, h_2 end, int endMargin,
                  int strength) {
        b_2 row = m();
        row.d_4.i(begin, 1.0F - bias);
        row.d_4.i(beginTarget, bias - 1.0F);
        row.d_4.i(endTarget, -bias);
        row.d_4.i(end, bias);
        row.b = -(1.0F - bias) * beginMargin + bias * endMargin;
        row.strength = strength;
        c(row);
    }

    private b_2 difference(h_2 a, h_2 b, int margin, int relation, int strength) {
        b_2 row = m();
        row.d_4.i(a, 1.0F);
        row.d_4.i(b, -1.0F);
        row.b = -margin;
        row.relation = relation;
        row.strength = strength;
        return row;
    }
}
