/*
 * Stand-in for AMap's UiSettings (the AMap map SDK is not served): the stand-in map has no
 * buttons or gestures to switch, so these settings change nothing.
 */
package com.amap.api.maps;

public class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
