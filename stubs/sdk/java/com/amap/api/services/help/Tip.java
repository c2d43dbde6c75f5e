/*
 * Stand-in for AMap's Tip (the AMap search SDK is not served): one input suggestion. Plain private
 * fields name, district, adcode, as the app saves tips to JSON and reads them back.
 */
package com.amap.api.services.help;

public class Tip {

    private String name;
    private String district;
    private String adcode;

    public Tip() {
    }

    Tip(String name, String district, String adcode) {
        this.name = name;
        this.district = district;
        this.adcode = adcode;
    }

    public String getName() {
        return name;
    }

    protected void setName(String name) {
        this.name = name;
    }

    public String getDistrict() {
        return district;
    }

    protected void setDistrict(String district) {
        this.district = district;
    }

    public String getAdcode() {
        return adcode;
    }
}
