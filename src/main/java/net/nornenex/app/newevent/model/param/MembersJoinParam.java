/*
 * Holds the event, the joining user and a mobile String for a join request; because the mobile
 * number is kept as text, leading zeros or a plus sign survive.
 */
package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * A user joining an event.
 */
public class MembersJoinParam extends BaseParam {

    private int eventID;
    private int userID;
    private String mobile;

    public void setEventID(int eventID)
    {
        this.eventID = eventID;
    }

    public void setUserID(int userID)
    {
        this.userID = userID;
    }

    public void setMobile(String mobile)
    {
        this.mobile = mobile;
    }

}
