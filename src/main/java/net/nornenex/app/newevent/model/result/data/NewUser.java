/*
 * Serializable holder for a user nested inside other results, such as the author in Notification
 * and ReferTo; userID is a String here, so tests compare it with "1", not 1.
 */
package net.nornenex.app.newevent.model.result.data;

import java.io.Serializable;

/**
 * 发帖人、组织者等嵌套的用户（userID为字符串）
 */
public class NewUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String face;
	private String screenName;
	private String userID;

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

}
