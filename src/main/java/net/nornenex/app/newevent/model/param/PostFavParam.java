/*
 * Holds the int event, post and user ids for a like; the setters store them unchanged, and nothing
 * checks that the post belongs to the event.
 */
package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Likes a post.
 */
public class PostFavParam extends BaseParam {

    private int eventID;
    private int postID;
    private int userID;

    public void setEventID(int eventID)
    {
        this.eventID = eventID;
    }

    public void setPostID(int postID)
    {
        this.postID = postID;
    }

    public void setUserID(int userID)
    {
        this.userID = userID;
    }

}
