package tag;

import com.google.android.gms.internal.gtm.zzbv;

/**
 * Stand-in for a Play services analytics tracker: keeps its flags; reports go nowhere.
 */
public final class TagContainer {
    public final zzbv service;
    public boolean enabled;
    public boolean prepared;
    public boolean initialized;
    public boolean settingsApplied;

    public TagContainer(zzbv service) {
        this.service = service;
    }

    public void zzX() {
        prepared = true;
    }

    public void initialize() {
        initialized = true;
    }

    public void applySettings() {
        settingsApplied = enabled;
    }
}
