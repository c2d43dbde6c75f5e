/*
 * Stand-in for AMap's Marker (the AMap map SDK is not served): a marker on the stand-in MapView,
 * shown as a small ImageView child of it (tagged with this Marker; clicking it calls the map's
 * marker click listener). A marker without a position is not shown.
 */
package com.amap.api.maps.model;

import android.widget.ImageView;

public class Marker {

    private final ImageView view;
    private LatLng position;
    private Object object;

    public Marker(ImageView view, MarkerOptions options) {
        this.view = view;
        this.position = options.position;
        view.setTag(this);
        setIcon(options.icon);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        view.requestLayout();
    }

    public void setIcon(BitmapDescriptor icon) {
        if (icon != null) {
            view.setImageResource(icon.resId);
        } else {
            // With no icon this stub shows a blue square; AMap shows its default marker pin.
            view.setBackgroundColor(0xff3f8fe8);
        }
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void remove() {
        if (view.getParent() != null) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
    }
}
