/*
 * Plain, non-serializable holder with no table annotations. It repeats Topic's topicID, title,
 * event, updated, postNum and hitNum, and adds digNum, which Topic lacks.
 */
package net.nornenex.app.newevent.model.result.data;

public class UserTopic {
    private int topicID;
    private String title;
    /**
     * event is a Boolean wrapper and stays null until set, so unboxing it to boolean throws
     * NullPointerException.
     */
    private Boolean event;
    private long updated;
    private int postNum;
    private int hitNum;
    /**
     * digNum is a primitive int and reads 0 when never set.
     */
    private int digNum;
    public int getTopicID() {
        return topicID;
    }
    public void setTopicID(int topicID) {
        this.topicID = topicID;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public Boolean getEvent() {
        return event;
    }
    public void setEvent(Boolean event) {
        this.event = event;
    }
    public long getUpdated() {
        return updated;
    }
    public void setUpdated(long updated) {
        this.updated = updated;
    }
    public int getPostNum() {
        return postNum;
    }
    public void setPostNum(int postNum) {
        this.postNum = postNum;
    }
    public int getHitNum() {
        return hitNum;
    }
    public void setHitNum(int hitNum) {
        this.hitNum = hitNum;
    }
    public int getDigNum() {
        return digNum;
    }
    public void setDigNum(int digNum) {
        this.digNum = digNum;
    }
    
}
