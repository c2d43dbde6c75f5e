/*
 * Stand-in for AMap's PoiOverlay (the AMap map SDK is not served): search results as markers on
 * a map, and a camera that shows them all.
 */
package com.amap.api.maps.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay {

    private final AMap map;
    private final List<PoiItem> pois;
    private final List<Marker> markers = new ArrayList<Marker>();

    public PoiOverlay(AMap map, List<PoiItem> pois) {
        this.map = map;
        this.pois = pois;
    }

    public void addToMap() {
        for (PoiItem poi : pois) {
            markers.add(map.addMarker(new MarkerOptions().position(new LatLng(
                    poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude()))));
        }
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    /** Centres the camera on the results, zoomed out enough to show their span on a phone-wide view. */
    public void zoomToSpan() {
        if (pois.isEmpty()) {
            return;
        }
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (PoiItem poi : pois) {
            minLat = Math.min(minLat, poi.getLatLonPoint().getLatitude());
            maxLat = Math.max(maxLat, poi.getLatLonPoint().getLatitude());
            minLng = Math.min(minLng, poi.getLatLonPoint().getLongitude());
            maxLng = Math.max(maxLng, poi.getLatLonPoint().getLongitude());
        }
        double span = Math.max(maxLat - minLat, maxLng - minLng);
        float zoom = span == 0 ? 16 : (float) Math.max(3, Math.min(17, Math.log(360 / span) / Math.log(2)));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2), zoom));
    }
}
