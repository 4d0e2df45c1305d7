package maps.internal.delegates;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import javax.annotation.Nullable;

/**
 * Remote interface of a map marker.
 *
 * @see IInterface
 */
public interface MarkerDelegate extends IInterface {

    /**
     * Gets the snippet of this marker
     *
     * @throws RemoteException
     */
    String getSnippet() throws RemoteException;

    /**
     * Compare this marker with another delegate
     *
     * @param arg   The other marker
     * @throws RemoteException
     */
    boolean remoteEquals(MarkerDelegate arg) throws RemoteException;

    /**
     * Sets the snippet of this marker
     *
     * @param snippet  The snippet set
     * @throws RemoteException
     */
    void setSnippet(@Nullable String snippet) throws RemoteException;

    /**
     * Gets the title set to this marker
     *
     * @throws RemoteException
     */
    String getTitle() throws RemoteException;

    /**
     * Gets the id assigned to this marker
     *
     * @throws RemoteException
     */
    String getId() throws RemoteException;

    /**
     * Gets the latitude and longitude geo-position of this marker
     *
     * @throws RemoteException
     */
    LatLng getPosition() throws RemoteException;

    /**
     * @return     the hash code computed by the remote object
     */
    public int remoteHashCode()
            throws RemoteException;

    /**
     * Removes this marker
     */
    public void remove()
            throws RemoteException;

    /**
     * Sets the latitude and longitude of this marker
     *
     * @param latLng  The position specified by latitude and longitude
     * @throws RemoteException
     */
    public void setPosition(LatLng latLng)
            throws RemoteException;
}
