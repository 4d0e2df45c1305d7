package tag;

import com.google.android.gms.internal.gtm.zzbv;

/**
 * Stand-in for the base of the Play services analytics entry object: holds its service.
 */
public class TagManagerBase {
    public final zzbv service;

    public TagManagerBase(zzbv service) {
        this.service = service;
    }
}
