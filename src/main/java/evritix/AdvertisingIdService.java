/*
 * Binder interface for reading the advertising id and the limit-ad-tracking flag.
 */
package evritix;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {
    String getAdvertisingId() throws RemoteException;

    boolean isLimitAdTrackingEnabled() throws RemoteException;
}
