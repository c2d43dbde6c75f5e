/*
 * Stand-in for AMap's LatLng (the AMap map SDK is not served): a point on the map, in degrees.
 */
package com.amap.api.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    /**
     * Values are kept as given; AMap clamps the latitude and wraps the longitude.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
