/*
 * Stand-in for AMap's MapView (the AMap map SDK is not served): a plain background with the
 * markers as small icons placed from the camera. A tap or long press calls the map's click or
 * long-click listener with the LatLng under the touch (performClick()/performLongClick() without
 * a touch use the centre, i.e. the camera target).
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {

    private final AMap map = new AMap(this);
    private final int markerSize;
    private float touchX = Float.NaN;
    private float touchY = Float.NaN;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xffe9e5dc);
        markerSize = Math.round(24 * getResources().getDisplayMetrics().density);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAtTouch(false);
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                clickAtTouch(true);
                return true;
            }
        });
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Empty here; AMap's MapView needs this call before its map works, while this one is ready
     * once constructed.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.setMyLocationEnabled(false);
    }

    void addMarkerView(View icon) {
        addView(icon, markerSize, markerSize);
    }

    private void clickAtTouch(boolean longClick) {
        map.click(Float.isNaN(touchX) ? getWidth() / 2f : touchX,
                Float.isNaN(touchY) ? getHeight() / 2f : touchY, longClick);
        touchX = touchY = Float.NaN;
    }

    /**
     * Only the touch-down point is read, so drags and pinches do not move or zoom the camera as
     * they do in AMap's MapView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag() instanceof Marker) {
                Marker marker = (Marker) child.getTag();
                if (marker.getPosition() == null) {
                    child.layout(0, 0, 0, 0);
                    continue;
                }
                // the icon's bottom centre is on the point
                PointF at = map.toScreen(marker.getPosition());
                int x = Math.round(at.x) - markerSize / 2;
                int y = Math.round(at.y) - markerSize;
                child.layout(x, y, x + markerSize, y + markerSize);
            }
        }
    }
}
