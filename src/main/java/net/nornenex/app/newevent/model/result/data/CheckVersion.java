package net.nornenex.app.newevent.model.result.data;

/**
 * @see 检查版本
 */
public class CheckVersion {

    /**
     * 是否需要更新
     */
    private Boolean hasNewVersion;

    private String releaseNote;

    private String releaseUrl;

    /**
     * @return hasNewVersion
     * @see CheckVersion#hasNewVersion
     */
    public Boolean getHasNewVersion() {
        // Returns the Boolean wrapper, which is null when unset; unboxing it in a condition then
        // throws NullPointerException, so test for null first.
        return hasNewVersion;
    }

    /**
     * @param hasNewVersion
     * @see CheckVersion#hasNewVersion
     */
    public void setHasNewVersion(Boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

    /**
     * @return releaseNote
     * @see CheckVersion#releaseNote
     */
    public String getReleaseNote() {
        // Null until set; nothing here ties it to hasNewVersion.
        return releaseNote;
    }

    /**
     * @param releaseNote
     * @see CheckVersion#releaseNote
     */
    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    /**
     * @return releaseUrl
     * @see CheckVersion#releaseUrl
     */
    public String getReleaseUrl() {
        // Returned exactly as stored and never parsed here.
        return releaseUrl;
    }

    /**
     * @param releaseUrl
     * @see CheckVersion#releaseUrl
     */
    public void setReleaseUrl(String releaseUrl) {
        this.releaseUrl = releaseUrl;
    }

}
