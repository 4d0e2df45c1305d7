// Stand-in for ConstraintLayout's ArrayRow (androidx.constraintlayout.core): one row of the linear
// system, sum(coefficient * variable) + b, related to 0 as the row's relation says.
package q;

import java.util.LinkedHashMap;
import java.util.Map;

public class b_2 {
    static final int EQUAL = 0;
    static final int GREATER_OR_EQUAL = 1;
    static final int LOWER_OR_EQUAL = 2;

    /** The constant term. */
    public float b;
    /** The variables of the row and their coefficients. */
    public final Variables d_4 = new Variables();
    int relation = EQUAL;
    int strength;

    public static class Variables {
        final Map<h_2, Float> coefficients = new LinkedHashMap<>();

        /** Adds value to the coefficient of the variable. */
        public void i(h_2 variable, float value) {
            Float current = coefficients.get(variable);
            coefficients.put(variable, current == null ? value : current + value);
        }
    }
}
