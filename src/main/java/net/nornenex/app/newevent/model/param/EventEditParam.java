/*
 * Carries the changed fields of an existing event, keyed by eventID and the editing userID, and
 * mirrors CreateEventParam with a poster String added and no parent or confirm field. Each setter
 * stores its argument unchanged; unset numbers stay 0 and unset Strings stay null.
 */
package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Changes to an event.
 */
public class EventEditParam extends BaseParam {

    private int eventID;
    private int userID;
    private String catName;
    private String title;
    private String content;
    private String contactPhone;
    private String location;
    private String poster;
    private int cityID;
    /**
     * lat and lng are doubles, so fractional coordinates survive; a field never set stays 0.0,
     * which this object cannot tell apart from an explicit 0.0 coordinate.
     */
    private double lat;
    private double lng;
    private long startTime;

    public void setEventID(int eventID)
    {
        this.eventID = eventID;
    }

    public void setUserID(int userID)
    {
        this.userID = userID;
    }

    public void setCatName(String catName)
    {
        this.catName = catName;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setContactPhone(String contactPhone)
    {
        this.contactPhone = contactPhone;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

    public void setPoster(String poster)
    {
        this.poster = poster;
    }

    public void setCityID(int cityID)
    {
        this.cityID = cityID;
    }

    public void setLat(double lat)
    {
        this.lat = lat;
    }

    public void setLng(double lng)
    {
        this.lng = lng;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

}
