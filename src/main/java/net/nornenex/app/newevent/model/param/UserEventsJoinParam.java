/*
 * Exposes a page number and a String user id through getters; an unset pageNo reads as 0 and an
 * unset userID as null.
 */
package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Events of a user, by page.
 */
public class UserEventsJoinParam extends BaseParam {

    private int pageNo;
    private String userID;

    public int getPageNo()
    {
        return pageNo;
    }

    public String getUserID()
    {
        return userID;
    }

}
