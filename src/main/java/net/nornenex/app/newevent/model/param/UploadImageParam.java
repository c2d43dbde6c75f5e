/*
 * Pairs a file path String with an int owner id; both have getters and setters, and nothing here
 * checks that the path points to a readable file.
 */
package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * An image file to upload (path) and its owner.
 */
public class UploadImageParam extends BaseParam {

    private String file;
    private int userID;

    public String getFile()
    {
        return file;
    }

    public void setFile(String file)
    {
        this.file = file;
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
