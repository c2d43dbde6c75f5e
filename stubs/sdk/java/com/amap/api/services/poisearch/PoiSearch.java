/*
 * Stand-in for AMap's PoiSearch (the AMap search SDK is not served): the places (Places) in the
 * query's area whose name or district contains its text, one page of them, answered on the main
 * thread, rCode 0.
 */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    public static class Query {
        private final String query;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        /** city: a city name or adcode, "" for the whole country. */
        public Query(String query, String category, String city) {
            // category is ignored here, whereas AMap's Query limits the search to those POI types.
            this.query = query;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final ArrayList<PoiItem> page = new ArrayList<PoiItem>();
        int skip = query.pageNum * query.pageSize;
        for (PoiItem p : Places.all()) {
            if (page.size() < query.pageSize && Places.inArea(p, query.city)
                    && Places.matches(p, query.query) && skip-- <= 0) {
                page.add(p);
            }
        }
        final OnPoiSearchListener l = listener;
        Places.post(new Runnable() {
            public void run() {
                l.onPoiSearched(new PoiResult(query, page), 0);
            }
        });
    }
}
