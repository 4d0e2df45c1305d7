/*
 * Client-side binder proxy for the advertising-id service: each call obtains a data parcel, writes
 * the service's interface token, sends it through ProxyBase.transact under a fixed transaction
 * code, then reads one reply value and recycles the reply.
 */
package evritix;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends ProxyBase implements AdvertisingIdService {
    public AdvertisingIdProxy(IBinder iBinder) {
        super(iBinder);
    }

    @Override // evritix.AdvertisingIdService
    public final String getAdvertisingId() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        // Transaction code 1 returns the id string; by this point transact has already recycled
        // the data parcel and rethrown any remote exception.
        Parcel reply = transact(1, data);
        String string = reply.readString();
        reply.recycle();
        return string;
    }

    @Override // evritix.AdvertisingIdService
    public final boolean isLimitAdTrackingEnabled() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        int i = d2.b_2.a;
        data.writeInt(1);
        Parcel reply = transact(2, data);
        // Any nonzero reply int counts as true.
        boolean z = reply.readInt() != 0;
        reply.recycle();
        return z;
    }
}
