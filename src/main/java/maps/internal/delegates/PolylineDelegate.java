package maps.internal.delegates;

import android.os.IInterface;
import android.os.RemoteException;

import javax.annotation.Nullable;

/**
 * Remote interface of a map polyline.
 */
public interface PolylineDelegate extends IInterface {
    /**
     * Removes the polyline.
     *
     * @throws RemoteException
     */
    void remove()
            throws RemoteException;

    /**
     * @return     the hash code computed by the remote object
     */
    public int remoteHashCode()
            throws RemoteException;

    /**
     * Compares this polyline with another delegate
     *
     * @param polyline The polyline
     * @return true if both are the same polyline
     */
    public boolean remoteEquals(@Nullable PolylineDelegate polyline)
            throws RemoteException;
}
