/*
 * Holds a member's String id, name, face and mobile, plus an int check-in value read through
 * getisCheckin; only getters are declared, so the fields cannot be changed through this class.
 */
package net.nornenex.app.newevent.model.result.data;

import java.io.Serializable;

/**
 * 活动成员
 */
public class NewMember implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userID;
	private String screenName;
	private String face;
	private String mobile;
	private int isCheckin;

	public String getUserID() {
		return userID;
	}

	public String getScreenName() {
		return screenName;
	}

	public String getFace() {
		return face;
	}

	public String getMobile() {
		return mobile;
	}

	public int getisCheckin() {
		return isCheckin;
	}

}
