/*
 * Stand-in for AMap's CameraUpdate (the AMap map SDK is not served): a camera move, made by
 * CameraUpdateFactory: a new target and/or zoom, or a shift by screen pixels.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {

    final LatLng target;
    final float zoom;
    final float dx;
    final float dy;

    CameraUpdate(LatLng target, float zoom, float dx, float dy) {
        this.target = target;
        this.zoom = zoom;
        this.dx = dx;
        this.dy = dy;
    }
}
