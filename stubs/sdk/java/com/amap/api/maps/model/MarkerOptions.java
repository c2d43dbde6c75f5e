/*
 * Stand-in for AMap's MarkerOptions (the AMap map SDK is not served): what a new marker shows and
 * where.
 */
package com.amap.api.maps.model;

public class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** Markers here show no title. */
    public MarkerOptions title(String title) {
        return this;
    }

    /** Markers here are not dragged. */
    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    /** Markers here are drawn flat. */
    public MarkerOptions perspective(boolean perspective) {
        return this;
    }
}
