/*
 * Stand-in for AMap's AMapLocationListener (the AMap location SDK is not served): receives the
 * fixes LocationManagerProxy hands on.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
