/*
 * Holds one milestone's id, order number, check-in value, code string, address and distance to the
 * next point; only checkin has a setter, so it is the one field other code can update in place.
 */
package net.nornenex.app.newevent.model.result.data;

import java.io.Serializable;

/**
 * 大型活动的一个签到点
 */
public class MileStones implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int number;
	private int checkin;
	private String qRCode;
	private String address;
	private String distanceNext;

	public int getId() {
		return id;
	}

	public int getNumber() {
		return number;
	}

	public int getCheckin() {
		return checkin;
	}

	public void setCheckin(int checkin) {
		this.checkin = checkin;
	}

	public String getqRCode() {
		return qRCode;
	}

	public String getAddress() {
		return address;
	}

	public String getDistanceNext() {
		return distanceNext;
	}

}
