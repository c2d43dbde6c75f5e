/*
 * Holds one row of the e_topic table as a serializable bean. Each private field carries a @Column
 * whose name equals the field name, and id is the @Id key. The public getters and setters only
 * read and write those fields, with no checks or conversion, so callers can fill and read it in
 * any order.
 */
package net.nornenex.app.newevent.model.result.data;

import java.io.Serializable;

import net.nornenex.app.core.service.dao.annotation.Column;
import net.nornenex.app.core.service.dao.annotation.Id;
import net.nornenex.app.core.service.dao.annotation.Table;

@Table(name = "e_topic")
public class Topic implements Serializable {

	/**
	 * Fixed serialization version; changing it makes previously serialized Topic instances fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -2754309879135941884L;
	@Column(lenght = 0, name = "topicID", type = "")
	private int topicID;
	@Column(lenght = 0, name = "title", type = "")
	private String title;
	/**
	 * event, autoDel, recom, essence and topOnly are Boolean wrappers, so they start as null
	 * rather than false, and callers that unbox them to boolean get a NullPointerException when a
	 * value was never set.
	 */
	@Column(lenght = 0, name = "event", type = "")
	private Boolean event;
	@Column(lenght = 0, name = "autoDel", type = "")
	private Boolean autoDel;
	/**
	 * Primitive int and long columns such as remain start at 0 when never set, so a stored 0
	 * cannot be told apart from a value that was never assigned.
	 */
	@Column(lenght = 0, name = "remain", type = "")
	private int remain;
	@Column(lenght = 0, name = "recom", type = "")
	private Boolean recom;
	@Column(lenght = 0, name = "essence", type = "")
	private Boolean essence;
	@Column(lenght = 0, name = "authorID", type = "")
	private int authorID;
	@Column(lenght = 0, name = "author", type = "")
	private String author;
	/**
	 * updated and refreshTime are both long; nothing here sets either from a clock or compares
	 * them.
	 */
	@Column(lenght = 0, name = "updated", type = "")
	private long updated;
	@Column(lenght = 0, name = "postNum", type = "")
	private int postNum;
	@Column(lenght = 0, name = "hitNum", type = "")
	private int hitNum;
	@Column(lenght = 0, name = "total", type = "")
	private int total;
	@Column(lenght = 0, name = "postState", type = "")
	private String postState;
	@Column(lenght = 0, name = "boardKey", type = "")
	private String boardKey;
	@Column(lenght = 0, name = "topOnly", type = "")
	private Boolean topOnly;
	@Column(lenght = 0, name = "refreshTime", type = "")
	private long refreshTime; // 刷新时间

	@Column(lenght = 0, name = "coverImg", type = "")
	private String coverImg;

	@Column(lenght = 0, name = "face", type = "")
	private String face;

	@Id
	@Column(lenght = 0, name = "id", type = "")
	private int id;

	public int getTopicID() {
		return topicID;
	}

	public void setTopicID(int topicID) {
		this.topicID = topicID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Boolean getEvent() {
		return event;
	}

	public void setEvent(Boolean event) {
		this.event = event;
	}

	public Boolean getAutoDel() {
		return autoDel;
	}

	public void setAutoDel(Boolean autoDel) {
		this.autoDel = autoDel;
	}

	public int getRemain() {
		return remain;
	}

	public void setRemain(int remain) {
		this.remain = remain;
	}

	public Boolean getRecom() {
		return recom;
	}

	public void setRecom(Boolean recom) {
		this.recom = recom;
	}

	public Boolean getEssence() {
		return essence;
	}

	public void setEssence(Boolean essence) {
		this.essence = essence;
	}

	public int getAuthorID() {
		return authorID;
	}

	public void setAuthorID(int authorID) {
		this.authorID = authorID;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public long getUpdated() {
		return updated;
	}

	public void setUpdated(long updated) {
		this.updated = updated;
	}

	public int getPostNum() {
		return postNum;
	}

	public void setPostNum(int postNum) {
		this.postNum = postNum;
	}

	public int getHitNum() {
		return hitNum;
	}

	public void setHitNum(int hitNum) {
		this.hitNum = hitNum;
	}

	public String getPostState() {
		return postState;
	}

	public void setPostState(String postState) {
		this.postState = postState;
	}

	public String getBoardKey() {
		return boardKey;
	}

	public void setBoardKey(String boardKey) {
		this.boardKey = boardKey;
	}

	public Boolean getTopOnly() {
		return topOnly;
	}

	public void setTopOnly(Boolean topOnly) {
		this.topOnly = topOnly;
	}

	public long getRefreshTime() {
		return refreshTime;
	}

	public void setRefreshTime(long refreshTime) {
		this.refreshTime = refreshTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * total is set and read only through this pair; nothing here derives it from postNum or
	 * hitNum.
	 */
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getCoverImg() {
		return coverImg;
	}

	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}
}
