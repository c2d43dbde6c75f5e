/*
 * Holds a new-version flag, a release note, a release URL and a force flag, read and written only
 * through plain accessors.
 */
package net.nornenex.app.newevent.model.result.data;

public class Version {
	
	private boolean hasNewVersion;
	
	private String releaseNote;
	
	private String releaseURL;

	private boolean force;

	public boolean getHasNewVersion() {
		return hasNewVersion;
	}

	public void setHasNewVersion(boolean hasNewVersion) {
		this.hasNewVersion = hasNewVersion;
	}

	public String getReleaseNote() {
		return releaseNote;
	}

	public void setReleaseNote(String releaseNote) {
		this.releaseNote = releaseNote;
	}

	/**
	 * The accessors spell the property releaseUrl while the field is releaseURL, so bean tools see
	 * releaseUrl.
	 */
	public String getReleaseUrl() {
		return releaseURL;
	}

	public void setReleaseUrl(String releaseUrl) {
		this.releaseURL = releaseUrl;
	}

	public boolean isForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}
}
