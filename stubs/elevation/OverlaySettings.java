// Stand-in for Material Components' ElevationOverlayProvider: whether the theme's elevation overlay is on.
package elevation;

public class OverlaySettings {
    public boolean enabled;
}
