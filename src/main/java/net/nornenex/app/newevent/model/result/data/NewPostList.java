/*
 * Holds one post of an event discussion: its id, text, time, like state and count, a photo with
 * its size, the post it replies to, a pin flag and its author. Every field except picWidth and
 * picHeight has a setter, so the post can be changed in place, while the two size fields can only
 * be read.
 */
package net.nornenex.app.newevent.model.result.data;

import java.io.Serializable;

/**
 * 活动讨论里的一条话题；createdTime为秒的字符串
 */
public class NewPostList implements Serializable {

	private static final long serialVersionUID = 1L;

	private int postID;
	private String content;
	private String createdTime;
	/**
	 * fav is a String while favNum is an int, and nothing here keeps the two in step, so code that
	 * changes one through its setter must change the other itself.
	 */
	private String fav;
	private int favNum;
	private String pic;
	/**
	 * picWidth and picHeight are ints that stay 0 when unset, so code computing a width-to-height
	 * ratio must check for a zero height first.
	 */
	private int picWidth;
	private int picHeight;
	private ReferTo referTo;
	private String top;
	private NewUser user;

	public int getPostID() {
		return postID;
	}

	public void setPostID(int postID) {
		this.postID = postID;
	}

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

	public String getFav() {
		return fav;
	}

	public void setFav(String fav) {
		this.fav = fav;
	}

	public int getFavNum() {
		return favNum;
	}

	public void setFavNum(int favNum) {
		this.favNum = favNum;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getPicWidth() {
		return picWidth;
	}

	public int getPicHeight() {
		return picHeight;
	}

	public ReferTo getReferTo() {
		return referTo;
	}

	public void setReferTo(ReferTo referTo) {
		this.referTo = referTo;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public NewUser getUser() {
		return user;
	}

	public void setUser(NewUser user) {
		this.user = user;
	}

}
