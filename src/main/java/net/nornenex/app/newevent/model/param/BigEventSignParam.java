/*
 * Names the big event, the user and the milestone for one check-in as plain ints, which the
 * setters store without any checking.
 */
package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Check-in at one milestone of a big event.
 */
public class BigEventSignParam extends BaseParam {

    private int activityID;
    private int userID;
    private int milestoneID;

    public void setActivityID(int activityID)
    {
        this.activityID = activityID;
    }

    public void setUserID(int userID)
    {
        this.userID = userID;
    }

    public void setMilestoneID(int milestoneID)
    {
        this.milestoneID = milestoneID;
    }

}
