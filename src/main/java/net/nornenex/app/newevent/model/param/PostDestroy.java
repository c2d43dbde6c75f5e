/*
 * Holds the int id of the post to delete and of the user asking for it; the setters only store the
 * values.
 */
package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Deletes a post.
 */
public class PostDestroy extends BaseParam {

    private int postID;
    private int userID;

    public void setPostID(int postID)
    {
        this.postID = postID;
    }

    public void setUserID(int userID)
    {
        this.userID = userID;
    }

}
