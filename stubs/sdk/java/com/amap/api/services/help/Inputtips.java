/*
 * Stand-in for AMap's Inputtips (the AMap search SDK is not served): suggestions for typed text,
 * the places (Places) in the given city ("" for the whole country) whose name or district
 * contains it, answered on the main thread, rCode 0.
 */
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    private final InputtipsListener listener;

    public Inputtips(Context context, InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtips(String keyword, String city) throws AMapException {
        final List<Tip> tips = new ArrayList<Tip>();
        for (PoiItem p : Places.all()) {
            if (Places.inArea(p, city) && Places.matches(p, keyword)) {
                tips.add(new Tip(p.getTitle(), p.getSnippet(), p.getAdCode()));
            }
        }
        Places.post(new Runnable() {
            public void run() {
                listener.onGetInputtips(tips, 0);
            }
        });
    }
}
