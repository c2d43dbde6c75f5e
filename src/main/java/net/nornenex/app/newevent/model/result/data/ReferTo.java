/*
 * Serializable record of the post a reply points to: its text, time, post id and author as a
 * NewUser.
 */
package net.nornenex.app.newevent.model.result.data;

import java.io.Serializable;

/**
 * 被回复的话题；createdTime为空表示不是回复
 */
public class ReferTo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	/**
	 * createdTime also marks whether this is a reply, so check it before showing the quoted post.
	 */
	private String createdTime;
	private int postID;
	private NewUser user;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public void setPostID(int postID) {
		this.postID = postID;
	}

	public NewUser getUser() {
		return user;
	}

	public void setUser(NewUser user) {
		this.user = user;
	}

}
