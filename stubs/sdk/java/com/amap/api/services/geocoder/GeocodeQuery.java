/*
 * Stand-in for AMap's GeocodeQuery (the AMap search SDK is not served): a place name to look up,
 * within a city ("" for the whole country).
 */
package com.amap.api.services.geocoder;

public class GeocodeQuery {

    private final String locationName;
    private final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getCity() {
        return city;
    }
}
