package maps.internal.delegates;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

import wrapper.DescriptorHandle;

/**
 * Remote factory of bitmap descriptors.
 */
public interface BitmapDescriptorFactoryDelegate extends IInterface {

    /**
     * Create an instance for the given resource id
     *
     * @param id    The resource id
     * @return      An instance of the descriptor
     * @throws RemoteException
     */
    DescriptorHandle fromResource(int id) throws RemoteException;

    /**
     * Create an instance for a color represented by hue
     *
     * @param hue       The hue
     * @return          An instance of the descriptor
     * @throws RemoteException
     */
    DescriptorHandle fromHue(float hue) throws RemoteException;

    /**
     * Create an instance for the given bitmap
     *
     * @param bitmap    The bitmap to convert
     * @return      An instance of the descriptor
     * @throws RemoteException
     */
    DescriptorHandle fromBitmap(Bitmap bitmap)
            throws RemoteException;

}
