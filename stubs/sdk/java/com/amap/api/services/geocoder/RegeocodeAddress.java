/*
 * Stand-in for AMap's RegeocodeAddress (the AMap search SDK is not served): the address of a
 * point: city and district of the nearest place, and its name when it lies within the radius.
 */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    private final String formatAddress;
    private final String city;

    RegeocodeAddress(String formatAddress, String city) {
        this.formatAddress = formatAddress;
        this.city = city;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getCity() {
        return city;
    }
}
