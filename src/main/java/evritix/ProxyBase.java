/*
 * Shared base for binder proxies: it holds the remote IBinder and runs synchronous transactions
 * that return an exception-checked reply parcel.
 */
package evritix;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ProxyBase implements IInterface {
    public final IBinder binder;

    public ProxyBase(IBinder binder) {
        this.binder = binder;
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.binder;
    }

    /**
     * The caller's data parcel is always recycled. On success the caller owns the returned reply
     * and must recycle it; on failure the reply is recycled here before the exception propagates.
     */
    public final Parcel transact(int code, Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(code, parcel, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }
}
