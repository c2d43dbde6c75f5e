/*
 * Stand-in for AMap's AMapLocation (the AMap SDK is not served): an Android Location with the city
 * it lies in (LocationManagerProxy sets the city's name and, as city code, its adcode).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /**
     * Unlike AMap's AMapLocation, only city and city code are kept, and they stay empty until set.
     */
    private String city = "";
    private String cityCode = "";

    public AMapLocation(Location location) {
        super(location);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
