/*
 * Base Binder for local delegates. It registers itself as the local interface for its descriptor,
 * checks the interface token on call codes, and routes those calls to dispatchTransact.
 */
package maps.internal.delegates;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {

    public BinderStub(String interfaceDescriptor) {
        attachInterface(this, interfaceDescriptor);
    }

    @Override
    public final boolean onTransact(int code, Parcel in, Parcel out, int flags) throws RemoteException {
        // Codes above 0xffffff are the system ones handled by Binder
        if (code > 0xffffff) {
            // A system code that Binder does not handle still falls through to dispatchTransact.
            if (super.onTransact(code, in, out, flags)) {
                return true;
            }
        } else {
            in.enforceInterface(getInterfaceDescriptor());
        }
        return dispatchTransact(code, in, out);
    }

    /**
     * Subclasses must override this, because the base version throws a NullPointerException for
     * every call.
     */
    public boolean dispatchTransact(int code, Parcel in, Parcel out) {
        throw null;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }
}
