/*
 * Client-side proxy for a remote bitmap descriptor factory. Each call builds a request headed by
 * the interface token and writes its single argument. It then sends the request under the code the
 * remote side assigns to that method (1, 5 or 6). The strong binder returned in the reply is
 * wrapped with DescriptorHandle.BitmapDescriptorCreator.fromBinder, and the reply is recycled.
 */
package maps.internal.delegates;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import wrapper.DescriptorHandle;

public final class BitmapDescriptorFactoryProxy
        extends DelegateProxy implements BitmapDescriptorFactoryDelegate {

    /**
     * Creates the proxy for the given remote object
     *
     * @param remote The remote binder
     */
    public BitmapDescriptorFactoryProxy(IBinder remote) {
        super(remote, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }

    @Override
    public DescriptorHandle fromResource(int res)
            throws RemoteException {
        Parcel in = newRequest();
        in.writeInt(res);
        // transactAndRead has already recycled the request and returns the reply unrecycled, so
        // the reply is recycled here only after the binder has been read from it.
        Parcel out = transactAndRead(0x1, in);
        DescriptorHandle bitmapDescriptor = DescriptorHandle
                .BitmapDescriptorCreator.fromBinder(out.readStrongBinder());
        out.recycle();
        return bitmapDescriptor;
    }

    @Override
    public DescriptorHandle fromHue(float hue)
            throws RemoteException {
        Parcel data = newRequest();
        data.writeFloat(hue);
        Parcel reply = transactAndRead(0x5, data);
        DescriptorHandle descriptor = DescriptorHandle
                .BitmapDescriptorCreator.fromBinder(reply.readStrongBinder());
        reply.recycle();
        return descriptor;

    }

    @Override
    public DescriptorHandle fromBitmap(Bitmap bitmap)
            throws RemoteException {
        Parcel data = newRequest();
        ParcelHelper.writeParcelable(data, bitmap);
        Parcel reply = transactAndRead(0x6, data);
        DescriptorHandle bitmapDescriptor = DescriptorHandle
                .BitmapDescriptorCreator.fromBinder(reply.readStrongBinder());
        reply.recycle();
        return bitmapDescriptor;
    }
}
