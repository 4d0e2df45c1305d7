// Stand-in for com.google.android.gms.maps.model.RuntimeRemoteException of Google Play services
// (play-services-maps): an unchecked wrapper of a RemoteException from the maps service.
package com.google.android.gms.maps.model;

import android.os.RemoteException;

public final class RuntimeRemoteException extends RuntimeException {
    public RuntimeRemoteException(RemoteException e) {
        super(e);
    }
}
