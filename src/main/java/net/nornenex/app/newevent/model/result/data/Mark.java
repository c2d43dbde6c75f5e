package net.nornenex.app.newevent.model.result.data;

import net.nornenex.app.core.service.dao.annotation.Column;
import net.nornenex.app.core.service.dao.annotation.Id;
import net.nornenex.app.core.service.dao.annotation.Table;

/**
 * Mapped to the marks table, and each annotated field names its own column.
 */
@Table(name = "marks")
public class Mark {

    @Id
    @Column(lenght = 0, type = "", name = "bmID")
    private int       bmID;

    @Column(lenght = 0, type = "", name = "topicID")
    private int       topicID;

    @Column(lenght = 0, type = "", name = "postID")
    private int       postID;

    @Column(lenght = 0, type = "", name = "tag")
    private String    tag;

    @Column(lenght = 0, type = "", name = "bmLink")
    private String    bmLink;

    /**
     * A long, so timestamps beyond the int limit of 2147483647 still fit; it defaults to 0 when
     * never set.
     */
    @Column(lenght = 0, type = "", name = "dateLine")
    private long      dateLine;

    @Column(lenght = 0, type = "", name = "bmDesc")
    private String    bmDesc;

    /**
     * A Boolean wrapper rather than boolean, so an unset value stays null instead of becoming
     * false.
     */
    @Column(lenght = 0, type = "", name = "event")
    private Boolean   event;

    /**
     * @return tag
     * @see Mark#tag
     */
    public String getTag() {
        // Like bmLink and bmDesc, this stays null until its setter runs and is stored without
        // checks.
        return tag;
    }

    /**
     * @param tag
     * @see Mark#tag
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * @return bmLink
     * @see Mark#bmLink
     */
    public String getBmLink() {
        return bmLink;
    }

    /**
     * @param bmLink
     * @see Mark#bmLink
     */
    public void setBmLink(String bmLink) {
        this.bmLink = bmLink;
    }

    /**
     * @return dateLine
     * @see Mark#dateLine
     */
    public long getDateLine() {
        return dateLine;
    }

    /**
     * @param dateLine
     * @see Mark#dateLine
     */
    public void setDateLine(long dateLine) {
        this.dateLine = dateLine;
    }

    /**
     * @return bmID
     * @see Mark#bmID
     */
    public int getBmID() {
        return bmID;
    }

    /**
     * @param bmID
     * @see Mark#bmID
     */
    public void setBmID(int bmID) {
        this.bmID = bmID;
    }

    /**
     * @return topicID
     * @see Mark#topicID
     */
    public int getTopicID() {
        // topicID and postID default to 0 when never set, so 0 cannot be told apart from a missing
        // ID.
        return topicID;
    }

    /**
     * @param topicID
     * @see Mark#topicID
     */
    public void setTopicID(int topicID) {
        this.topicID = topicID;
    }

    /**
     * @return postID
     * @see Mark#postID
     */
    public int getPostID() {
        return postID;
    }

    /**
     * @param postID
     * @see Mark#postID
     */
    public void setPostID(int postID) {
        this.postID = postID;
    }

    /**
     * @return bmDesc
     * @see Mark#bmDesc
     */
    public String getBmDesc() {
        return bmDesc;
    }

    /**
     * @param bmDesc
     * @see Mark#bmDesc
     */
    public void setBmDesc(String bmDesc) {
        this.bmDesc = bmDesc;
    }

    /**
     * @return event
     * @see Mark#event
     */
    public Boolean getEvent() {
        // Can return null; unboxing it directly in a condition throws NullPointerException, so
        // test for null first.
        return event;
    }

    /**
     * @param event
     * @see Mark#event
     */
    public void setEvent(Boolean event) {
        this.event = event;
    }
}
