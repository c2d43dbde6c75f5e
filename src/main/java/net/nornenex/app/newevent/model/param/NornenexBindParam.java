/*
 * Holds the nornenex String, a password and the device id and type for signing in; the password is
 * the only field with a getter, so it alone can be read back through this type.
 */
package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Signs in with a site account.
 */
public class NornenexBindParam extends BaseParam {

    private String nornenex;
    private String password;
    private String deviceID;
    private String deviceType;

    public void setNornenex(String nornenex)
    {
        this.nornenex = nornenex;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setDeviceID(String deviceID)
    {
        this.deviceID = deviceID;
    }

    public void setDeviceType(String deviceType)
    {
        this.deviceType = deviceType;
    }

}
