/*
 * Read-only record of one group of messages, with its title, text, time, link and the user as a
 * NewUser. Apart from count, the fields have no setters, so the app can only read them.
 */
package net.nornenex.app.newevent.model.result.data;

import java.io.Serializable;

/**
 * 一组消息：type为event、event_recommend、award或event_join
 */
public class Notification implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private int sourceID;
	/**
	 * count is the only field with a setter, so a caller can change the number shown for a group
	 * after loading.
	 */
	private int count;
	private String title;
	private String content;
	private String createdTime;
	private String url;
	private NewUser user;

	public String getType() {
		return type;
	}

	public int getSourceID() {
		return sourceID;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public String getUrl() {
		return url;
	}

	public NewUser getUser() {
		return user;
	}

}
