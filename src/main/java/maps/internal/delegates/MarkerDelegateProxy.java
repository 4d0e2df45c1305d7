/*
 * Client-side proxy for a remote map marker. Getters send an empty request under their method's
 * code, read one value from the reply and recycle it. Setters and remove write any argument after
 * the interface token and use transactOneWay, which reads nothing back. Equality and hash code
 * come from the remote object, with each call being a separate transaction.
 */
package maps.internal.delegates;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public final class MarkerDelegateProxy extends DelegateProxy implements MarkerDelegate {

    public MarkerDelegateProxy(IBinder remote) {
        super(remote, "com.google.android.gms.maps.model.internal.IMarkerDelegate");
    }

    @Override
    public LatLng getPosition()
            throws RemoteException {
        final int GET_POSITION = 4;
        // Each transaction code declared in these methods must match the remote interface's
        // numbering for that method.
        Parcel reply = transactAndRead(GET_POSITION, newRequest());
        LatLng latLng = ParcelHelper.readParcelable(reply, LatLng.CREATOR);
        reply.recycle();
        return latLng;
    }

    @Override
    public String getSnippet()
            throws RemoteException {
        final int GET_SNIPPET = 6;
        Parcel reply = transactAndRead(GET_SNIPPET, newRequest());
        String snippet = reply.readString();
        reply.recycle();
        return snippet;
    }

    @Override
    public String getTitle()
            throws RemoteException {
        final int GET_TITLE = 8;
        Parcel reply = transactAndRead(GET_TITLE, newRequest());
        String title = reply.readString();
        reply.recycle();
        return title;
    }

    @Override
    public String getId()
            throws RemoteException {
        final int GET_ID = 2;
        Parcel reply = transactAndRead(GET_ID, newRequest());
        String id = reply.readString();
        reply.recycle();
        return id;
    }

    @Override
    public void setPosition(LatLng latLng)
            throws RemoteException {
        Parcel data = newRequest();
        final int SET_POSITION = 3;
        // The position follows the token that newRequest wrote, which is the order the remote side
        // checks and reads them in.
        ParcelHelper.writeParcelable(data, latLng);
        transactOneWay(SET_POSITION, data);
    }

    @Override
    public void setSnippet(String snippet)
            throws RemoteException {
        Parcel data = newRequest();
        final int SET_SNIPPET = 5;
        data.writeString(snippet);
        transactOneWay(SET_SNIPPET, data);
    }

    @Override
    public void remove()
            throws RemoteException {
        transactOneWay(0x1, newRequest());
    }

    @Override
    public boolean remoteEquals(MarkerDelegate other)
            throws RemoteException {
        Parcel data = newRequest();
        // Passes the other delegate's binder so the comparison is made by the remote object.
        ParcelHelper.writeStrongInterface(data, other);
        Parcel reply = transactAndRead(0x10, data);
        // Any non-zero int in the reply counts as equal.
        boolean result = reply.readInt() != 0;
        reply.recycle();
        return result;
    }

    @Override
    public int remoteHashCode()
            throws RemoteException {
        // The hash is read straight from the reply and is not cached, so every call costs a
        // transaction.
        Parcel reply = transactAndRead(17, newRequest());
        int result = reply.readInt();
        reply.recycle();
        return result;
    }
}
