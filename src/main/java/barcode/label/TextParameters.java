package barcode.label;

/**
 * Options for LabelTextWriter fields. When duplicate is set, writeTextBlock emits a second, offset
 * copy.
 */
public final class TextParameters extends ParameterBase {

    public boolean duplicate = false;

    public final void applySmallPreset() {
        setDefaults(1, 1, 255);
    }

    public final void applyLargePreset() {
        setValues(10, 1, 255);
    }

    // The prefix is fixed; the argument is ignored.
    @Override
    public final void setPrefix(String prefix) {
        this.prefix = "ZP96P";
    }

    // Enables or disables duplication.
    public final void setDuplicate(boolean duplicate) {
        this.duplicate = duplicate;
    }

}
