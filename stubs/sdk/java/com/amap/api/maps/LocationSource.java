/*
 * Stand-in for AMap's LocationSource (the AMap map SDK is not served): what the map asks for
 * locations once setMyLocationEnabled(true); the source feeds them to the listener it is given.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
