/*
 * Client-side proxy for a remote map polyline. remove sends an empty request under code 1 through
 * transactOneWay, while remoteHashCode and remoteEquals read an int from the reply under codes
 * 0x10 and 0xF.
 */
package maps.internal.delegates;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class PolylineDelegateProxy extends DelegateProxy implements PolylineDelegate {
    public PolylineDelegateProxy(IBinder remote) {
        super(remote, "com.google.android.gms.maps.model.internal.IPolylineDelegate");
    }

    @Override
    public void remove() throws RemoteException {
        Parcel data = newRequest();
        transactOneWay(0x1, data);
    }

    @Override
    public int remoteHashCode() throws RemoteException {
        Parcel data = newRequest();
        Parcel reply = transactAndRead(0x10, data);
        int result = reply.readInt();
        reply.recycle();
        return result;
    }

    @Override
    public boolean remoteEquals(PolylineDelegate polyline) throws RemoteException {
        Parcel data = newRequest();
        ParcelHelper.writeStrongInterface(data, polyline);
        Parcel reply = transactAndRead(0xF, data);
        // A non-zero reply int means the two polylines are equal.
        boolean result = reply.readInt() != 0;
        reply.recycle();
        return result;
    }
}
