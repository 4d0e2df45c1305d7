// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory of Google Play services
// (play-services-maps): makes marker images from a resource, a bitmap or a hue of the default pin.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    public static final float HUE_RED = 0.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor("res:0x" + Integer.toHexString(resourceId), null);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) throw new NullPointerException("image must not be null");
        return new BitmapDescriptor("bitmap:" + image.getWidth() + "x" + image.getHeight(), image);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        if (hue < 0.0f || hue >= 360.0f) throw new IllegalArgumentException("hue must be in [0, 360)");
        return new BitmapDescriptor("hue:" + hue, null);
    }

    public static BitmapDescriptor defaultMarker() {
        return defaultMarker(HUE_RED);
    }
}
