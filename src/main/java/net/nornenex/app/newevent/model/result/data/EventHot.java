package net.nornenex.app.newevent.model.result.data;

import java.io.Serializable;

/**
 * 热门活动
 */
public class EventHot implements Serializable{

    /**
     * Defaults to 0 when never set; the same holds for activityID, cityID and the int counters
     * below.
     */
    private int eventID;

    private int activityID;

    private String title;

    private String description;

    /**
     * poster, posterSmall and posterMiddle are set independently, so setting one never fills the
     * others.
     */
    private String poster;

    private String posterSmall;

    private String shareUrl;

    private String shareContent;

    /**
     * BigEventActivityInfo implements Serializable, so serializing an EventHot writes this object
     * too.
     */
    private BigEventActivityInfo activityInfo;
    private String posterMiddle;

    //系列活动数目
    private int seriesNum;

    //和用户ID的距离
    private int distance;
    /**
     * Unset coordinates read as 0.0, which is also a real position, so 0.0 cannot signal that a
     * location is missing.
     */
    private double lat;
    private double lng;
    private int cityID;
    private String location;

    //经过秒换算
    private long startTime;

    /**
     * Serializing an EventHot with a non-null user also writes it, so NewUser's runtime class must
     * be serializable or writeObject throws NotSerializableException.
     */
    private NewUser user;

    /**
     * Stored as given; joinNum and favNum are never counted or recomputed in this class.
     */
    private int joinNum;

    private int favNum;

    private String catName;

    /**
     * @return shareUrl
     * @see EventHot#shareUrl
     */
    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * @param shareUrl
     * @see EventHot#shareUrl
     */
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * @return posterMiddle
     * @see EventHot#posterMiddle
     */
    public String getPosterMiddle() {
        return posterMiddle;
    }

    /**
     * @param posterMiddle
     * @see EventHot#posterMiddle
     */
    public void setPosterMiddle(String posterMiddle) {
        this.posterMiddle = posterMiddle;
    }

    /**
     * @return activityInfo
     * @see EventHot#activityInfo
     */
    public BigEventActivityInfo getActivityInfo() {
        return activityInfo;
    }

    /**
     * @param activityInfo
     * @see EventHot#activityInfo
     */
    public void setActivityInfo(BigEventActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    /**
     * @return shareContent
     * @see EventHot#shareContent
     */
    public String getShareContent() {
        return shareContent;
    }

    /**
     * @param shareContent
     * @see EventHot#shareContent
     */
    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    /**
     * @return posterSmall
     * @see EventHot#posterSmall
     */
    public String getPosterSmall() {
        return posterSmall;
    }

    /**
     * @param posterSmall
     * @see EventHot#posterSmall
     */
    public void setPosterSmall(String posterSmall) {
        this.posterSmall = posterSmall;
    }

    /**
     * @return cityID
     * @see EventHot#cityID
     */
    public int getCityID() {
        return cityID;
    }

    /**
     * @param cityID
     * @see EventHot#cityID
     */
    public void setCityID(int cityID) {
        this.cityID = cityID;
    }

    /**
     * Declared among the methods, which does not matter to serialization; changing the value makes
     * earlier serialized copies unreadable.
     */
    private static final long serialVersionUID = -7590539534618841601L;


    /**
     * @return lat
     * @see EventHot#lat
     */
    public double getLat() {
        return lat;
    }

    /**
     * @param lat
     * @see EventHot#lat
     */
    public void setLat(double lat) {
        this.lat = lat;
    }

    /**
     * @return lng
     * @see EventHot#lng
     */
    public double getLng() {
        return lng;
    }

    /**
     * @param lng
     * @see EventHot#lng
     */
    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * @return activityID
     * @see EventHot#activityID
     */
    public int getActivityID() {
        return activityID;
    }

    /**
     * @param activityID
     * @see EventHot#activityID
     */
    public void setActivityID(int activityID) {
        this.activityID = activityID;
    }

    /**
     * @return distance
     * @see EventHot#distance
     */
    public int getDistance() {
        // An int, so the distance keeps no fractional part.
        return distance;
    }

    /**
     * @param distance
     * @see EventHot#distance
     */
    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * @return seriesNum
     * @see EventHot#seriesNum
     */
    public int getSeriesNum() {
        // An int, so the series count keeps no fractional part.
        return seriesNum;
    }

    /**
     * @param seriesNum
     * @see EventHot#seriesNum
     */
    public void setSeriesNum(int seriesNum) {
        this.seriesNum = seriesNum;
    }

    /**
     * @return eventID
     * @see EventHot#eventID
     */
    public int getEventID() {
        return eventID;
    }

    /**
     * @param eventID
     * @see EventHot#eventID
     */
    public void setEventID(int eventID) {
        this.eventID = eventID;
    }

    /**
     * @return title
     * @see EventHot#title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title
     * @see EventHot#title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return description
     * @see EventHot#description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description
     * @see EventHot#description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return poster
     * @see EventHot#poster
     */
    public String getPoster() {
        return poster;
    }

    /**
     * @return catName
     * @see EventHot#catName
     */
    public String getCatName() {
        return catName;
    }

    /**
     * @param catName
     * @see EventHot#catName
     */
    public void setCatName(String catName) {
        this.catName = catName;
    }

    /**
     * @param poster
     * @see EventHot#poster
     */
    public void setPoster(String poster) {
        this.poster = poster;
    }

    /**
     * @return startTime
     * @see EventHot#startTime
     */
    public long getStartTime() {
        // A long, so values beyond the int limit of 2147483647, such as 3000000000, still fit.
        return startTime;
    }

    /**
     * @param startTime
     * @see EventHot#startTime
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * @return location
     * @see EventHot#location
     */
    public String getLocation() {
        return location;
    }

    /**
     * @param location
     * @see EventHot#location
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * @return joinNum
     * @see EventHot#joinNum
     */
    public int getJoinNum() {
        return joinNum;
    }

    /**
     * @param joinNum
     * @see EventHot#joinNum
     */
    public void setJoinNum(int joinNum) {
        this.joinNum = joinNum;
    }

    /**
     * @return favNum
     * @see EventHot#favNum
     */
    public int getFavNum() {
        return favNum;
    }

    /**
     * @param favNum
     * @see EventHot#favNum
     */
    public void setFavNum(int favNum) {
        this.favNum = favNum;
    }

    /**
     * @return user
     * @see EventHot#user
     */
    public NewUser getUser() {
        // Null until setUser is called.
        return user;
    }

    /**
     * @param user
     * @see EventHot#user
     */
    public void setUser(NewUser user) {
        this.user = user;
    }

}
