/*
 * Adds a box name and an integer message id to the fields inherited from UserId.
 */
package net.nornenex.app.newevent.model.param;

public class DeleteMessageParam extends UserId {
    private String      box;
    private int         msgID;

    public String getBox()
    {
        return box;
    }

    public void setBox(String box)
    {
        this.box = box;
    }

    public int getMsgID()
    {
        return msgID;
    }

    public void setMsgID(int msgID)
    {
        this.msgID = msgID;
    }

}
