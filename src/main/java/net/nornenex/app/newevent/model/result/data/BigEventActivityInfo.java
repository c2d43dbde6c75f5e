/*
 * Serializable holder for an activity's ID, a detail link, a check-in background image reference
 * and a list of MileStones. It has no logic: values go in and out only through its setters and
 * getters.
 */
package net.nornenex.app.newevent.model.result.data;

import java.io.Serializable;
import java.util.List;

public class BigEventActivityInfo implements Serializable {

    /**
     * Explicit version ID for Java serialization; keep it stable so that stored or transmitted
     * instances still deserialize.
     */
    private static final long   serialVersionUID = 8697207563065710105L;

    private int                 activityID;
    private String              detailUrl;
    private String              checkinBgImg;
    /**
     * This list is serialized with the object, so the list instance and every MileStones element
     * must be serializable, or writeObject throws NotSerializableException.
     */
    private List<MileStones>    mileStones;

    /**
     * @return activityID
     * @see BigEventActivityInfo#activityID
     */
    public int getActivityID() {
        return activityID;
    }

    /**
     * @param activityID
     * @see BigEventActivityInfo#activityID
     */
    public void setActivityID(int activityID) {
        this.activityID = activityID;
    }

    /**
     * @return detailUrl
     * @see BigEventActivityInfo#detailUrl
     */
    public String getDetailUrl() {
        return detailUrl;
    }

    /**
     * @param detailUrl
     * @see BigEventActivityInfo#detailUrl
     */
    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    /**
     * @return checkinBgImg
     * @see BigEventActivityInfo#checkinBgImg
     */
    public String getCheckinBgImg() {
        return checkinBgImg;
    }

    /**
     * @param checkinBgImg
     * @see BigEventActivityInfo#checkinBgImg
     */
    public void setCheckinBgImg(String checkinBgImg) {
        this.checkinBgImg = checkinBgImg;
    }

    /**
     * @return mileStones
     * @see BigEventActivityInfo#mileStones
     */
    public List<MileStones> getMileStones() {
        return mileStones;
    }

    /**
     * @param mileStones
     * @see BigEventActivityInfo#mileStones
     */
    public void setMileStones(List<MileStones> mileStones) {
        // Stores the given list by reference without copying it, so later edits made through
        // either reference are visible to both.
        this.mileStones = mileStones;
    }

}
