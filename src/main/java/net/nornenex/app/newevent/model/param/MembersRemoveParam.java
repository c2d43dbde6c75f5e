/*
 * Holds three int ids: the event, the acting user and the member being removed; userID and
 * memberID are separate fields, so the actor and the removed member are carried apart.
 */
package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Removes a member from an event.
 */
public class MembersRemoveParam extends BaseParam {

    private int eventID;
    private int userID;
    private int memberID;

    public void setEventID(int eventID)
    {
        this.eventID = eventID;
    }

    public void setUserID(int userID)
    {
        this.userID = userID;
    }

    public void setMemberID(int memberID)
    {
        this.memberID = memberID;
    }

}
