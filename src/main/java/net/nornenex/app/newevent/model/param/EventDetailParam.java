/*
 * Names an event and the viewing user by int ids; only eventID can be read back, through
 * getEventID, while userID has just a setter.
 */
package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * One event, as seen by a user.
 */
public class EventDetailParam extends BaseParam {

    private int eventID;
    private int userID;

    public int getEventID()
    {
        return eventID;
    }

    public void setEventID(int eventID)
    {
        this.eventID = eventID;
    }

    public void setUserID(int userID)
    {
        this.userID = userID;
    }

}
