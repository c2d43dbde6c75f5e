/*
 * Holds the event, author, text, replied-to post and photo id of a new post; all setters store
 * their values unchanged.
 */
package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * A new post in an event; referTo is the post replied to, pic the uploaded photo id.
 */
public class PostCreateParam extends BaseParam {

    private int eventID;
    private int userID;
    private String text;
    /**
     * referTo and pic are ints that default to 0 when not set, and nothing here tells an unset
     * value from an explicit 0.
     */
    private int referTo;
    private int pic;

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

    public void setReferTo(int referTo)
    {
        this.referTo = referTo;
    }

    public void setPic(int pic)
    {
        this.pic = pic;
    }

}
