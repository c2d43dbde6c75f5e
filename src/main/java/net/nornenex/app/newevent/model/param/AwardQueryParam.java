/*
 * Holds the cursor, paging values, message type and user for an award query; each setter stores
 * its value unchanged, and no getter is declared here.
 */
package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Query for the award and recommendation messages of a user.
 */
public class AwardQueryParam extends BaseParam {

    private int maxID;
    private int pageNo;
    private int pageSize;
    private String type;
    /**
     * userID is a String here, unlike the int user ids in most params, so an int id must be
     * converted first, for example String.valueOf(7).
     */
    private String userID;

    public void setMaxID(int maxID)
    {
        this.maxID = maxID;
    }

    public void setPageNo(int pageNo)
    {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setUserID(String userID)
    {
        this.userID = userID;
    }

}
