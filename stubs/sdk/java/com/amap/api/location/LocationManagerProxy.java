/*
 * Stand-in for AMap's LocationManagerProxy (the AMap location SDK is not served): hands on to
 * Android's own LocationManager. requestLocationUpdates("lbs", ...) listens to its GPS and network
 * providers and wraps each Location in an AMapLocation with the city (and city adcode as city
 * code) of the nearest place of the places list, delivered on the main thread. Under Robolectric
 * a fix is given through the LocationManager's shadow (simulateLocation).
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

    private final LocationManager manager;
    private final Map<AMapLocationListener, LocationListener> listeners =
            new HashMap<AMapLocationListener, LocationListener>();

    private LocationManagerProxy(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance,
                                       final AMapLocationListener listener) {
        removeUpdates(listener);
        LocationListener relay = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                AMapLocation fix = new AMapLocation(location);
                PoiItem near = Places.nearest(location.getLatitude(), location.getLongitude());
                fix.setCity(near.getCityName());
                // AMap's city code is the city's phone area code; here it is the adcode with its
                // last two digits set to 00, so 123456 gives 123400.
                fix.setCityCode(near.getAdCode().substring(0, 4) + "00");
                listener.onLocationChanged(fix);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        listeners.put(listener, relay);
        for (String source : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.getAllProviders().contains(source)) {
                manager.requestLocationUpdates(source, minTime, minDistance, relay, Looper.getMainLooper());
            }
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener relay = listeners.remove(listener);
        if (relay != null) {
            manager.removeUpdates(relay);
        }
    }

    public void destory() {
        for (LocationListener relay : listeners.values()) {
            manager.removeUpdates(relay);
        }
        listeners.clear();
    }
}
