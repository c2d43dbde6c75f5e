/*
 * Holds one row of e_topic_content, pairing a topic's content with an image list kept in two
 * forms. images is a List with no @Column, and imagesStr is its JSON text stored in the imagesStr
 * column. The getters keep the two in step lazily through JsonUtils; the setters do not.
 */
package net.nornenex.app.newevent.model.result.data;

import java.io.Serializable;
import java.util.List;

import net.nornenex.app.core.service.dao.annotation.Column;
import net.nornenex.app.core.service.dao.annotation.Id;
import net.nornenex.app.core.service.dao.annotation.Table;
import net.nornenex.app.core.utils.JsonUtils;

import org.json.JSONException;

@Table(name = "e_topic_content")
public class TopicContent implements Serializable {

	private static final long serialVersionUID = 6541104221166714224L;
	@Column(lenght = 0, name = "content", type = "")
	private String content;
	@Column(lenght = 0, name = "collected", type = "")
	private Boolean collected;
	private List<String> images;
	@Column(lenght = 0, name = "total", type = "")
	private int total;
	@Column(lenght = 0, name = "refreshTime", type = "")
	private long refreshTime; // 刷新时间
	@Id
	@Column(lenght = 0, name = "id", type = "")
	private int id;
	@Column(lenght = 0, name = "topicID", type = "")
	private int topicID;
	@Column(lenght = 0, name = "imagesStr", type = "")
	private String imagesStr;

	public Boolean getCollected() {
		return collected;
	}
	/**
	 * This is the only constructor; adding another constructor without keeping this one would
	 * remove no-argument creation.
	 */
	public TopicContent(){
		super();
	}

	public void setCollected(Boolean collected) {
		this.collected = collected;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTopicID() {
		return topicID;
	}

	public void setTopicID(int topicID) {
		this.topicID = topicID;
	}

	/**
	 * When images is null or empty, parses imagesStr into images, then returns imagesStr itself,
	 * so reading the stored string also fills the list.
	 */
	public String getImagesStr() throws JSONException {
		if (images == null||images.size()<1) {

			images = JsonUtils.parseJson2List(imagesStr, String.class);
		}
		return imagesStr;
	}

	public void setImagesStr(String imagesStr) {
		this.imagesStr = imagesStr;
	}

	/**
	 * Serializes images into imagesStr only when imagesStr is null, so after setImages replaces
	 * the list, a non-null imagesStr keeps its old text.
	 */
	public List<String> getImages() throws JSONException {
		if (imagesStr == null) {
			imagesStr = JsonUtils.parseObj2Json(images);
		}
		return images;
	}

	public void setImages(List<String> images) throws JSONException {
		this.images = images;

	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public long getRefreshTime() {
		return refreshTime;
	}

	public void setRefreshTime(long refreshTime) {
		this.refreshTime = refreshTime;
	}

}
