/*
 * Shared client side of the delegate proxies. It keeps the remote binder and interface descriptor
 * and starts each request with the interface token. Requests are sent with one of two helpers that
 * differ only in whether the reply is handed back to the caller.
 */
package maps.internal.delegates;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class DelegateProxy implements IInterface {
    public final IBinder remote;
    public final String descriptor;

    public DelegateProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    public final Parcel newRequest() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /**
     * Waits for the reply like any call with flags 0, rethrows a remote exception, and recycles
     * both parcels whatever happens.
     */
    public final void transactOneWay(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Always recycles the request. The reply is recycled here only on failure; otherwise the
     * caller owns it and must recycle it.
     */
    public final Parcel transactAndRead(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }
}
