/*
 * Stand-in for AMap's RegeocodeQuery (the AMap search SDK is not served): a point to name, and the
 * radius in metres within which a place counts as being there.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

    private final LatLonPoint point;
    private final float radius;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        // latLonType is dropped here, whereas AMap reads it to tell GPS coordinates from AMap
        // ones.
        this.radius = radius;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public float getRadius() {
        return radius;
    }
}
