/*
 * Holds the event, the posting user and the notice text; the setters store them unchanged, so an
 * empty or null text is passed on as it is.
 */
package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * A notice posted to an event.
 */
public class EventNoticeParam extends BaseParam {

    private int eventID;
    private int userID;
    private String text;

    public void setEventID(int eventID)
    {
        this.eventID = eventID;
    }

    public void setUserID(int userID)
    {
        this.userID = userID;
    }

    public void setText(String text)
    {
        this.text = text;
    }

}
