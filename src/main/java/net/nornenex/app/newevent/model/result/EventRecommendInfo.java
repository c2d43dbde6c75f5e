/*
 * Holds a total count and a list of recommendations, each with its source id, text, place, time
 * and posting user, all read through getters.
 */
package net.nornenex.app.newevent.model.result;

import java.io.Serializable;
import java.util.List;

import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.newevent.model.result.data.NewUser;

/**
 * 推荐的活动
 */
public class EventRecommendInfo extends BaseResult {

	private static final long serialVersionUID = 1L;

	private int total;
	private List<Recommend> data;

	public int getTotal() {
		return total;
	}

	public List<Recommend> getData() {
		return data;
	}

	/**
	 * 一条推荐；sourceID为活动id，createdTime为秒（均为字符串）
	 */
	public static class Recommend implements Serializable {

		private static final long serialVersionUID = 1L;

		private String sourceID;
		private String title;
		private String content;
		private String location;
		/**
		 * createdTime is a String, so turning it into milliseconds means
		 * Long.parseLong(createdTime) * 1000; for example "90" gives 90000, and an empty or
		 * non-numeric string throws NumberFormatException.
		 */
		private String createdTime;
		private NewUser user;

		public String getSourceID() {
			return sourceID;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getLocation() {
			return location;
		}

		public String getCreatedTime() {
			return createdTime;
		}

		public NewUser getUser() {
			return user;
		}
	}
}
