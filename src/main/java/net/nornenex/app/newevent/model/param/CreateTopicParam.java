/*
 * Carries the text, media and placement Strings of a new topic along with its author's int id;
 * each setter stores its argument unchanged and nothing is validated here.
 */
package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * A new topic.
 */
public class CreateTopicParam extends BaseParam {

    /**
     * photo and position are plain Strings, and this class sets no format for them.
     */
    private String photo;
    private String position;
    private String slug;
    private String topicContent;
    private String topicTitle;
    private int userID;

    public void setPhoto(String photo)
    {
        this.photo = photo;
    }

    public void setPosition(String position)
    {
        this.position = position;
    }

    public void setSlug(String slug)
    {
        this.slug = slug;
    }

    public void setTopicContent(String topicContent)
    {
        this.topicContent = topicContent;
    }

    public void setTopicTitle(String topicTitle)
    {
        this.topicTitle = topicTitle;
    }

    public void setUserID(int userID)
    {
        this.userID = userID;
    }

}
