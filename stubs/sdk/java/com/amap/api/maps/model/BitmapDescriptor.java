/*
 * Stand-in for AMap's BitmapDescriptor (the AMap map SDK is not served): the drawable a marker
 * shows.
 */
package com.amap.api.maps.model;

public class BitmapDescriptor {

    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
