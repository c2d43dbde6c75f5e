/*
 * Stand-in for AMap's MyLocationStyle (the AMap map SDK is not served): the icon of the
 * my-location marker (the accuracy circle is not drawn).
 */
package com.amap.api.maps.model;

public class MyLocationStyle {

    private BitmapDescriptor icon;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return icon;
    }

    /**
     * Ignored here, as strokeWidth is too, whereas AMap uses both to draw the accuracy circle.
     */
    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        return this;
    }
}
