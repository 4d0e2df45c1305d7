// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor of Google Play services
// (play-services-maps): the image of a marker. The stand-in map keeps the resource, bitmap or hue it
// was made from and describes it in text.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

import wrapper.DescriptorHandle;

public final class BitmapDescriptor {

    /** Text shown by the stand-in map for this image, e.g. "res:0x7f020001" or "hue:120.0". */
    public final String description;
    public final Bitmap bitmap;
    public final DescriptorHandle handle;

    BitmapDescriptor(String description, Bitmap bitmap) {
        this.description = description;
        this.bitmap = bitmap;
        this.handle = null;
    }

    /** Wraps a descriptor object handed out by a remote factory (see maps.internal.delegates). */
    public BitmapDescriptor(DescriptorHandle handle) {
        if (handle == null) throw new NullPointerException("descriptor handle must not be null");
        this.description = "remote";
        this.bitmap = null;
        this.handle = handle;
    }

    @Override
    public String toString() {
        return description;
    }
}
