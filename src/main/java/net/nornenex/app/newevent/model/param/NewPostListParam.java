/*
 * Holds the event, cursor, page size and user for one page of posts; eventID, maxID and userID can
 * be read back, while pageSize has only a setter.
 */
package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Posts of an event, older than maxID (0 = newest).
 */
public class NewPostListParam extends BaseParam {

    private int eventID;
    /**
     * Left unset, maxID stays 0, the int default, so a fresh object already asks for the newest
     * page.
     */
    private int maxID;
    private int pageSize;
    private int userID;

    public int getEventID()
    {
        return eventID;
    }

    public void setEventID(int eventID)
    {
        this.eventID = eventID;
    }

    public int getMaxID()
    {
        return maxID;
    }

    public void setMaxID(int maxID)
    {
        this.maxID = maxID;
    }

    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }

    public int getUserID()
    {
        return userID;
    }

    public void setUserID(int userID)
    {
        this.userID = userID;
    }

}
