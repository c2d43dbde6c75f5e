/*
 * Holds an int user id and an int maxID cursor for fetching a user's latest messages; both fields
 * have setters only.
 */
package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Latest messages of a user.
 */
public class MessagesLatestParam extends BaseParam {

    private int userID;
    private int maxID;

    public void setUserID(int userID)
    {
        this.userID = userID;
    }

    public void setMaxID(int maxID)
    {
        this.maxID = maxID;
    }

}
