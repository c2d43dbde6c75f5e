/*
 * Holds a total and a list of events, each with its id, title and list of applicants, where each
 * applicant carries an id, name, face and state; all ids and the state are Strings, and only
 * getters are declared.
 */
package net.nornenex.app.newevent.model.result;

import java.io.Serializable;
import java.util.List;

import net.nornenex.app.core.model.result.BaseResult;

/**
 * 待确认的报名：按活动分组的报名者
 */
public class EventConfirmInfo extends BaseResult {

	private static final long serialVersionUID = 1L;

	private int total;
	private List<ConfirmInfo> data;

	public int getTotal() {
		return total;
	}

	public List<ConfirmInfo> getData() {
		return data;
	}

	/**
	 * 一个活动和它的报名者
	 */
	public static class ConfirmInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String eventID;
		private String title;
		private List<JoinUser> members;

		public String getEventID() {
			return eventID;
		}

		public String getTitle() {
			return title;
		}

		public List<JoinUser> getMembers() {
			return members;
		}
	}

	/**
	 * 报名者；state为"0"待确认，"1"已同意
	 */
	public static class JoinUser implements Serializable {

		private static final long serialVersionUID = 1L;

		private String userID;
		private String screenName;
		private String face;
		/**
		 * state is a String, so compare it with "0".equals(state) or "1".equals(state); == on
		 * Strings compares references, not text.
		 */
		private String state;

		public String getUserID() {
			return userID;
		}

		public String getScreenName() {
			return screenName;
		}

		public String getFace() {
			return face;
		}

		public String getState() {
			return state;
		}
	}
}
