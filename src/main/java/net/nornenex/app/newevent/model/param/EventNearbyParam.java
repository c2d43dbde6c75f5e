/*
 * Holds a city id and int coordinates for a nearby-events query.
 */
package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Events near a place.
 */
public class EventNearbyParam extends BaseParam {

    private int cityID;
    /**
     * Coordinates are ints here, so a double such as 31.97 passed through an (int) cast becomes
     * 31.
     */
    private int lat;
    private int lng;

    public void setCityID(int cityID)
    {
        this.cityID = cityID;
    }

    public void setLat(int lat)
    {
        this.lat = lat;
    }

    public void setLng(int lng)
    {
        this.lng = lng;
    }

}
