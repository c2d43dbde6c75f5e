/*
 * Stand-in for AMap's AMap (the AMap map SDK is not served): the map behind a stand-in MapView. It
 * keeps the camera (target and zoom, Web Mercator, 256 dp tiles), the markers (ImageView children
 * of the MapView) and the listeners, turns a touch into the LatLng under it, and with
 * setMyLocationEnabled(true) activates the LocationSource with a listener that shows the
 * locations it is fed as a marker.
 */
package com.amap.api.maps;

import android.graphics.PointF;
import android.location.Location;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

public class AMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface CancelableCallback {
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private LatLng target = new LatLng(39.9042, 116.4074);
    private float zoom = 10;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private Marker myLocationMarker;

    private final LocationSource.OnLocationChangedListener myLocationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (location == null) {
                        return;
                    }
                    if (myLocationMarker == null || indexOf(myLocationMarker) < 0) {
                        ImageView dot = new ImageView(view.getContext());
                        myLocationMarker = new Marker(dot, new MarkerOptions().icon(
                                myLocationStyle == null ? null : myLocationStyle.getMyLocationIcon()));
                        view.addMarkerView(dot);
                    }
                    myLocationMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
                }
            };

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.dx != 0 || update.dy != 0) {
            target = fromScreen(view.getWidth() / 2f + update.dx, view.getHeight() / 2f + update.dy);
        }
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            // The zoom is taken as given; AMap keeps it within its minimum and maximum zoom
            // levels.
            zoom = update.zoom;
        }
        view.requestLayout();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * Jumps at once and drops the callback; AMap animates over durationMs and then calls the
     * callback's onFinish, a method this stub's CancelableCallback lacks.
     */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        ImageView icon = new ImageView(view.getContext());
        final Marker marker = new Marker(icon, options);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // unhandled (false), the map centres on the marker
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    moveCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
                }
            }
        });
        view.addMarkerView(icon);
        return marker;
    }

    /** Removes every marker, the my-location one too (the next location fed shows it again). */
    public void clear() {
        for (int i = view.getChildCount() - 1; i >= 0; i--) {
            if (view.getChildAt(i).getTag() instanceof Marker) {
                view.removeViewAt(i);
            }
        }
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource != null && enabled != myLocationEnabled) {
            if (enabled) {
                locationSource.activate(myLocationListener);
            } else {
                locationSource.deactivate();
            }
        }
        myLocationEnabled = enabled;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    private int indexOf(Marker marker) {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i).getTag() == marker) {
                return i;
            }
        }
        return -1;
    }

    void click(float x, float y, boolean longClick) {
        LatLng at = fromScreen(x, y);
        if (longClick && mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(at);
        } else if (!longClick && mapClickListener != null) {
            mapClickListener.onMapClick(at);
        }
    }

    private double worldSize() {
        return 256 * Math.pow(2, zoom) * view.getResources().getDisplayMetrics().density;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** The view pixel of a point. */
    PointF toScreen(LatLng p) {
        double size = worldSize();
        return new PointF((float) (view.getWidth() / 2.0 + (p.longitude - target.longitude) / 360 * size),
                (float) (view.getHeight() / 2.0 + (mercatorY(p.latitude) - mercatorY(target.latitude)) * size));
    }

    /** The point under a view pixel. */
    LatLng fromScreen(float x, float y) {
        double size = worldSize();
        double my = mercatorY(target.latitude) + (y - view.getHeight() / 2.0) / size;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my)))),
                target.longitude + (x - view.getWidth() / 2.0) / size * 360);
    }
}
