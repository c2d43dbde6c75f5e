package net.nornenex.app.newevent.model.result.data;

/**
 * Field names start with capitals, but the accessors use getMsgID and getContent, so renaming
 * either side breaks the pairing.
 */
public class MessagesLatest {
    private int MsgID;
    private String Content;
    private NewUser user;
    /**
     * @return msgID
     * @see MessagesLatest#MsgID
     */
    public int getMsgID() {
        return MsgID;
    }
    /**
     * @param msgID
     * @see MessagesLatest#MsgID
     */
    public void setMsgID(int msgID) {
        // The parameter msgID differs from the field MsgID only by case, so this assigns the field
        // without needing this.
        MsgID = msgID;
    }
    /**
     * @return content
     * @see MessagesLatest#Content
     */
    public String getContent() {
        return Content;
    }
    /**
     * @param content
     * @see MessagesLatest#Content
     */
    public void setContent(String content) {
        // The parameter content differs from the field Content only by case, so the field is
        // assigned.
        Content = content;
    }
    /**
     * @return user
     * @see MessagesLatest#user
     */
    public NewUser getUser() {
        return user;
    }
    /**
     * @param user
     * @see MessagesLatest#user
     */
    public void setUser(NewUser user) {
        this.user = user;
    }
}
