package tag;

import com.google.android.gms.internal.gtm.zzbv;

import java.util.ArrayList;

/**
 * Stand-in for the Play services analytics entry object (one per service); registry lists those
 * created.
 */
public final class TagManagerHolder extends TagManagerBase {
    public static ArrayList registry = new ArrayList();

    public TagManagerHolder(zzbv service) {
        super(service);
    }
}
