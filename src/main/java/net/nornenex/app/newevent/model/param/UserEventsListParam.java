/*
 * Holds paging values, a time window and a String user id for listing a user's created or joined
 * events; the paging values and the user id have getters, while the window bounds are only set.
 */
package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Events a user created or joined.
 */
public class UserEventsListParam extends BaseParam {

    private int pageNo;
    private int pageSize;
    /**
     * startTime and endTime are longs, and nothing here checks that startTime is not after
     * endTime.
     */
    private long startTime;
    private long endTime;
    private String userID;

    public int getPageNo()
    {
        return pageNo;
    }

    public void setPageNo(int pageNo)
    {
        this.pageNo = pageNo;
    }

    public int getPageSize()
    {
        return pageSize;
    }

    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }

    public String getUserID()
    {
        return userID;
    }

    public void setUserID(String userID)
    {
        this.userID = userID;
    }

}
