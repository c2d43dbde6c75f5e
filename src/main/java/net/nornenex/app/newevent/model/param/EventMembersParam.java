/*
 * Wraps one int event id, with a getter and a setter, for a member-list request; an unset id reads
 * as 0.
 */
package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Members of an event.
 */
public class EventMembersParam extends BaseParam {

    private int eventID;

    public int getEventID()
    {
        return eventID;
    }

    public void setEventID(int eventID)
    {
        this.eventID = eventID;
    }

}
