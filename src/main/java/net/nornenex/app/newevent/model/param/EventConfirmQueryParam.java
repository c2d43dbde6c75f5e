/*
 * Holds three String ids, for the user, the event and the current user, used to list or accept
 * pending members; all are Strings, unlike the int ids in most params, and the setters store them
 * as given.
 */
package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Query or accept the members waiting for confirmation of an event.
 */
public class EventConfirmQueryParam extends BaseParam {

    private String userID;
    private String eventID;
    private String currentUserID;

    public void setUserID(String userID)
    {
        this.userID = userID;
    }

    public void setEventID(String eventID)
    {
        this.eventID = eventID;
    }

    public void setCurrentUserID(String currentUserID)
    {
        this.currentUserID = currentUserID;
    }

}
