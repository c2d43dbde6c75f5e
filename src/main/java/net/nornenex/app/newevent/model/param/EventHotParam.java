/*
 * Parameter holding only a city id, on top of whatever BaseParam supplies.
 */
package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

public class EventHotParam extends BaseParam {

    private int cityID;

    public int getCityID()
    {
        return cityID;
    }

    public void setCityID(int cityID)
    {
        this.cityID = cityID;
    }

}
