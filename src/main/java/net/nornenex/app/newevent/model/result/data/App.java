package net.nornenex.app.newevent.model.result.data;

import java.io.Serializable;

/**
 * get app
 */
public class App implements Serializable {

    /**
     * Changing this value makes earlier serialized App objects fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 7866924386405322603L;

    /**
     * Defaults to 0 when never set, so 0 cannot be told apart from a missing ID.
     */
    private int               appID;

    private String            appName;

    private String            iconURL;

    private String            releaseURL;

    /**
     * Every String field here stays null until its setter runs, and the setters store values
     * without any checks.
     */
    private String            releaseNote;

    /**
     * @return releaseNote
     * @see App#releaseNote
     */
    public String getReleaseNote() {
        return releaseNote;
    }

    /**
     * @param releaseNote
     * @see App#releaseNote
     */
    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    /**
     * @return appID
     * @see App#appID
     */
    public int getAppID() {
        return appID;
    }

    /**
     * @param appID
     * @see App#appID
     */
    public void setAppID(int appID) {
        this.appID = appID;
    }

    /**
     * @return appName
     * @see App#appName
     */
    public String getAppName() {
        return appName;
    }

    /**
     * @param appName
     * @see App#appName
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * @return iconURL
     * @see App#iconURL
     */
    public String getIconURL() {
        return iconURL;
    }

    /**
     * @param iconURL
     * @see App#iconURL
     */
    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    /**
     * @return releaseURL
     * @see App#releaseURL
     */
    public String getReleaseURL() {
        // Returned exactly as stored; the URL is not parsed or validated in this class.
        return releaseURL;
    }

    /**
     * @param releaseURL
     * @see App#releaseURL
     */
    public void setReleaseURL(String releaseURL) {
        this.releaseURL = releaseURL;
    }

}
