/*
 * Holds the settings that PageWriter turns into option text for text, barcode and rectangle
 * commands, starting from class defaults. Public fields may be assigned directly. The setters for
 * height, font index and thickness throw IllegalArgumentException for rejected values before
 * storing anything. The other setters store their argument as given.
 */
package barcode.label;

import java.util.Locale;

public final class BarcodeParameters extends ParameterBase {

    /**
     * PageWriter.buildOptions maps 1 to 4 onto 0 to 3; any other value writes no orientation
     * field.
     */
    public int orientation = TEXT_ORIENTATION_DEFAULT;

    public boolean bold = false;

    public boolean underline = false;

    public int fontIndex = FONT_INDEX_DEFAULT;

    public int thickness = THICKNESS_DEFAULT;

    public boolean showText = true;

    /**
     * buildOptions emits only modes 1 to 5, and drawBarcode overwrites this field with its own
     * mode argument.
     */
    public int mode = MODE_DEFAULT;

    /**
     * Written as a decimal number followed by a comma in the barcode options, so the default gives
     * 25,.
     */
    public byte barcodeHeight = HEIGHT_DEFAULT;

    private static final int FONT_INDEX_DEFAULT = 3;
    private static final int THICKNESS_DEFAULT = 3;
    private static final int MODE_DEFAULT = 1;
    private static final byte HEIGHT_DEFAULT = 25;

    private static final int TEXT_ORIENTATION_DEFAULT = 1;

    public final void applyThinPreset() {
        setValues(2, 1, 2);
    }

    public final void setShowText(boolean showText) {
        this.showText = showText;
    }

    public final void setBold(boolean bold) {
        this.bold = bold;
    }

    public final void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public final void setHeight(byte height) {
        // Only zero is rejected; every other byte value is stored.
        if (height == 0) {
            throw new IllegalArgumentException(String.format(Locale.getDefault(), "Parameter 'height' must be in the range of 1 to 255, a value of %d was given.", height));
        }

        this.barcodeHeight = height;
    }

    public final void setFontIndex(int index) {
        final int minimumIndex = 0;
        final int maximumIndex = 99;

        // Both bounds are inclusive, so 0 and 99 are accepted and 100 throws.
        if (index < minimumIndex || index > maximumIndex) {
            throw new IllegalArgumentException(String.format(Locale.getDefault(), "Parameter 'index' must be in the range of 0 to 99, a value of %d was given.", index));
        }

        this.fontIndex = index;
    }

    public final void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public final void setThickness(int thickness) {
        final int minimumThickness = 0;
        final int maximumThickness = 1664;

        // Inclusive bounds: 1664 is stored and 1665 throws, leaving the old thickness in place.
        if (thickness < minimumThickness || thickness > maximumThickness) {
            throw new IllegalArgumentException(String.format(Locale.getDefault(), "Parameter 'thickness' must be in the range of 0 to 1664, a value of %d was given.", thickness));
        }

        this.thickness = thickness;
    }

    public final void applyThickPreset() {
        setDefaults(2, 1, 2);
    }

}
