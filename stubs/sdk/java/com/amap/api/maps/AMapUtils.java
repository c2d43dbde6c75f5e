/*
 * Stand-in for AMap's AMapUtils (the AMap map SDK is not served): the great-circle distance
 * between two points, in metres.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.Places;

public class AMapUtils {

    public static float calculateLineDistance(LatLng start, LatLng end) {
        return (float) Places.distance(start.latitude, start.longitude, end.latitude, end.longitude);
    }
}
