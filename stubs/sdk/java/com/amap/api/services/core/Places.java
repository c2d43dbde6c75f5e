/*
 * Part of the AMap stand-ins (the AMap SDK is not served; no such class in it): the places list
 * they answer from, read once from amap-places.csv on the class path (name, district, city,
 * adcode, lat, lng), and what the searches share: area matching, distance, replies on the main
 * thread.
 */
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Places {

    private static List<PoiItem> all;

    private Places() {
    }

    public static synchronized List<PoiItem> all() {
        if (all == null) {
            all = new ArrayList<PoiItem>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    Places.class.getResourceAsStream("/amap-places.csv"), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String[] f = line.split(",");
                    if (line.startsWith("#") || f.length < 6) {
                        continue;
                    }
                    all.add(new PoiItem(f[0], f[1], f[2], f[3], new LatLonPoint(
                            Double.parseDouble(f[4]), Double.parseDouble(f[5]))));
                }
            } catch (IOException e) {
                throw new IllegalStateException("amap-places.csv", e);
            }
        }
        return all;
    }

    /**
     * Whether the place lies in the area: "" is the whole country, otherwise a city name, a
     * district adcode, or a city adcode (ending in "00", e.g. 440300 for all of 440305).
     */
    public static boolean inArea(PoiItem p, String area) {
        return area == null || area.isEmpty() || area.equals(p.getCityName())
                || area.equals(p.getAdCode()) || area.length() == 6 && area.endsWith("00")
                && p.getAdCode().startsWith(area.substring(0, 4));
    }

    /** Whether the place's name or district contains the text. */
    public static boolean matches(PoiItem p, String text) {
        return p.getTitle().contains(text) || p.getSnippet().contains(text);
    }

    public static PoiItem nearest(double lat, double lng) {
        PoiItem best = null;
        for (PoiItem p : all()) {
            if (best == null || distance(lat, lng, p) < distance(lat, lng, best)) {
                best = p;
            }
        }
        return best;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    public static double distance(double lat, double lng, PoiItem p) {
        return distance(lat, lng, p.getLatLonPoint().getLatitude(), p.getLatLonPoint().getLongitude());
    }

    /** Replies come later on the main thread, as the search services' do. */
    public static void post(Runnable reply) {
        new Handler(Looper.getMainLooper()).post(reply);
    }
}
