/*
 * Gathers the fields of an event about to be created, filled one at a time through setters that
 * store each value as given. Unset ints and doubles stay 0 and unset Strings stay null, so a
 * caller must set every field it wants sent.
 */
package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * A new event.
 */
public class CreateEventParam extends BaseParam {

    private int parentID;
    private long startTime;
    private String catName;
    private String title;
    private String content;
    private String contactPhone;
    /**
     * lat and lng are doubles here, so fractional coordinates keep their precision, unlike the int
     * coordinates of EventNearbyParam.
     */
    private double lat;
    private double lng;
    private int cityID;
    private String location;
    private int userID;
    /**
     * confirm is a String, not a boolean, and nothing here restricts which strings it may hold.
     */
    private String confirm;

    public void setParentID(int parentID)
    {
        this.parentID = parentID;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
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

    public void setLat(double lat)
    {
        this.lat = lat;
    }

    public void setLng(double lng)
    {
        this.lng = lng;
    }

    public void setCityID(int cityID)
    {
        this.cityID = cityID;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

    public void setUserID(int userID)
    {
        this.userID = userID;
    }

    public void setConfirm(String confirm)
    {
        this.confirm = confirm;
    }

}
