/*
 * Carries a chosen place's city id, name and coordinates. It implements Serializable directly
 * instead of extending BaseResult, and every field has both a getter and a setter.
 */
package net.nornenex.app.newevent.model.result;

import java.io.Serializable;

/**
 * 在地图上选定的活动地点（放在Intent里传回）
 */
public class SeletedEventLocationResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private int cityID;
	private String eventLocationName;
	/**
	 * latitude and longitude are doubles, so fractions are kept; they default to 0.0 when unset.
	 */
	private double latitude;
	private double longitude;

	public int getCityID() {
		return cityID;
	}

	public void setCityID(int cityID) {
		this.cityID = cityID;
	}

	public String getEventLocationName() {
		return eventLocationName;
	}

	public void setEventLocationName(String eventLocationName) {
		this.eventLocationName = eventLocationName;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

}
