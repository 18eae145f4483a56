/* Stand-in for AMap's BitmapDescriptorFactory. */
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

    /**
     * Ignores resourceId; no image is loaded.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
