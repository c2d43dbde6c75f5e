/*
 * Holds a city name, a device id and a type String for creating or looking up a device's user; the
 * setters store the values unchanged and no getter is declared.
 */
package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Creates (or finds) the user of a device.
 */
public class UserCreateParam extends BaseParam {

    private String cityName;
    private String deviceID;
    private String type;

    public void setCityName(String cityName)
    {
        this.cityName = cityName;
    }

    public void setDeviceID(String deviceID)
    {
        this.deviceID = deviceID;
    }

    public void setType(String type)
    {
        this.type = type;
    }

}
