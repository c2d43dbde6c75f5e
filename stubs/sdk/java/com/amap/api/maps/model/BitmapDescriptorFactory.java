/*
 * Stand-in for AMap's BitmapDescriptorFactory (the AMap map SDK is not served): marker icons from
 * drawable resources.
 */
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
