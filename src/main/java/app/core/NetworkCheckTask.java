package app.core;

import android.net.NetworkInfo;

import java.util.concurrent.Callable;

/**
 * Checks, off the caller's thread, that the device is online and the host of the address takes a
 * TCP connection (DeviceUtils.isUrlReachable).
 */
public final class NetworkCheckTask implements Callable<Boolean> {
    public final NetworkInfo networkInfo;
    public final String address;

    public NetworkCheckTask(NetworkInfo networkInfo, String address) {
        this.networkInfo = networkInfo;
        this.address = address;
    }

    @Override
    public Boolean call() {
        if (networkInfo == null || !networkInfo.isConnected() || address == null) {
            return false;
        }
        return DeviceUtils.isUrlReachable(address.contains("://") ? address : "http://" + address);
    }
}
