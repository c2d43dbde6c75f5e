/*
 * Stand-in for AMap's PoiItem (the AMap search SDK is not served): one place of the stand-ins'
 * places list (stubs/sdk/resources/amap-places.csv).
 */
package com.amap.api.services.core;

public class PoiItem {

    private final String title;
    private final String district;
    private final String cityName;
    private final String adCode;
    private final LatLonPoint point;

    /**
     * Takes title, district, city and adcode, whereas AMap's PoiItem constructor takes an id, a
     * point, a title and a snippet.
     */
    public PoiItem(String title, String district, String cityName, String adCode, LatLonPoint point) {
        this.title = title;
        this.district = district;
        this.cityName = cityName;
        this.adCode = adCode;
        this.point = point;
    }

    public String getTitle() {
        return title;
    }

    /** The district, shown under the title. */
    public String getSnippet() {
        return district;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAdCode() {
        return adCode;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }
}
