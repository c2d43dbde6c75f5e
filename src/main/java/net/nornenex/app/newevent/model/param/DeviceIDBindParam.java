/*
 * Pairs a device id and type with an int user id; the class holds no flag saying whether a bind or
 * an unbind is meant, so the call that receives it decides.
 */
package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Binds or unbinds a device to a user.
 */
public class DeviceIDBindParam extends BaseParam {

    private String deviceID;
    private String deviceType;
    private int userID;

    public void setDeviceID(String deviceID)
    {
        this.deviceID = deviceID;
    }

    public void setDeviceType(String deviceType)
    {
        this.deviceType = deviceType;
    }

    public void setUserID(int userID)
    {
        this.userID = userID;
    }

}
