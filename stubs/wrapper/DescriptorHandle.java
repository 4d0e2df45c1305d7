// Stand-in for com.google.android.gms.dynamic.IObjectWrapper of Google Play services
// (play-services-basement), under the name maps.internal.delegates imports: an opaque handle to an
// object that lives in the maps service (here, a bitmap descriptor made by a remote factory).
package wrapper;

import android.os.IBinder;
import android.os.IInterface;

public interface DescriptorHandle extends IInterface {

    String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";

    final class BitmapDescriptorCreator {

        private BitmapDescriptorCreator() {
        }

        /** The local handle when the binder is in this process, else a handle holding the binder. */
        public static DescriptorHandle fromBinder(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof DescriptorHandle) return (DescriptorHandle) local;
            final IBinder remote = binder;
            return new DescriptorHandle() {
                @Override
                public IBinder asBinder() {
                    return remote;
                }
            };
        }
    }
}
