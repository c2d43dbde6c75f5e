/*
 * Request parameters made of a user id plus the largest message id and the largest post id, both
 * held as longs. All three fields are zero until they are set.
 */
package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

public class NotificationListParam extends BaseParam {

    private long    maxMsgID;
    private long    maxPostID;
    private int     userID;

    public long getMaxMsgID()
    {
        return maxMsgID;
    }

    public void setMaxMsgID(long maxMsgID)
    {
        this.maxMsgID = maxMsgID;
    }

    public long getMaxPostID()
    {
        return maxPostID;
    }

    public void setMaxPostID(long maxPostID)
    {
        this.maxPostID = maxPostID;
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
