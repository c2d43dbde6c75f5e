/*
 * Serializable holder for the last coordinates, the fix time and the full city name. cityFullName
 * can be set but has no getter here.
 */
package net.nornenex.app.newevent.model;

import java.io.Serializable;

/**
 * 最近一次定位的结果
 */
public class MyLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Coordinates default to 0.0, so check time rather than these values to tell whether a fix
	 * exists.
	 */
	private double latitude;
	private double longitude;
	/** 定位的时间（毫秒），0表示还没有定位过 */
	private long time;
	private String cityFullName;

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

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setCityFullName(String cityFullName) {
		this.cityFullName = cityFullName;
	}
}
