/*
 * Holds the int event and user ids for a check-in at an ordinary event, unlike BigEventSignParam,
 * which also names a milestone.
 */
package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Check-in at an event.
 */
public class NormalEventSignParam extends BaseParam {

    private int eventID;
    private int userID;

    public void setEventID(int eventID)
    {
        this.eventID = eventID;
    }

    public void setUserID(int userID)
    {
        this.userID = userID;
    }

}
