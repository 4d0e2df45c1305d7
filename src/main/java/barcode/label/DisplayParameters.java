/*
 * Holds display settings: an index, a position, several boolean flags and two style values, each
 * starting at zero or false. setIndex and setPosition throw IllegalArgumentException for
 * out-of-range values and leave the field unchanged. The flag setters store their argument as is,
 * and checkScale accepts levels from 1 to 9.
 */
package barcode.label;

public final class DisplayParameters extends ParameterBase {

    /**
     * setIndex limits this to 0 to 99, but the public field can also be assigned directly without
     * that check.
     */
    public int index = KEY_INDEX_DEFAULT;

    public int position = POSITION_DEFAULT;

    public boolean flagF = false;
    public boolean flagG = false;
    public boolean flagH = false;
    public boolean flagI = false;
    public boolean flagB = false;
    /**
     * Text styles; 2 switches a style on in DatamaxPrinter's parameter bytes.
     */
    public int styleA = 0;
    public int styleB = 0;

    private static final int POSITION_DEFAULT = 0;

    private static final int KEY_INDEX_DEFAULT = 0;
    private static final int KEY_INDEX_MINIMUM = 0;
    private static final int KEY_INDEX_MAXIMUM = 99;

    public final void setFlagG(boolean flagG) {
        this.flagG = flagG;
    }

    public final void setFlagI(boolean flagI) {
        this.flagI = flagI;
    }

    public final void setPosition(int displayPosition) {
        final int POSITION_MIN = 0;
        final int POSITION_MAX = 64800;
        // Inclusive range: 64800 is stored and 64801 throws.
        if (displayPosition < POSITION_MIN || displayPosition > POSITION_MAX) {
            throw new IllegalArgumentException(String.format("Parameter 'value' must be in the range of %d to %d, a value of %d was given.",
                    POSITION_MIN, POSITION_MAX, displayPosition));
        }
        this.position = displayPosition;
    }

    public final void setIndex(int displayIndex) {
        final int INDEX_MIN = KEY_INDEX_MINIMUM;
        final int INDEX_MAX = KEY_INDEX_MAXIMUM;
        // The lower bound is compared through KEY_INDEX_MINIMUM, which equals INDEX_MIN, so the
        // accepted range is 0 to 99 inclusive.
        if (displayIndex < KEY_INDEX_MINIMUM || displayIndex > INDEX_MAX) {
            throw new IllegalArgumentException(String.format("Parameter 'value' must be in the range of %d to %d, a value of %d was given.",
                    INDEX_MIN, INDEX_MAX, displayIndex));
        }
        this.index = displayIndex;
    }

    // Only validates the value; nothing is stored.
    public final void checkScale(int sizeLevel) {
        final int MIN_LEVEL = 1;
        final int MAX_LEVEL = 9;
        // Levels 1 through 9 pass; 0 or 10 throws.
        if (sizeLevel < MIN_LEVEL || sizeLevel > MAX_LEVEL) {
            throw new IllegalArgumentException(String.format("Parameter 'value' must be in the range of %d to %d, a value of %d was given.",
                    MIN_LEVEL, MAX_LEVEL, sizeLevel));
        }
    }

    public final void setFlagH(boolean flagH) {
        this.flagH = flagH;
    }

    public final void setFlagF(boolean flagF) {
        this.flagF = flagF;
    }

}
