/*
 * Stand-in for AMap's GeocodeSearch (the AMap search SDK is not served): names to points and
 * points to addresses, answered from the places list (Places) on the main thread, rCode 0.
 */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        final List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
        for (PoiItem p : Places.all()) {
            if (Places.inArea(p, query.getCity()) && Places.matches(p, query.getLocationName())) {
                found.add(new GeocodeAddress(p.getLatLonPoint()));
            }
        }
        final OnGeocodeSearchListener l = listener;
        Places.post(new Runnable() {
            public void run() {
                if (l != null) {
                    l.onGeocodeSearched(new GeocodeResult(found), 0);
                }
            }
        });
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint at = query.getPoint();
        PoiItem p = Places.nearest(at.getLatitude(), at.getLongitude());
        // the place's own name only when it lies within the radius (a city's own row names nothing)
        String name = Places.distance(at.getLatitude(), at.getLongitude(), p) <= query.getRadius()
                && !p.getTitle().equals(p.getCityName()) ? p.getTitle() : "";
        final RegeocodeAddress address = new RegeocodeAddress(
                p.getCityName() + p.getSnippet() + name, p.getCityName());
        final OnGeocodeSearchListener l = listener;
        Places.post(new Runnable() {
            public void run() {
                if (l != null) {
                    l.onRegeocodeSearched(new RegeocodeResult(address), 0);
                }
            }
        });
    }
}
