// Stands for the printer maker's SDK base of field parameters: font prefix, inversion and the
// horizontal and vertical multipliers of a text, barcode or box field.
package barcode.label;

import java.util.Locale;

public abstract class ParameterBase {
    public String prefix = "";
    public boolean inverted = false;
    public int width = 1;
    public int height = 1;

    private static int checked(String name, int value, int min, int max) {
        if (value < min || value > max) {
            throw new IllegalArgumentException(String.format(Locale.US,
                    "Parameter '%s' must be in the range of %d to %d, a value of %d was given.", name, min, max, value));
        }
        return value;
    }

    /** Horizontal multiplier, checked against its range. */
    public void setValues(int value, int min, int max) {
        width = checked("width", value, min, max);
    }

    /** Vertical multiplier, checked against its range. */
    public void setDefaults(int value, int min, int max) {
        height = checked("height", value, min, max);
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
