// Stand-in for Material Components' MaterialShapeDrawable, elevation part: the summed elevation of the
// parent views (parentOffset) is applied to the drawable's z by apply().
package shapes;

import elevation.OverlaySettings;

public class OffsetHelper {
    public final OffsetConfig config = new OffsetConfig();
    /** The z last applied. */
    public float z;

    public static class OffsetConfig {
        public OverlaySettings flags;
        public float parentOffset;
    }

    public void apply() {
        z = config.parentOffset;
    }
}
