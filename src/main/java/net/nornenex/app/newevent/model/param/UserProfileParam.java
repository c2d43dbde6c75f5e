/*
 * A request parameter that carries one user ID, as text, through a plain getter and setter, in
 * addition to whatever BaseParam holds.
 */
package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Profile of a user.
 */
public class UserProfileParam extends BaseParam {

    private String userID;

    public String getUserID()
    {
        return userID;
    }

    public void setUserID(String userID)
    {
        this.userID = userID;
    }

}
