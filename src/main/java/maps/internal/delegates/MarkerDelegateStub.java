package maps.internal.delegates;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Base class for local marker delegates.
 *
 */
public abstract class MarkerDelegateStub extends BinderStub implements MarkerDelegate {

    /**
     * Returns the local delegate of the binder if it has one, otherwise a proxy to the remote one.
     */
    public static MarkerDelegate asInterface(IBinder binder) {
        // A null binder yields null rather than a proxy.
        if (binder == null) {
            return null;
        }
        IInterface iin = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IMarkerDelegate");
        // A binder in this process that is registered under the marker descriptor returns its
        // local object, so calls skip parceling. Any other binder gets a proxy.
        if (iin instanceof MarkerDelegate) {
            return (MarkerDelegate) iin;
        }
        return new MarkerDelegateProxy(binder);
    }

    protected MarkerDelegateStub() {
        super(null);
    }
}
